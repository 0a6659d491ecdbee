package welrerel.game.com.welrerel;

class ConsentUpdateListener implements com.google.ads.consent.ConsentInfoUpdateListener {
    final FullscreenActivity activity;
    final com.google.ads.consent.ConsentInformation information;

    ConsentUpdateListener(FullscreenActivity activity, com.google.ads.consent.ConsentInformation information) {
        this.activity = activity;
        this.information = information;
    }

    @Override
    public void onConsentInfoUpdated(com.google.ads.consent.ConsentStatus consentStatus) {
        // Set on every successful update, so PendingActionRunner requests ads next time instead of
        // consent.
        activity.consentUpdated = true;
        // Where consent may apply, UNKNOWN opens the privacy form. Any status other than the two known
        // ones returns without initAds.
        if (this.information.isRequestLocationInEeaOrUnknown()) {
            activity.refreshUi();
            if (consentStatus == com.google.ads.consent.ConsentStatus.UNKNOWN) {
                activity.showPrivacyForm();
                return;
            }
            if (consentStatus == com.google.ads.consent.ConsentStatus.PERSONALIZED) activity.personalizedAds = true;
            else if (consentStatus == com.google.ads.consent.ConsentStatus.NON_PERSONALIZED) activity.personalizedAds = false;
            else return;
        } else {
            activity.personalizedAds = true;
        }
        activity.initAds();
    }

    @Override
    public void onFailedToUpdateConsentInfo(String s) {
        // Failure only logs, and consentUpdated is left unchanged.
        System.out.println("CHECK FAILED");
    }
}
