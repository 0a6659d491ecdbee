/*
 * Wraps a single Rea made from the context and forwards every call to it. Listeners, the ad unit
 * id and the boolean flags pass through unchanged, and loadAd passes on what the request's a()
 * returns. isLoaded, isLoading and show just return or trigger Rea's results. The class keeps no
 * state of its own besides that Rea.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.internal.ads.Rea;
import com.google.android.gms.internal.ads.fda;

public final class InterstitialAd {
    /**
     * Made once in the constructor and final, so all calls on one ad go to the same Rea.
     */
    private final Rea a;

    public InterstitialAd(Context context) {
        a = new Rea(context);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final Bundle getAdMetadata() {
        return a.a();
    }

    public final void setAdListener(AdListener adListener) {
        a.a(adListener);
        // Every listener is passed on. A listener that is also an fda is passed again to the fda
        // overload, and null clears both. Other listeners leave that registration as it was.
        if (adListener != null && (adListener instanceof fda)) {
            a.a((fda) adListener);
        } else if (adListener == null) {
            a.a((fda) null);
        }
    }

    /**
     * request.a() runs before anything reaches the Rea, so a null request throws
     * NullPointerException here.
     */
    public final void loadAd(AdRequest request) {
        a.a(request.a());
    }

    public final void setAdMetadataListener(AdMetadataListener listener) {
        a.a(listener);
    }

    public final void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        a.a(listener);
    }

    public final void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }

    public final void setImmersiveMode(boolean enabled) {
        a.a(enabled);
    }

    public final void b(boolean enabled) {
        a.b(enabled);
    }

    public final boolean isLoaded() {
        return a.b();
    }

    public final boolean isLoading() {
        return a.c();
    }

    public final void show() {
        a.d();
    }
}
