// Stand-in for the Google Mobile Ads SDK's initialization status (not served here): carries nothing.
package com.google.android.gms.ads.e;

public final class b_2 {
}
