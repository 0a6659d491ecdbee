// Stand-in for the Google Play Billing Library's SkuDetailsParams (not served here): the absent store
// reads none of it.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {

    public static a_2 c() {
        return new a_2();
    }

    public static final class a_2 {
        // The SKUs to look up
        public void a(List<String> skus) {
        }

        // Their type
        public void a(String skuType) {
        }

        public SkuDetailsParams a() {
            return new SkuDetailsParams();
        }
    }
}
