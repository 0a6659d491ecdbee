// Stand-in for the Google Mobile Ads SDK's interstitial engine (not served here): a request makes an ad
// ready at once; showing it closes it at once and tells the ad listener.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;

public final class Rea {
    private AdListener listener;
    private boolean ready;

    public Rea(Context context) {
    }

    public Bundle a() {
        return new Bundle();
    }

    public void a(AdListener adListener) {
        listener = adListener;
    }

    public void a(fda listener) {
    }

    public void a(com.google.android.gms.ads.reward.AdMetadataListener listener) {
    }

    public void a(com.google.android.gms.ads.reward.RewardedVideoAdListener listener) {
    }

    public void a(AdRequest request) {
        ready = true;
    }

    public void a(String adUnitId) {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    // Ready to show
    public boolean b() {
        return ready;
    }

    // Loading (never: an ad is ready as soon as it is requested)
    public boolean c() {
        return false;
    }

    // Shows the ad, which closes at once
    public void d() {
        if (ready) {
            ready = false;
            if (listener != null) listener.onAdClosed();
        }
    }
}
