package welrerel.game.com.welrerel;

/**
 * Initialisation callback; completion needs no handling here.
 */
class AdLoadListener implements com.google.android.gms.ads.e.c {
    final FullscreenActivity activity;

    AdLoadListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.google.android.gms.ads.e.b_2 initializationStatus) {
        // nothing to do once initialization completes
    }

}
