// Stand-in for the Facebook Audience Network SDK: the common type of the ads (banner and
// interstitial) that the listeners receive. The app calls nothing on it.
package com.facebook.ads;

public interface Ad {
}
