/*
 * Starts the launcher through Play and checks its window: no title bar, the full-screen flag, the
 * game view as the layout's first child and the banner in the same layout, with the menu's labels
 * shown. It then calls showInterstitial twice, a frame apart, and expects two log lines under the
 * Ads tag.
 */
package com.drasavio.bridgebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    @Test
    public void startsFullScreenOnTheMainMenuWithItsAds()
    {
        Play play = new Play();
        AndroidLauncher activity = play.activity;
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(play.view, activity.layout.getChildAt(0));
        assertEquals(activity.layout, activity.bannerView.getParent());
        assertTrue(play.shownTexts().containsAll(java.util.List.of("PLAY", "SCORES", "INFO")));
        // Only a loaded interstitial can be shown, once; the next one is loaded in its place.
        activity.showInterstitial();
        play.frames(1);
        activity.showInterstitial();
        play.frames(1);
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Ads"))
        {
            // Both lines must name the same ad unit, so each show used the configured unit.
            assertEquals("interstitial YOUR_INTERSTITIAL_AD_UNIT_ID shown", log.msg);
        }
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
    }
}
