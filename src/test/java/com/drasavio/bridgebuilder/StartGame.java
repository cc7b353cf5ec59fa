package com.drasavio.bridgebuilder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program in its Android host (see README): plays three seconds of frames, prints what
 * the screen shows and closes it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
    @Test
    public void start()
    {
        Play play = new Play();
        play.frames(180);
        System.out.println("Screen: " + play.game.screen);
        for (String text : play.shownTexts())
        {
            System.out.println("  label  " + text);
        }
        for (Actor button : play.buttons())
        {
            System.out.printf("  button %s at (%.0f, %.0f) size %.0f x %.0f%n", button.getName(), button.getX(), button.getY(), button.getWidth(), button.getHeight());
        }
        play.activity.finish();
        play.gpu.playDestroyFrame();
        play.controller.pause().stop().destroy();
        System.out.println("Closed.");
    }
}
