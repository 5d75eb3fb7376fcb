// Stand-in for the Facebook Audience Network SDK: the error handed to onError. This stand-in
// never fills, so the only error it makes says "No fill".
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
