package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.f.d;
import com.google.android.gms.internal.ads.Rea;
import com.google.android.gms.internal.ads.fda;

public final class InterstitialAd {
    private final Rea a;

    public InterstitialAd(Context context) {
        a = new Rea(context);
        com.google.android.gms.common.internal.j.a(context, "Context cannot be null");
    }

    public final Bundle a() {
        return a.a();
    }

    public final void setAdListener(b_2 adListener) {
        a.a(adListener);
        // Every listener is passed on. A listener that is also an fda is passed again to the fda
        // overload, and null clears both. Other listeners leave that registration as it was.
        if (adListener != null && (adListener instanceof fda)) {
            a.a((fda) adListener);
        } else if (adListener == null) {
            a.a((fda) null);
        }
    }

    public final void loadAd(AdRequest request) {
        a.a(request.a());
    }

    public final void a(com.google.android.gms.ads.f.a_2 listener) {
        a.a(listener);
    }

    public final void a(d listener) {
        a.a(listener);
    }

    public final void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }

    public final void a(boolean enabled) {
        a.a(enabled);
    }

    public final void b(boolean enabled) {
        a.b(enabled);
    }

    public final boolean b() {
        return a.b();
    }

    public final boolean c() {
        return a.c();
    }

    public final void d() {
        a.d();
    }
}
