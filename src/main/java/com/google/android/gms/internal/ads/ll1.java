/*
 * Implements e20 purely by delegation over three final fields set in the constructor. m returns
 * the stored ad unit id c. a wraps the adapter d and h calls into it. The three Bundle methods Z4,
 * g1 and v0 pass their argument to static helpers in appcompat.resources_2. Every other getter
 * returns what the matching call on e returns.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.List;

public final class ll1 extends e20
{
    private final String c;
    private final bh1 d;
    private final hh1 e;

    public ll1(String adUnitId, bh1 adapter, hh1 nativeAdData)
    {
        this.c = adUnitId;
        this.d = adapter;
        this.e = nativeAdData;
    }

    @Override
    public final boolean Z4(Bundle bundle) {
        return appcompat.resources_2.B(bundle);
    }
    @Override
    public final IObjectWrapper a() {
        // Wraps the adapter d, not the ad data e.
        return ObjectWrapper.wrap(d);
    }
    @Override
    public final String b() {
        return e.e();
    }
    @Override
    public final String c() {
        return e.h0();
    }
    @Override
    public final s10 d() {
        return e.p();
    }
    @Override
    public final String e() {
        return e.o();
    }
    @Override
    public final List<?> f() {
        return e.a();
    }
    @Override
    public final String g() {
        return e.g();
    }
    @Override
    public final void g1(Bundle bundle) {
        appcompat.resources_2.A(bundle);
    }
    @Override
    public final void h() {
        d.b();
    }
    @Override
    public final Bundle i() {
        return e.f();
    }
    @Override
    public final ww j() {
        return e.e0();
    }
    /**
     * Returns the constructor's adUnitId unchanged; of the getters, only this one does not consult
     * e.
     */
    @Override
    public final String m() {
        return c;
    }

    @Override
    public final l10 p() {
        return e.f0();
    }

    @Override
    public final IObjectWrapper r() {
        return e.j();
    }

    @Override
    public final void v0(Bundle bundle) { appcompat.resources_2.C(bundle);}
}
