/*
 * Gives one ll1 a fixed id, a callback and an anonymous hh1 whose methods each return a fixed
 * value. Each ll1 getter is expected to return the matching value, with objects as the same
 * instance, and m() to return the id. h() must run the callback. Each of three calls with an event
 * bundle must log once under the Ads tag, and Z4 must return true.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ll1Test
{
    @Test
    public void readsTheAdThroughItsDataAndForwardsItsEvents()
    {
        Bundle extras = new Bundle();
        List<String> images = List.of("image");
        s10 icon = new s10() {};
        ww video = new ww() {};
        l10 choices = new l10() {};
        IObjectWrapper wrapped = ObjectWrapper.wrap(icon);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // record that it ran.
        boolean[] destroyed = {false};
        hh1 data = new hh1()
        {
            public String e() { return "headline"; }
            public String h0() { return "body"; }
            public s10 p() { return icon; }
            public String o() { return "install"; }
            public List<?> a() { return images; }
            public String g() { return "advertiser"; }
            public Bundle f() { return extras; }
            public ww e0() { return video; }
            public l10 f0() { return choices; }
            public IObjectWrapper j() { return wrapped; }
        };
        ll1 ad = new ll1("unit-1", () -> destroyed[0] = true, data);

        assertEquals("headline", ad.b());
        assertEquals("body", ad.c());
        assertSame(icon, ad.d());
        assertEquals("install", ad.e());
        assertSame(images, ad.f());
        assertEquals("advertiser", ad.g());
        assertSame(extras, ad.i());
        assertSame(video, ad.j());
        assertSame(choices, ad.p());
        assertSame(wrapped, ad.r());
        assertEquals("unit-1", ad.m());
        ad.h();
        assertTrue(destroyed[0]);

        // A single bundle is passed to all three event calls, and each must add one log line.
        Bundle event = new Bundle();
        ad.g1(event);
        assertTrue(ad.Z4(event));
        ad.v0(event);
        assertEquals(3, ShadowLog.getLogsForTag("Ads").size());
    }
}
