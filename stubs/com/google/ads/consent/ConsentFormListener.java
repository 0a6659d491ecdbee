// Stand-in for the Google Consent SDK's ConsentFormListener (not served here): a() loaded, b() opened,
// a(status, adFree) closed with the user's choice, a(reason) failed.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void a();

    public abstract void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void a(String reason);

    public abstract void b();
}
