// Stand-in for Google's ad SDK (not served here): a native ad's video controller.
package com.google.android.gms.internal.ads;

public interface ww
{
}
