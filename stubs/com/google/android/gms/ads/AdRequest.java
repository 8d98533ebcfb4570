// Stand-in for the Google Mobile Ads client's AdRequest (README). No network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
