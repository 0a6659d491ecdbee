/*
 * Offers one static initialize method that forwards the context and completion listener to an
 * internal ads class, passing null for its other two arguments.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.Qea;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Qea.b().a(context, null, null, listener);
    }
}
