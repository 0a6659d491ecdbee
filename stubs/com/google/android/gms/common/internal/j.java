// Stand-in for the Google Play services null check (not served here).
package com.google.android.gms.common.internal;

public final class j {
    public static <T> T a(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
