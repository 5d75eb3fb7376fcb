// Stand-in for the Google Mobile Ads SDK: the banner view that the layouts inflate. It never
// fills; the app sets no listener on it, so loadAd has nobody to tell and does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
