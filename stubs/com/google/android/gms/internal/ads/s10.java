// Stand-in for Google's ad SDK (not served here): a native ad's image.
package com.google.android.gms.internal.ads;

public interface s10
{
}
