// Stand-in for the Facebook Audience Network SDK: a banner view that never fills. loadAd()
// reports onError("No fill") after a short delay on the main thread, to the listener set at that time.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

    // The no-fill answer comes after a round trip, as from a real ad server; a listener that
    // loads again on failure then retries at that pace instead of at once.
    private static final long NO_FILL_DELAY_MS = 500;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    /**
     * placementId and adSize are ignored here, unlike the real AdView, which uses them to request
     * a banner of that size for that placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Never reported inside loadAd: the app sometimes sets the listener only after loadAd.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        }, NO_FILL_DELAY_MS);
    }
}
