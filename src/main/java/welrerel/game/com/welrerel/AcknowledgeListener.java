/*
 * Prints a fixed line to standard output whenever a billing result is passed in; the result itself
 * is never inspected.
 */
package welrerel.game.com.welrerel;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.c;

class AcknowledgeListener implements c {

    final FullscreenActivity activity;

    AcknowledgeListener(FullscreenActivity this_) {
        this.activity = this_;
    }

    public void a(BillingResult billingResult) {
        System.out.println("ACKNOWLEDGED");
    }
}
