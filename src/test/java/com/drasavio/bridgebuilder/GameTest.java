package com.drasavio.bridgebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.security.Permission;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game, played through its view as a player does. */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    /** The result dialog's button centre, screen y down: the panel's bottom at 115, the button 38 above it. */
    private static final float DIALOG_BUTTON_Y = 240 + 125 - 48 * 0.8f - 24;

    private static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bridgebuilder", Context.MODE_PRIVATE);
    }

    private static Array<Body> bodies(Play play, String type)
    {
        Array<Body> all = new Array<>();
        play.game.world.getBodies(all);
        Array<Body> found = new Array<>();
        for (Body body : all)
        {
            if (body.getUserData() != null && type.equals(((BodyUserData) body.getUserData()).type))
            {
                found.add(body);
            }
        }
        return found;
    }

    /** Each joint in the world holds its two bodies at one point, to five pixels (half a metre). */
    private static void assertJointsHold(Play play)
    {
        Array<Joint> joints = new Array<>();
        play.game.world.getJoints(joints);
        for (Joint joint : joints)
        {
            assertEquals(0f, joint.getAnchorA().dst(joint.getAnchorB()), 0.5f);
        }
    }

    private static float frameX(Image button)
    {
        return ((TextureRegionDrawable) button.getDrawable()).getRegion().getRegionX();
    }

    /** Bridges a two-segment level with its deck and a V under it, four rails, and runs the train. */
    private static void winWithTruss(Play play, int level)
    {
        play.startLevel(level);
        play.drag(320, 240, 360, 240, 400, 240);
        play.drag(320, 240, 360, 200, 400, 240);
        play.runTrain(700);
        assertEquals("win", play.game.pendingResult);
    }

    @Test
    public void menuOpensEachScreenAndHidesTheBanner()
    {
        Play play = new Play();
        String[] screens = {"levels", "scores", "info"};
        for (int i = 0; i < screens.length; i++)
        {
            play.click(play.button("bMenu" + i));
            assertEquals(screens[i], play.game.screen);
            assertEquals(View.GONE, play.activity.bannerView.getVisibility());
            play.tap(772, 28);
            assertEquals("menu", play.game.screen);
            assertEquals(View.VISIBLE, play.activity.bannerView.getVisibility());
        }
    }

    @Test
    public void levelSelectShowsAllLevelsAndStartsOnlyUnlockedOnes()
    {
        Play play = new Play();
        play.click(play.button("bMenu0"));
        List<String> texts = play.shownTexts();
        assertEquals(34, Collections.frequency(texts, "X"));
        assertTrue(texts.contains("1"));
        play.tap(play.game.levelStartX + play.game.levelButtonWidth * 1.5f + play.game.levelSpacingX, play.game.levelStartY - play.game.levelButtonHeight / 2f);
        assertEquals("levels", play.game.screen);
        play.click(play.button("0"));
        assertEquals("game", play.game.screen);
        assertEquals(1, play.game.currentLevel);
    }

    @Test
    public void levelScreenIsBuiltFromTheLevelsLayout()
    {
        Play play = new Play();
        play.startLevel(1);
        int nodes = 0;
        for (BodyUserData item : play.game.gridItems)
        {
            nodes += item.texture.isVisible() ? 1 : 0;
        }
        assertEquals(6, nodes);
        assertEquals(2, play.game.anchorItems.size);
        assertEquals(3, bodies(play, "ground").size);
        assertEquals(3, bodies(play, "train").size);
        assertEquals(4, bodies(play, "circle").size);
        assertTrue(play.shownTexts().containsAll(List.of("Level: 1", "Line: 0/4", "Score: 0", "Total: 0")));
        assertEquals(5, play.buttons().size());
        assertJointsHold(play);
    }

    @Test
    public void dragsLayRailsBetweenNeighboursUpToTheLimit()
    {
        Play play = new Play();
        play.startLevel(1);
        int trainJoints = play.game.world.getJointCount();
        play.drag(320, 240, 360, 240);
        assertTrue(play.shownTexts().contains("Line: 1/4"));
        assertEquals(trainJoints + 1, play.game.world.getJointCount());
        play.drag(360, 240, 360, 160);
        play.drag(360, 240, 320, 240);
        play.drag(420, 300, 460, 300);
        assertTrue(play.shownTexts().contains("Line: 1/4"));
        play.drag(360, 240, 360, 200, 400, 240, 360, 240);
        assertTrue(play.shownTexts().contains("Line: 4/4"));
        play.drag(360, 200, 360, 160);
        assertTrue(play.shownTexts().contains("Line: 4/4"));
        assertEquals(4, bodies(play, "line").size);
        // Relaying a node's joints leaves none of the old ones behind, unlisted.
        int listed = 0;
        for (BodyUserData node : play.game.gridItems)
        {
            listed += node.revoluteJoints.size;
        }
        assertEquals(trainJoints + listed, play.game.world.getJointCount());
    }

    @Test
    public void railsAreJoinedAtTheirNodesOnAWiderScreen()
    {
        Play play = new Play(1280, 768);
        play.startLevel(1);
        play.drag(512, 384, 576, 384, 576, 320);
        assertEquals(2, bodies(play, "line").size);
        assertJointsHold(play);
    }

    @Test
    public void startFreesTheRailsAndOverloadedJointsBreak()
    {
        prefs().edit().putInt("level", 35).commit();
        Play play = new Play();
        play.startLevel(35);
        play.pinch(60, false);
        // From the left anchor, thirteen rails out over the canyon and three hanging from their end.
        float[] points = new float[34];
        for (int i = 0; i < 17; i++)
        {
            points[2 * i] = 120 + 40 * Math.min(i, 13);
            points[2 * i + 1] = 240 - 40 * Math.max(i - 13, 0);
        }
        play.drag(points);
        Array<Body> rails = bodies(play, "line");
        assertEquals(16, rails.size);
        float trainX = play.game.trainBody.getPosition().x;
        play.runTrain(1);
        for (Body rail : rails)
        {
            assertEquals(BodyDef.BodyType.DynamicBody, rail.getType());
        }
        int joints = play.game.world.getJointCount();
        play.frames(40);
        assertTrue(play.game.trainBody.getPosition().x > trainX);
        assertEquals(16, bodies(play, "line").size);
        assertTrue(play.game.world.getJointCount() < joints);
    }

    @Test
    public void railsTheTrainTouchesBreakAway()
    {
        Play play = new Play();
        play.startLevel(1);
        play.drag(320, 240, 360, 200, 400, 240);
        Array<BodyUserData> laid = new Array<>();
        for (Body rail : bodies(play, "line"))
        {
            laid.add((BodyUserData) rail.getUserData());
        }
        play.runTrain(700);
        int broken = 0;
        for (BodyUserData rail : laid)
        {
            if (rail.broken)
            {
                broken++;
                assertFalse(play.game.tracksGroup.getChildren().contains(rail.texture, true));
            }
        }
        assertTrue(broken > 0);
        assertEquals(laid.size - broken, bodies(play, "line").size);
    }

    @Test
    public void aBridgedLevelIsWonAndNextUnlocksTheLevelAfterIt()
    {
        Play play = new Play();
        winWithTruss(play, 1);
        assertFalse(play.shownTexts().contains("NEXT"));
        play.frames(61);
        assertTrue(play.shownTexts().containsAll(List.of("Score: 0", "Total: 0", "NEXT")));
        assertEquals(View.VISIBLE, play.activity.bannerView.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        play.tap(400, DIALOG_BUTTON_Y);
        assertEquals("game", play.game.screen);
        assertEquals(2, play.game.currentLevel);
        assertEquals(2, prefs().getInt("level", 0));
        assertEquals(0, prefs().getInt("starsLevel1", -1));
    }

    @Test
    public void anUnbridgedTrainFallsAndCloseReplaysTheLevel()
    {
        // Level 4's canyon, three rails wide, is too wide for the train to cross on its own.
        prefs().edit().putInt("level", 4).commit();
        Play play = new Play();
        play.startLevel(4);
        play.runTrain(600);
        assertEquals("lose", play.game.pendingResult);
        play.frames(61);
        assertTrue(play.shownTexts().containsAll(List.of("TRY ONCE MORE!", "CLOSE")));
        play.tap(400, DIALOG_BUTTON_Y);
        assertEquals("game", play.game.screen);
        assertEquals(4, play.game.currentLevel);
        assertFalse(play.game.ended);
        assertEquals(4, prefs().getInt("level", 1));
    }

    @Test
    public void leavingBeforeTheResultLeavesItBehind()
    {
        Play play = new Play();
        play.startLevel(1);
        play.runTrain(600);
        play.tap(772, 28);
        play.startLevel(1);
        play.frames(61);
        assertEquals(0, play.game.dialogGroup.getChildren().size);
        play.runTrain(1);
        assertTrue(play.game.trainReleased);
    }

    @Test
    public void gameButtonsPauseMuteRestartAndLeave()
    {
        Play play = new Play();
        play.startLevel(1);
        play.drag(320, 240, 360, 240);
        play.runTrain(20);
        play.tap(28, 452);
        float x = play.game.trainBody.getPosition().x;
        play.frames(10);
        assertEquals(x, play.game.trainBody.getPosition().x, 0f);
        play.tap(28, 452);
        play.frames(10);
        assertNotEquals(x, play.game.trainBody.getPosition().x);
        assertEquals(0f, frameX(play.game.soundButton), 0f);
        play.tap(80, 452);
        assertFalse(play.game.soundOn);
        assertNotEquals(0f, frameX(play.game.soundButton));
        play.tap(28, 27);
        assertTrue(play.shownTexts().contains("Line: 0/4"));
        assertEquals(0, bodies(play, "line").size);
        play.tap(772, 28);
        assertEquals("menu", play.game.screen);
    }

    @Test
    public void dragsOffTheNodesPanAndPinchesZoomWithinTheirClamps()
    {
        Play play = new Play();
        play.startLevel(1);
        play.touch(MotionEvent.ACTION_DOWN, 700, 400);
        for (int x = 640; x >= 100; x -= 60)
        {
            play.touch(MotionEvent.ACTION_MOVE, x, 400);
        }
        play.touch(MotionEvent.ACTION_UP, 100, 400);
        assertEquals(600f, play.game.camera.position.x, 0f);
        assertEquals(0, play.game.linesBuilt);
        play.pinch(40, true);
        assertTrue(play.game.camera.zoom >= 0.24f && play.game.camera.zoom <= 0.25f);
        play.pinch(100, false);
        assertTrue(play.game.camera.zoom >= 1f && play.game.camera.zoom <= 1.01f);
    }

    @Test
    public void keysStepLevelsToggleDebugAndGoBack()
    {
        Play play = new Play();
        play.startLevel(1);
        play.key(KeyEvent.KEYCODE_PLUS, 10);
        assertEquals(2, play.game.currentLevel);
        assertTrue(play.shownTexts().contains("Level: 2"));
        play.key(KeyEvent.KEYCODE_MINUS, 10);
        assertEquals(1, play.game.currentLevel);
        play.key(KeyEvent.KEYCODE_O, 1);
        assertTrue(play.game.debugDraw);
        play.key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals("menu", play.game.screen);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            play.key(KeyEvent.KEYCODE_BACK, 1);
            fail("Back on the menu should quit");
        }
        catch (SecurityException e)
        {
            assertEquals("exit 0", e.getMessage());
        }
        finally
        {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void scoresAndInfoScreensShowTheirLines()
    {
        prefs().edit().putInt("scores1", 700).putString("player1", "ANNA").commit();
        Play play = new Play();
        play.click(play.button("bMenu1"));
        List<String> texts = play.shownTexts();
        for (int i = 1; i <= 10; i++)
        {
            assertTrue(texts.contains(i + "."));
        }
        assertTrue(texts.containsAll(List.of("ANNA", "700")));
        play.tap(772, 28);
        play.click(play.button("bMenu2"));
        assertTrue(play.shownTexts().containsAll(List.of(play.game.helpLine1, play.game.helpLine2, play.game.helpLine3)));
    }

    @Test
    public void progressSurvivesANewActivity()
    {
        prefs().edit().putInt("level", 5).commit();
        Play first = new Play();
        // Level 5 allows seven rails: three left over score 300 and two stars.
        winWithTruss(first, 5);
        first.frames(61);
        first.tap(400, DIALOG_BUTTON_Y);
        Play next = new Play();
        next.click(next.button("bMenu0"));
        assertEquals(6, next.game.unlockedLevel);
        List<String> texts = next.shownTexts();
        assertEquals(29, Collections.frequency(texts, "X"));
        assertTrue(texts.contains("300"));
        assertEquals(300, next.game.totalScore);
        assertEquals(2, (int) next.game.levelStars.get(4));
    }
}
