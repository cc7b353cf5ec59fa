// Stand-in for Google's ad SDK (not served here): an ad's listener; onAdLoaded() reports a loaded
// ad.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded()
    {
    }
}
