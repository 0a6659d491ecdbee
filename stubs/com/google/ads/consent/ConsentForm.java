// Stand-in for the Google Consent SDK's ConsentForm (not served here): a plain dialog with the options
// the builder enabled as its buttons.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

/**
 * Loads nothing: load() reports the form loaded at once, in the caller's thread, and show() opens
 * a plain non-cancelable dialog with one button for each option the builder enabled, where the SDK
 * shows a consent web page.
 */
public final class ConsentForm {
    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    public void load() {
        options.listener.onConsentFormLoaded();
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
                .setMessage("How may ads be shown? Privacy policy: " + options.privacyUrl)
                .setCancelable(false);
        if (options.personalized)
            dialog.setPositiveButton("Personalised", answer(ConsentStatus.PERSONALIZED, false));
        if (options.nonPersonalized)
            dialog.setNegativeButton("Non-personalised", answer(ConsentStatus.NON_PERSONALIZED, false));
        if (options.adFree) dialog.setNeutralButton("Ad-free", answer(ConsentStatus.UNKNOWN, true));
        dialog.show();
        options.listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener answer(final ConsentStatus status, final boolean adFree) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                options.listener.onConsentFormClosed(status, adFree);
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

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
