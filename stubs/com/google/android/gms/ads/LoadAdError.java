// Stand-in for the AdMob SDK's LoadAdError (not served by any registry here): an AdError of a load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
