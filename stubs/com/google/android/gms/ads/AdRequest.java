// Stand-in for the ads SDK's request: carries nothing, as there is no ad server.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
