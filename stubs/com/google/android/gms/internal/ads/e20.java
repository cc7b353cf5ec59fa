// Stand-in for Google's ad SDK (not served here): the SDK's view of a native ad's mapper.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public abstract class e20
{
    public abstract boolean Z4(Bundle bundle);

    public abstract IObjectWrapper a();

    public abstract String b();

    public abstract String c();

    public abstract s10 d();

    public abstract String e();

    public abstract List<?> f();

    public abstract String g();

    public abstract void g1(Bundle bundle);

    public abstract void h();

    public abstract Bundle i();

    public abstract ww j();

    public abstract String m();

    public abstract l10 p();

    public abstract IObjectWrapper r();

    public abstract void v0(Bundle bundle);
}
