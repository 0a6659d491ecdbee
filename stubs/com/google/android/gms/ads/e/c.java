// Stand-in for the Google Mobile Ads SDK's initialization listener (not served here).
package com.google.android.gms.ads.e;

public interface c {
    void a(b_2 initializationStatus);
}
