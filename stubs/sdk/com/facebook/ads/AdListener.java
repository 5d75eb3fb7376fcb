// Stand-in for the Facebook Audience Network SDK: the callbacks of a banner AdView. The
// stand-in only ever calls onError, since its ads never fill.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
