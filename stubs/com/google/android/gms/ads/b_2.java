// Stand-in for the Google Mobile Ads SDK's ad listener (not served here): a() is called when an ad closes.
package com.google.android.gms.ads;

public abstract class b_2 {
    public abstract void a();
}
