package com.drasavio.bridgebuilder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
    final GpuStandIn gpu = new GpuStandIn(activity, 800, 480);
    final BridgeBuilderGame game = (BridgeBuilderGame) activity.getApplicationListener();
    final View view = ((AndroidGraphics) activity.getGraphics()).getView();

    Play()
    {
        frames(1);
    }

    void frames(int count)
    {
        gpu.frames(count);
        shadowOf(Looper.getMainLooper()).idle();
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
