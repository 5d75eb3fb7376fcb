// Stand-in for the Facebook Audience Network SDK: the start-up check the app calls. There is
// no separate ads process here, so the answer is always false.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
