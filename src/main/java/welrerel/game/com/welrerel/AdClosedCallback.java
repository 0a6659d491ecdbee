/*
 * When a shown ad is closed, reapplies the activity's system UI flags and has the activity request
 * another ad.
 */
package welrerel.game.com.welrerel;

class AdClosedCallback extends com.google.android.gms.ads.AdListener {
    final FullscreenActivity activity;

    AdClosedCallback(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // immersive sticky fullscreen flags
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        activity.requestAd();
    }

}
