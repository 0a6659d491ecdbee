// Stand-in for the Google Consent SDK's ConsentFormListener (not served here).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String reason);

    public abstract void onConsentFormOpened();
}
