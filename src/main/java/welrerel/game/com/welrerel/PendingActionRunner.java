package welrerel.game.com.welrerel;

class PendingActionRunner implements Runnable {
    final FullscreenActivity activity;

    PendingActionRunner(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the interstitial when b() is true. If neither b() nor c() holds, it requests an ad
        // once consent is done, or asks for consent first.
        if (activity.interstitialAd.b())
            activity.interstitialAd.d();
        else if (!activity.interstitialAd.c()) {
            if (activity.flag) activity.requestAd();
            else activity.requestConsent();
        }
    }
}
