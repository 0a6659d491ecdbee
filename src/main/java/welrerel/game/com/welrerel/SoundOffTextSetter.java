package welrerel.game.com.welrerel;

import android.widget.TextView;

class SoundOffTextSetter implements java.lang.Runnable {

    final FullscreenActivity activity;
    final TextView tv;

    SoundOffTextSetter(FullscreenActivity this_, TextView t) {
        this.activity = this_;
        this.tv = t;
    }
    /**
     * Call from the UI thread, which alone may modify Android views.
     */
    public void run() {
        tv.setText("Sound Off");
    }
}
