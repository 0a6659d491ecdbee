/*
 * Given a billing result and a list of H, builds an A from the first element and passes it, with
 * activity.activity, to billingClient.a. BOUGHT is printed when that call's return value equals 0.
 */
package welrerel.game.com.welrerel;

import java.util.List;

class PurchaseListener implements com.android.billingclient.api.K {
    final FullscreenActivity activity;

    PurchaseListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.H> list) {
        com.android.billingclient.api.A.a_2 purchaseBuilder = com.android.billingclient.api.A.j();
        // Only the first element is used. An empty list would make get(0) throw.
        purchaseBuilder.a(list.get(0));
        com.android.billingclient.api.A purchaseFlowParams = purchaseBuilder.a();
        if (activity.billingClient.a(activity.activity, purchaseFlowParams).equals(0)) {
            System.out.println("BOUGHT");
        }
    }
}
