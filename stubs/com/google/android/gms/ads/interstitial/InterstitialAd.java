// Stand-in for Google's ad SDK (not served here): the interstitial. A load hands the ad to its
// callback later, on the main looper; showing it only logs, since nothing is fetched or drawn. An ad
// is shown once: asked again, it refuses.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd
{
    private final String adUnitId;
    private boolean shown;

    private InterstitialAd(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void show(Activity activity)
    {
        Log.i("Ads", "interstitial " + adUnitId + (shown ? " already shown, not shown again" : " shown"));
        shown = true;
    }
}
