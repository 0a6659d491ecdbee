// Stand-in for the Google Play Billing Library's acknowledge listener (not served here).
package com.android.billingclient.api;

public interface c {
    void a(BillingResult billingResult);
}
