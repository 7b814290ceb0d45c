// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
