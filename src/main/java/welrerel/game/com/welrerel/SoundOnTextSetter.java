package welrerel.game.com.welrerel;

import android.widget.TextView;

class SoundOnTextSetter implements java.lang.Runnable {

    final FullscreenActivity activity;
    final TextView tv;

    SoundOnTextSetter(FullscreenActivity this_, TextView t) {
        this.activity = this_;
        this.tv = t;
    }
    /**
     * Touches the view, so it must run on the UI thread.
     */
    public void run() {
        tv.setText("Sound On");
    }
}
