/*
 * Runnable that calls Hud.init() when run, so that setup can be scheduled as a task.
 */
package welrerel.game.com.welrerel;

class InitTask implements Runnable {
    final FullscreenActivity activity;

    InitTask(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Hud.init();
    }
}
