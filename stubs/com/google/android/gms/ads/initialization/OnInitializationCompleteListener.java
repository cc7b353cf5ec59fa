// Stand-in for Google's ad SDK (not served here): the listener told when initialization ends.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener
{
    void onInitializationComplete(InitializationStatus initializationStatus);
}
