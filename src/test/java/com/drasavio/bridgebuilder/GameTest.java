/*
 * Plays the game through its Android view with the Play helper. Taps, drags, pinches and key
 * presses become MotionEvents and KeyEvents, and frames are rendered after each one. The
 * assertions then read the game's fields, the Box2D world and the labels and buttons on the UI
 * stage. Tests that need a later level write it into the "bridgebuilder" preferences before
 * constructing the Play, which starts the activity. Rail strings name nodes as column.row, and
 * node (c, r) sits at world (40 + 40c, 240 − 40r).
 */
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

    /**
     * The game saves progress and scores to this preferences file. Tests write it before a Play
     * exists to set the starting state, and read it afterwards to check what was saved.
     */
    private static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bridgebuilder", Context.MODE_PRIVATE);
    }

    /**
     * Keeps each world body whose BodyUserData type equals the given one, for example "line" for
     * laid rails. Bodies with no user data are skipped before the cast.
     */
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

    /**
     * Tells which sprite frame the button shows by the x of its texture region. The sound test
     * expects 0 while sound is on and another x once muted.
     */
    private static float frameX(Image button)
    {
        return ((TextureRegionDrawable) button.getDrawable()).getRegion().getRegionX();
    }

    /** Lays each rail "column.row-column.row" (row 0 on top) by its own drag and runs the train to a win. */
    private static void winWith(Play play, String rails)
    {
        for (String rail : rails.split(";"))
        {
            // Splitting on dots and dashes gives four numbers. "8.0-9.1" becomes columns 8 and 9,
            // rows 0 and 1, so the drag runs from world (360, 240) to (400, 200).
            String[] at = rail.split("[.-]");
            play.drag(40 + 40 * Integer.parseInt(at[0]), 240 - 40 * Integer.parseInt(at[1]), 40 + 40 * Integer.parseInt(at[2]), 240 - 40 * Integer.parseInt(at[3]));
        }
        // 700 frames is only a cap, since runTrain stops once the game marks the level ended.
        // pendingResult is already set while the result dialog is still delayed.
        play.runTrain(700);
        assertEquals("win", play.game.pendingResult);
    }

    /** Bridges a three-segment canyon with its deck and a rail from the left anchor, four rails. */
    private static void winWithDeck(Play play, int level)
    {
        play.startLevel(level);
        // Four rails is exactly level 1's limit, shown as "Line: 0/4" on a fresh level.
        winWith(play, "8.0-9.0;9.0-10.0;10.0-11.0;8.0-9.1");
    }

    @Test
    public void menuOpensEachScreenAndHidesTheBanner()
    {
        Play play = new Play();
        String[] screens = {"levels", "scores", "info"};
        for (int i = 0; i < screens.length; i++)
        {
            // bMenuN opens screens[N]. The banner is hidden on each sub-screen and shown again on
            // the menu.
            play.click(play.button("bMenu" + i));
            assertEquals(screens[i], play.game.screen);
            assertEquals(View.GONE, play.activity.bannerView.getVisibility());
            // (772, 28) is the top-right corner of the 800x480 screen, where back is tapped on
            // these screens and on the game screen.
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
        // A fresh install unlocks only level 1, so 34 locked levels show "X" beside "1", which
        // makes 35 in all. The progress test's 29 X's after unlocking 6 agree.
        assertEquals(34, Collections.frequency(texts, "X"));
        assertTrue(texts.contains("1"));
        // Centre of the second button in the first row: the start x, plus one button and one gap,
        // plus half a button. Level 2 is locked, so the screen must not change.
        play.tap(play.game.levelStartX + play.game.levelButtonWidth * 1.5f + play.game.levelSpacingX, play.game.levelStartY - play.game.levelButtonHeight / 2f);
        assertEquals("levels", play.game.screen);
        // Level buttons are named by zero-based index, so "0" starts level 1.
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
        // Nodes the layout leaves out are hidden; level 1's layout shows 10.
        for (BodyUserData item : play.game.gridItems)
        {
            nodes += item.texture.isVisible() ? 1 : 0;
        }
        assertEquals(10, nodes);
        assertEquals(2, play.game.anchorItems.size);
        assertEquals(3, bodies(play, "ground").size);
        assertEquals(3, bodies(play, "train").size);
        assertEquals(4, bodies(play, "circle").size);
        assertTrue(play.shownTexts().containsAll(List.of("Level: 1", "Line: 0/4", "Score: 0", "Total: 0")));
        // Five clickable actors, matching the five spots the tests tap: pause (28, 452), sound
        // (80, 452), restart (28, 27), start (772, 452) and back (772, 28).
        assertEquals(5, play.buttons().size());
        assertJointsHold(play);
    }

    @Test
    public void dragsLayRailsBetweenNeighboursUpToTheLimit()
    {
        Play play = new Play();
        play.startLevel(1);
        // The train's own joints are counted first, so only the joint the new rail adds is
        // compared.
        int trainJoints = play.game.world.getJointCount();
        // Node 8.0 to node 9.0, two neighbours on row 0.
        play.drag(360, 240, 400, 240);
        assertTrue(play.shownTexts().contains("Line: 1/4"));
        assertEquals(trainJoints + 1, play.game.world.getJointCount());
        // All three drags are refused. 9.0 to 9.2 skips a row, 9.0 to 8.0 repeats the rail already
        // laid, and (460, 300) is on no node. The count stays at 1.
        play.drag(400, 240, 400, 160);
        play.drag(400, 240, 360, 240);
        play.drag(460, 300, 500, 300);
        assertTrue(play.shownTexts().contains("Line: 1/4"));
        // One drag through 9.0, 9.1, 10.0 and back to 9.0 lays three rails in a triangle, reaching
        // 4/4.
        play.drag(400, 240, 400, 200, 440, 240, 400, 240);
        assertTrue(play.shownTexts().contains("Line: 4/4"));
        // At the limit, a further neighbour drag lays nothing.
        play.drag(400, 200, 400, 160);
        assertTrue(play.shownTexts().contains("Line: 4/4"));
        assertEquals(4, bodies(play, "line").size);
    }

    @Test
    public void railsAreJoinedAtTheirNodesOnAWiderScreen()
    {
        // Sizes scale by 1280/800 = 1.6, so a node step of 40 becomes 64 and node 8.0 sits at
        // (576, 384).
        Play play = new Play(1280, 768);
        play.startLevel(1);
        play.drag(576, 384, 640, 384, 640, 320);
        assertEquals(2, bodies(play, "line").size);
        assertJointsHold(play);
    }

    @Test
    public void startFreesTheRailsAndOverloadedJointsBreak()
    {
        // Level 35 must be unlocked in preferences before the Play starts, since a locked level's
        // button ignores the tap.
        prefs().edit().putInt("level", 35).commit();
        Play play = new Play();
        play.startLevel(35);
        // Closing the pinch for 60 steps zooms out, so every node in the drag below projects onto
        // the screen.
        play.pinch(60, false);
        // From the left anchor, thirteen rails out over the canyon and three hanging from their end.
        float[] points = new float[34];
        // For i from 0 to 13, x runs from 120 to 640 along y 240. For i from 14 to 16, x stays at
        // 640 and y drops to 200, 160 and 120. The 17 points give 16 rails.
        for (int i = 0; i < 17; i++)
        {
            points[2 * i] = 120 + 40 * Math.min(i, 13);
            points[2 * i + 1] = 240 - 40 * Math.max(i - 13, 0);
        }
        play.drag(points);
        Array<Body> rails = bodies(play, "line");
        assertEquals(16, rails.size);
        float trainX = play.game.trainBody.getPosition().x;
        // One frame after the start tap, every laid rail must already be a dynamic body.
        play.runTrain(1);
        for (Body rail : rails)
        {
            assertEquals(BodyDef.BodyType.DynamicBody, rail.getType());
        }
        int joints = play.game.world.getJointCount();
        // After 40 more frames the train has moved and some joints have broken under load, yet all
        // 16 rail bodies are still in the world.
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
        // A dip under the deck: 8.0, 9.1, 10.1, 11.0.
        play.drag(360, 240, 400, 200, 440, 200, 480, 240);
        // The user data is kept because a broken rail's body leaves the world, and only its data
        // still carries the broken flag.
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
                // The broken rail's texture must also be gone from the tracks group, matched by
                // identity.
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
        winWithDeck(play, 1);
        // The result dialog is delayed: NEXT is absent at the win and shown 61 frames later.
        assertFalse(play.shownTexts().contains("NEXT"));
        play.frames(61);
        assertTrue(play.shownTexts().containsAll(List.of("Score: 0", "Total: 0", "NEXT")));
        assertEquals(View.VISIBLE, play.activity.bannerView.getVisibility());
        // Exactly one interstitial is logged under the Ads tag once the level has ended.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        // NEXT starts level 2 and saves 2 as the unlocked level. Level 1 gets zero stars, since
        // all four rails were used and the score is 0.
        play.tap(400, DIALOG_BUTTON_Y);
        assertEquals("game", play.game.screen);
        assertEquals(2, play.game.currentLevel);
        assertEquals(2, prefs().getInt("level", 0));
        assertEquals(0, prefs().getInt("starsLevel1", -1));
    }

    @Test
    public void aTrussWinsWhereRailsMeetAtManyNodes()
    {
        // Level 12 is unlocked first so its level button will start it.
        prefs().edit().putInt("level", 12).commit();
        Play play = new Play();
        play.startLevel(12);
        // The deck and a truss under it, diagonals rising toward the middle: the joints laid before
        // at a node that takes another rail stay and hold, as the break limits expect.
        winWith(play, "6.0-7.0;7.0-8.0;8.0-9.0;9.0-10.0;10.0-11.0;11.0-12.0;6.0-7.1;11.1-12.0;7.1-8.1;8.1-9.1;9.1-10.1;"
            + "10.1-11.1;7.1-8.0;8.1-9.0;9.0-10.1;10.0-11.1");
    }

    @Test
    public void nextAfterTheLastLevelOpensTheScores()
    {
        prefs().edit().putInt("level", 35).commit();
        Play play = new Play();
        play.startLevel(35);
        play.pinch(60, false);
        // A deck from the right anchor first and two rows of truss under it, with verticals and
        // crossed diagonals, each rail drawn toward the middle: 108 of the level's 150 rails.
        winWith(play, "16.0-15.0;15.0-14.0;14.0-13.0;13.0-12.0;12.0-11.0;11.0-10.0;10.0-9.0;8.0-9.0;7.0-8.0;6.0-7.0;5.0-6.0;"
            + "4.0-5.0;3.0-4.0;2.0-3.0;2.0-3.1;16.0-15.1;3.1-4.1;4.1-5.1;5.1-6.1;6.1-7.1;7.1-8.1;8.1-9.1;10.1-9.1;"
            + "11.1-10.1;12.1-11.1;13.1-12.1;14.1-13.1;15.1-14.1;3.0-3.1;4.0-4.1;5.0-5.1;6.0-6.1;7.0-7.1;8.0-8.1;"
            + "9.1-9.0;10.1-10.0;11.1-11.0;12.1-12.0;13.1-13.0;14.1-14.0;15.1-15.0;3.0-4.1;3.1-4.0;4.0-5.1;4.1-5.0;"
            + "5.0-6.1;5.1-6.0;6.0-7.1;6.1-7.0;7.0-8.1;7.1-8.0;8.0-9.1;8.1-9.0;10.1-9.0;10.0-9.1;11.1-10.0;11.0-10.1;"
            + "12.1-11.0;12.0-11.1;13.1-12.0;13.0-12.1;14.1-13.0;14.0-13.1;15.1-14.0;15.0-14.1;3.1-4.2;15.1-14.2;"
            + "4.2-5.2;5.2-6.2;6.2-7.2;7.2-8.2;8.2-9.2;10.2-9.2;11.2-10.2;12.2-11.2;13.2-12.2;14.2-13.2;4.1-4.2;"
            + "5.1-5.2;6.1-6.2;7.1-7.2;8.1-8.2;9.2-9.1;10.2-10.1;11.2-11.1;12.2-12.1;13.2-13.1;14.2-14.1;4.1-5.2;"
            + "4.2-5.1;5.1-6.2;5.2-6.1;6.1-7.2;6.2-7.1;7.1-8.2;7.2-8.1;8.1-9.2;8.2-9.1;10.2-9.1;10.1-9.2;11.2-10.1;"
            + "11.1-10.2;12.2-11.1;12.1-11.2;13.2-12.1;13.1-12.2;14.2-13.1;14.1-13.2");
        // After 61 frames the dialog is up. On the last level its button opens the scores screen
        // rather than a next level.
        play.frames(61);
        play.tap(400, DIALOG_BUTTON_Y);
        assertEquals("scores", play.game.screen);
        // The score is the unused rails times 100: (150 − 108) × 100 = 4200, saved under
        // scoresLevel35.
        assertEquals((150 - 108) * 100, prefs().getInt("scoresLevel35", -1));
    }

    @Test
    public void anUnbridgedTrainFallsAndCloseReplaysTheLevel()
    {
        // Level 4's canyon, three rails wide, is too wide for the train to cross on its own.
        prefs().edit().putInt("level", 4).commit();
        Play play = new Play();
        play.startLevel(4);
        // With no rails, 600 frames are enough for the train to fall and the level to end as
        // "lose".
        play.runTrain(600);
        assertEquals("lose", play.game.pendingResult);
        play.frames(61);
        assertTrue(play.shownTexts().containsAll(List.of("TRY ONCE MORE!", "CLOSE")));
        // Close restarts the same level with ended cleared. Losing unlocks nothing, so the saved
        // level is still the 4 written at the start.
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
        // Back is tapped while the result is pending. After restarting level 1, the old run's
        // dialog must not appear within the 61 frames, and start must still release the train.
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
        play.drag(360, 240, 400, 240);
        play.runTrain(20);
        // (28, 452) toggles pause. While paused, ten frames must leave the train's x exactly
        // unchanged, and a second tap resumes it.
        play.tap(28, 452);
        float x = play.game.trainBody.getPosition().x;
        play.frames(10);
        assertEquals(x, play.game.trainBody.getPosition().x, 0f);
        play.tap(28, 452);
        play.frames(10);
        assertNotEquals(x, play.game.trainBody.getPosition().x);
        // Sound starts on at sprite frame x 0. (80, 452) mutes it and changes the frame.
        assertEquals(0f, frameX(play.game.soundButton), 0f);
        play.tap(80, 452);
        assertFalse(play.game.soundOn);
        assertNotEquals(0f, frameX(play.game.soundButton));
        // (28, 27) restarts the level, removing the laid rail and resetting the counter to 0/4.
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
        // A drag that starts off the nodes pans instead of laying rails. The finger moves 600
        // pixels left in steps of 60, and the camera's x must settle at exactly 600.
        play.touch(MotionEvent.ACTION_DOWN, 700, 400);
        for (int x = 640; x >= 100; x -= 60)
        {
            play.touch(MotionEvent.ACTION_MOVE, x, 400);
        }
        play.touch(MotionEvent.ACTION_UP, 100, 400);
        assertEquals(600f, play.game.camera.position.x, 0f);
        assertEquals(0, play.game.linesBuilt);
        // Spreading for 40 steps zooms in until the zoom holds between 0.24 and 0.25. Closing for
        // 100 steps zooms out until it holds between 1 and 1.01.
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
        // Holding + for ten frames steps up only one level, so a held key does not repeat each
        // frame.
        play.key(KeyEvent.KEYCODE_PLUS, 10);
        assertEquals(2, play.game.currentLevel);
        assertTrue(play.shownTexts().contains("Level: 2"));
        play.key(KeyEvent.KEYCODE_MINUS, 10);
        assertEquals(1, play.game.currentLevel);
        play.key(KeyEvent.KEYCODE_O, 1);
        assertTrue(play.game.debugDraw);
        // Back in a level returns to the menu, and Back on the menu must call System.exit(0).
        play.key(KeyEvent.KEYCODE_BACK, 1);
        assertEquals("menu", play.game.screen);
        // This manager allows everything except exit, which it turns into an exception carrying
        // the status. The previous manager is restored in finally, so the test runner keeps its
        // own.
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
        // A saved entry in slot 1 must appear on the scores screen by name and score, among ten
        // numbered rows.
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
        winWithDeck(first, 5);
        // Dismissing the result saves progress. The second Play then starts a new activity that
        // must read it back.
        first.frames(61);
        first.tap(400, DIALOG_BUTTON_Y);
        Play next = new Play();
        next.click(next.button("bMenu0"));
        // Winning level 5 unlocks 6, so 35 − 6 = 29 level buttons still show X.
        assertEquals(6, next.game.unlockedLevel);
        List<String> texts = next.shownTexts();
        assertEquals(29, Collections.frequency(texts, "X"));
        assertTrue(texts.contains("300"));
        assertEquals(300, next.game.totalScore);
        // levelStars is indexed from zero, so index 4 holds level 5.
        assertEquals(2, (int) next.game.levelStars.get(4));
    }
}
