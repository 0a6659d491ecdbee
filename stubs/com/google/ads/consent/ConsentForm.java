// Stand-in for the Google Consent SDK's ConsentForm (not served here): a plain dialog with the options
// the builder enabled as its buttons.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public final class ConsentForm {
    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    public void load() {
        options.listener.a();
    }

    // Shows the form
    public void b() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
                .setMessage("How may ads be shown? Privacy policy: " + options.privacyUrl)
                .setCancelable(false);
        if (options.personalized)
            dialog.setPositiveButton("Personalised", answer(ConsentStatus.PERSONALIZED, false));
        if (options.nonPersonalized)
            dialog.setNegativeButton("Non-personalised", answer(ConsentStatus.NON_PERSONALIZED, false));
        if (options.adFree) dialog.setNeutralButton("Ad-free", answer(ConsentStatus.UNKNOWN, true));
        dialog.show();
        options.listener.b();
    }

    private DialogInterface.OnClickListener answer(final ConsentStatus status, final boolean adFree) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                options.listener.a(status, adFree);
            }
        };
    }

    public static final class Builder {
        final Context context;
        final URL privacyUrl;
        ConsentFormListener listener;
        boolean personalized, nonPersonalized, adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // Offers personalised ads
        public Builder d() {
            personalized = true;
            return this;
        }

        // Offers non-personalised ads
        public Builder c() {
            nonPersonalized = true;
            return this;
        }

        // Offers the ad-free version
        public Builder b() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
