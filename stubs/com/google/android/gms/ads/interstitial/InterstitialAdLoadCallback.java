// Stand-in for the ads SDK's full-screen ad load callback.
package com.google.android.gms.ads.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {}

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {}
}
