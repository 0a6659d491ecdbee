// Stand-in for the Google Play Billing Library's BillingClient (not served here): the store is absent on
// this device, so every call answers at once, in the caller's thread, with BILLING_UNAVAILABLE, no details
// and a null purchases list. Only a test may hand it purchases, through setPurchasesForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public final class BillingClient {
    private static List<Purchase> testPurchases;

    private BillingClient() {
    }

    // For tests only: queryPurchases then answers OK with these purchases; null makes the store absent again
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = purchases;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(y listener) {
        listener.a(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (testPurchases != null) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), testPurchases);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE), null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, K listener) {
        listener.a(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE), null);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, c listener) {
        listener.a(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE));
    }

    // Launches the purchase flow
    public BillingResult a(Activity activity, A params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
