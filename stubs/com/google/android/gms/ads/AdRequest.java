// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): a request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    // Hands the request on to the ad engine
    public AdRequest a() {
        return this;
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
