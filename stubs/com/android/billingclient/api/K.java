// Stand-in for the Google Play Billing Library's SKU details listener (not served here).
package com.android.billingclient.api;

import java.util.List;

public interface K {
    void a(BillingResult billingResult, List<H> skuDetailsList);
}
