package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.e.c;
import com.google.android.gms.internal.ads.Qea;

public class j {
    public static void a(Context context, c listener) {
        // Only context and listener are forwarded; the two middle arguments are always null.
        Qea.b().a(context, null, null, listener);
    }
}
