// Stand-in for the Google Mobile Ads SDK's AdListener (not served here): onAdClosed() is called when an ad
// closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public abstract void onAdClosed();
}
