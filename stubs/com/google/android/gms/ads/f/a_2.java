// Stand-in for a Google Mobile Ads SDK listener type (not served here) that InterstitialAd accepts;
// nothing calls it.
package com.google.android.gms.ads.f;

public interface a_2 {
}
