// Stand-in for Google's ad SDK (not served here): an ad size; BANNER is the standard banner.
package com.google.android.gms.ads;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
