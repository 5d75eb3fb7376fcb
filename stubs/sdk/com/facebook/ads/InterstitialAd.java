// Stand-in for the Facebook Audience Network SDK: a full-screen ad that never fills. loadAd()
// reports onError("No fill") after a short delay on the main thread, to the listener set at that time.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    // The no-fill answer comes after a round trip, as from a real ad server; a listener that
    // loads again on failure then retries at that pace instead of at once.
    private static final long NO_FILL_DELAY_MS = 500;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;

    /**
     * Context and placementId are ignored here, unlike the real InterstitialAd, which uses them to
     * request an ad for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        }, NO_FILL_DELAY_MS);
    }

    public void show() {
        // Nothing is ever loaded, so there is nothing to show.
    }
}
