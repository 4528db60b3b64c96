// Stand-in for Google Mobile Ads, which is not served here: no ads are shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
