// Stand-in for a Google Mobile Ads SDK listener type (not served here) that InterstitialAd passes on;
// nothing calls it.
package com.google.android.gms.internal.ads;

public interface fda {
}
