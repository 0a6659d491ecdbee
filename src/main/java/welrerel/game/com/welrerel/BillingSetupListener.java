/*
 * Handles the billing client's two callbacks for the activity. The no-argument a() calls
 * activity.initBilling(). a(BillingResult) builds in-app query params for remove_ads on code 0,
 * then queries purchases and moves on to requestConsent.
 */
package welrerel.game.com.welrerel;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener implements com.android.billingclient.api.y {
    final FullscreenActivity activity;

    BillingSetupListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.initBilling();
    }

    @Override
    public void a(com.android.billingclient.api.BillingResult billingResult) {
        // On any other code, inAppQueryParams keeps its old value, but purchases are still
        // queried.
        if (billingResult.getResponseCode() == 0) {
            List<String> skuList = new ArrayList<>();
            skuList.add("remove_ads");
            com.android.billingclient.api.SkuDetailsParams.a_2 params = com.android.billingclient.api.SkuDetailsParams.c();
            params.a(skuList);
            params.a("inapp");
            activity.inAppQueryParams = params.a();
        }
        // If queryPurchases throws, GameConfig.enabled is set to true and the consent step still
        // runs.
        try {
            activity.queryPurchases();
        } catch (Exception exception) {
            GameConfig.enabled = true;
        }
        activity.requestConsent();
    }
}
