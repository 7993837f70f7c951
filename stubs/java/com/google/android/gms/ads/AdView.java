// Stands in for the Google Mobile Ads banner view: a plain view for the layout that fetches
// nothing and shows no real ad; a load request is reported as loaded at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import adrequest.AdRequestWrapper;

public class AdView extends View {
    /** Hears about loads; null until setAdListener. */
    public AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request: there is no network, so it reports loaded right away. */
    public void loadAd(AdRequestWrapper request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
