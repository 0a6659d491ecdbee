// Stand-in for the Google Play Billing Library's SkuDetails (not served here): the absent store has none.
package com.android.billingclient.api;

public final class H {
}
