// Stand-in for the Facebook Audience Network SDK: the callbacks of an InterstitialAd, the banner
// ones plus displayed and dismissed. The stand-in only ever calls onError (no fill).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
