/*
 * Drives the consent form for the activity. The form is shown as soon as it loads. When it closes,
 * an ad-free choice starts the remove-ads purchase check, and any other choice saves the consent
 * status and, for a known status, starts ads. The opened and error callbacks take no action.
 */
package welrerel.game.com.welrerel;

import com.google.android.material.snackbar.Snackbar;

class ConsentFormCallback extends com.google.ads.consent.ConsentFormListener {
    final FullscreenActivity activity;

    ConsentFormCallback(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoaded() {
        // Shows the form once it has loaded.
        activity.consentForm.show();
    }

    @Override
    public void onConsentFormClosed(com.google.ads.consent.ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // If the purchase check throws, a short snackbar on the game view reports this instead.
        if (userPrefersAdFree) {
            try {
                activity.checkRemoveAdsPurchase();
            } catch (Exception exception) {
                Snackbar.make(FullscreenActivity.gameView, "Not available on your device", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            com.google.ads.consent.ConsentInformation.getInstance(activity.appContext).setConsentStatus(consentStatus);
            // immersive sticky fullscreen flags
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
            // Only PERSONALIZED or NON_PERSONALIZED reach initAds. Any other status returns after
            // it is saved, so ads stay uninitialised.
            if (consentStatus == com.google.ads.consent.ConsentStatus.PERSONALIZED) activity.personalizedAds = true;
            else if (consentStatus == com.google.ads.consent.ConsentStatus.NON_PERSONALIZED) activity.personalizedAds = false;
            else return;
            activity.initAds();
        }
    }

    @Override
    public void onConsentFormError(String s) {

    }

    @Override
    public void onConsentFormOpened() {

    }
}
