// Stand-in for Google's ad SDK (not served here): the data of a loaded native ad, which the SDK
// hands in.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public interface hh1
{
    String e();

    String h0();

    s10 p();

    String o();

    List<?> a();

    String g();

    Bundle f();

    ww e0();

    l10 f0();

    IObjectWrapper j();
}
