// Stand-in for the Google Play Billing Library's BillingFlowParams (not served here): the absent store
// reads none of it.
package com.android.billingclient.api;

public final class A {

    public static a_2 j() {
        return new a_2();
    }

    public static final class a_2 {
        // The SKU to buy
        public void a(H skuDetails) {
        }

        public A a() {
            return new A();
        }
    }
}
