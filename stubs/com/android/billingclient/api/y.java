// Stand-in for the Google Play Billing Library's billing client state listener (not served here):
// a() disconnected, a(result) setup finished.
package com.android.billingclient.api;

public interface y {
    void a();

    void a(BillingResult billingResult);
}
