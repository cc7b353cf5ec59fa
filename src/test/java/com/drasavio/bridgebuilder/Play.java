package com.drasavio.bridgebuilder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import device.GpuStandIn;

/** Starts the launcher as Robolectric does, with the device stand-in playing the GL thread. */
class Play
{
    final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
    final AndroidLauncher activity = controller.get();
    final GpuStandIn gpu;
    final BridgeBuilderGame game = (BridgeBuilderGame) activity.getApplicationListener();
    final View view = ((AndroidGraphics) activity.getGraphics()).getView();
    final int height;

    Play()
    {
        this(800, 480);
    }

    /** On a screen of that size: the game scales its sizes to the width. */
    Play(int width, int height)
    {
        gpu = new GpuStandIn(activity, width, height);
        this.height = height;
        frames(1);
    }

    void frames(int count)
    {
        gpu.frames(count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses, moves or lifts a finger at screen (x, y), y down, as the view gets it. */
    void touch(int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        frames(1);
    }

    /** A tap at screen (x, y), y down. */
    void tap(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap on the button's centre. */
    void click(Actor button)
    {
        tap(button.getX() + button.getWidth() / 2, height - (button.getY() + button.getHeight() / 2));
    }

    /** Two fingers at the screen's top, spread from 100 pixels apart or closed from 300. */
    void pinch(int steps, boolean spread)
    {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i <= steps + 1; i++)
        {
            float half = spread ? 50 + 5 * Math.min(i, steps) : 150 - Math.min(i, steps);
            at[0].x = 400 - half;
            at[1].x = 400 + half;
            at[0].y = at[1].y = 10;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                : i > steps ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 0)
            {
                touch(MotionEvent.ACTION_DOWN, at[0].x, at[0].y);
            }
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, at[0].x, at[0].y);
    }

    /** From the menu: PLAY, then the level's button. */
    void startLevel(int level)
    {
        click(button("bMenu0"));
        click(button(String.valueOf(level - 1)));
    }

    /** Taps the start button, then plays until the level ends or the frames run out. */
    void runTrain(int maxFrames)
    {
        tap(772, 452);
        for (int i = 0; i < maxFrames && !game.ended; i++)
        {
            frames(1);
        }
    }

    /** A finger laid on world point (x, y) and drawn through each next point, one frame a step. */
    void drag(float... points)
    {
        for (int i = 0; i < points.length; i += 2)
        {
            Vector3 screen = game.camera.project(new Vector3(points[i], points[i + 1], 0));
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, screen.x, height - screen.y);
            frames(1);
        }
        Vector3 last = game.camera.project(new Vector3(points[points.length - 2], points[points.length - 1], 0));
        touch(MotionEvent.ACTION_UP, last.x, height - last.y);
    }

    void key(int keyCode, int frames)
    {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frames(frames);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(1);
    }

    Actor button(String name)
    {
        for (Actor button : buttons())
        {
            if (name.equals(button.getName()))
            {
                return button;
            }
        }
        throw new AssertionError("no button " + name + " on " + game.screen);
    }

    /** The labels the UI stage shows, as their texts. */
    List<String> shownTexts()
    {
        List<String> texts = new ArrayList<>();
        for (Actor actor : shown(game.uiStage.getRoot(), new ArrayList<>()))
        {
            if (actor instanceof Label)
            {
                texts.add(((Label) actor).getText().toString());
            }
        }
        return texts;
    }

    /** The UI stage's actors that react to a click, in the order they were added. */
    List<Actor> buttons()
    {
        List<Actor> buttons = new ArrayList<>();
        for (Actor actor : shown(game.uiStage.getRoot(), new ArrayList<>()))
        {
            if (actor.getListeners().size > 0 && actor.isTouchable())
            {
                buttons.add(actor);
            }
        }
        return buttons;
    }

    private static List<Actor> shown(Group group, List<Actor> actors)
    {
        for (Actor actor : group.getChildren())
        {
            if (actor.isVisible())
            {
                actors.add(actor);
                if (actor instanceof Group)
                {
                    shown((Group) actor, actors);
                }
            }
        }
        return actors;
    }
}
