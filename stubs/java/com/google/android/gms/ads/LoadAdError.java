// Stands in for the Google Mobile Ads load error: an error code and its message.
package com.google.android.gms.ads;

public class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Ad load error " + code + ": " + message;
    }
}
