/*
 * Stand-in for the banner view of Google's Mobile Ads SDK, which no registry here serves; the ad
 * service itself is not rebuilt. It holds only what the app calls and shows a plain placeholder
 * line in place of an ad once a request is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * Does nothing; the SDK releases the ad.
     */
    public void destroy() {
    }
}
