/*
 * Runnable that writes a fixed particles-on string into the text view given at construction.
 */
package welrerel.game.com.welrerel;

import android.widget.TextView;

class ParticlesOnTextSetter implements Runnable {

    final FullscreenActivity activity;
    final TextView tv;

    ParticlesOnTextSetter(FullscreenActivity activity, TextView t) {
        this.activity = activity;
        this.tv = t;
    }
    /**
     * Android views may only be changed on their UI thread.
     */
    public void run() {
        tv.setText("Particles On");
    }
}
