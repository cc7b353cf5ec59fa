// Stand-in for Google's ad SDK (not served here): the error of a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError
{
}
