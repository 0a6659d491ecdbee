package welrerel.game.com.welrerel;

class PendingActionRunner implements Runnable {
    final FullscreenActivity activity;

    PendingActionRunner(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the interstitial when it is loaded. If it is neither loaded nor loading, it requests an ad
        // once consent is done, or asks for consent first.
        if (activity.interstitialAd.isLoaded())
            activity.interstitialAd.show();
        else if (!activity.interstitialAd.isLoading()) {
            if (activity.consentUpdated) activity.requestAd();
            else activity.requestConsent();
        }
    }
}
