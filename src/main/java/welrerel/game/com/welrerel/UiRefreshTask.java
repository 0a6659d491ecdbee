/*
 * Runnable posted by TutorialOverlay.refreshUi that calls Hud.refresh() on the UI thread.
 */
package welrerel.game.com.welrerel;

class UiRefreshTask implements Runnable {
    final TutorialOverlay overlay;

    UiRefreshTask(TutorialOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        Hud.refresh();
    }
}
