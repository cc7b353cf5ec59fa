// Stand-in for Google's ad SDK (not served here): the mediation adapter behind a native ad; b()
// destroys it.
package com.google.android.gms.internal.ads;

public interface bh1
{
    void b();
}
