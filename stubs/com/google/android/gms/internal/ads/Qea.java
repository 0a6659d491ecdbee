// Stand-in for the Google Mobile Ads SDK's initializer (not served here): initialization is done at once.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class Qea {
    private static final Qea instance = new Qea();

    public static Qea b() {
        return instance;
    }

    public void a(Context context, String appId, Object settings, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
