// Stand-in for the Google Mobile Ads SDK: a full-screen ad that never fills. isLoaded() stays
// false; loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) after a short delay on the main thread, to the
// listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    // The no-fill answer comes after a round trip, as from a real ad server; a listener that
    // loads again on failure then retries at that pace instead of at once.
    private static final long NO_FILL_DELAY_MS = 500;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * There is no ad unit id check here, unlike the real loadAd, which throws
     * IllegalStateException when setAdUnitId was not called first.
     */
    public void loadAd(AdRequest adRequest) {
        // Never reported inside loadAd: the app sometimes sets the listener only after loadAd.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, NO_FILL_DELAY_MS);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is ever loaded, so there is nothing to show.
    }
}
