// Stand-in for the Google Mobile Ads SDK: an ad request, made by AdRequest.Builder().build().
// It carries nothing; ERROR_CODE_NO_FILL is the code this stand-in reports for every load.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
