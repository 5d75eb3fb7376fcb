// Stand-in for the Facebook Audience Network SDK: the banner size passed to AdView. Only the
// size the app uses is here.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
