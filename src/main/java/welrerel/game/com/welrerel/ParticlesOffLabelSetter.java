/*
 * Runnable that sets the held text view to a fixed particles-off label.
 */
package welrerel.game.com.welrerel;

import android.widget.TextView;

class ParticlesOffLabelSetter implements Runnable {

    final FullscreenActivity activity;
    final TextView button;

    ParticlesOffLabelSetter(FullscreenActivity activity, TextView t) {
        this.activity = activity;
        this.button = t;
    }
    /**
     * It updates a view, so it must run on that view's UI thread.
     */
    public void run() {
        button.setText("Particles Off");
    }
}
