// Stand-in for the ads SDK's full-screen ad: loading always fails, as there is no ad server.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;

    private InterstitialAd() {}

    /** Answers the callback at once with a failure: no ad can be fetched. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        if (callback != null) callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad server available"));
    }

    /** Shows nothing. */
    public void show(Activity activity) {}
}
