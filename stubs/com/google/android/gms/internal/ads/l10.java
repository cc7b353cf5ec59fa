// Stand-in for Google's ad SDK (not served here): a native ad's choices info.
package com.google.android.gms.internal.ads;

public interface l10
{
}
