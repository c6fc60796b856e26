/*
 * Stand-in for the ad request of Google's Mobile Ads SDK, which no registry here serves: a request
 * carries nothing, since no ad service is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
