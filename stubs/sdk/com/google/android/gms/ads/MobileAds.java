// Stand-in for the Google Mobile Ads SDK: the start-up call the app makes. There is no ad
// service to reach, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
