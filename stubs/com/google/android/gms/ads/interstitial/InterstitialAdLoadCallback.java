// Stand-in for Google's ad SDK (not served here): the interstitial's load callback;
// onAdFailedToLoad() reports a failed load, onAdLoaded() a loaded ad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback
{
    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
    }

    public void onAdLoaded(InterstitialAd ad)
    {
    }
}
