// Stand-in for Google Mobile Ads (not served): an ad request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    /** Reported to onAdFailedToLoad: there is no ad network to fill a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Reports the failed load on the main thread after the caller's loadAd has returned, so a
     * listener set right after loadAd still hears it.
     */
    static void reportNoFill(final AdListenerSource source) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.adListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface AdListenerSource {
        AdListener adListener();
    }
}
