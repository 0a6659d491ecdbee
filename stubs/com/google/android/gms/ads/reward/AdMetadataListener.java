// Stand-in for the Google Mobile Ads SDK's AdMetadataListener (not served here), a listener type that
// InterstitialAd accepts; nothing calls it.
package com.google.android.gms.ads.reward;

public interface AdMetadataListener {
}
