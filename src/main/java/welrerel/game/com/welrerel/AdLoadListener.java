/*
 * Receives the ads SDK's initialization-complete callback for the activity and does nothing when
 * it arrives, so no step waits on it.
 */
package welrerel.game.com.welrerel;

class AdLoadListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    final FullscreenActivity activity;

    AdLoadListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
        // nothing to do once initialization completes
    }

}
