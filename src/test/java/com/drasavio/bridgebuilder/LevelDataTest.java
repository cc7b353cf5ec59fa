/*
 * Checks the level layouts against the game's own limits. There must be one layout per level up to
 * maxLevel, each with 76 cells valued 0 to 2 and two cells of 2 on one row. A breadth-first search
 * over the non-zero cells must join those two cells within the level's rail target.
 */
package com.drasavio.bridgebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every layout must suit the code that reads it and be bridgeable within its level's rails. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest
{
    @Test
    public void eachLayoutHasTwoAnchorsOnARowJoinedWithinItsRailCount()
    {
        // Only loadStrings runs on this game, filling what maxLevel and levelTargets are read for,
        // so no host is passed.
        BridgeBuilderGame game = new BridgeBuilderGame(null);
        game.loadStrings();
        int[][] layouts = new LevelData().layouts;
        assertEquals(game.maxLevel, layouts.length);
        for (int level = 0; level < layouts.length; level++)
        {
            int[] layout = layouts[level];
            // 76 = 19 columns × 4 rows, so cell i is column i % 19 and row i / 19.
            assertEquals(76, layout.length);
            int first = -1;
            int second = -1;
            for (int i = 0; i < layout.length; i++)
            {
                assertTrue(layout[i] >= 0 && layout[i] <= 2);
                if (layout[i] == 2)
                {
                    // A third cell of 2 fails here, naming the level.
                    assertEquals("level " + (level + 1), -1, second);
                    if (first < 0) first = i;
                    else second = i;
                }
            }
            assertEquals(first / 19, second / 19);
            // Rails join neighbouring nodes in eight directions; count the fewest from anchor to anchor.
            int[] rails = new int[76];
            Arrays.fill(rails, -1);
            rails[first] = 0;
            ArrayDeque<Integer> queue = new ArrayDeque<>(java.util.List.of(first));
            while (!queue.isEmpty())
            {
                int at = queue.poll();
                for (int dy = -1; dy <= 1; dy++)
                {
                    for (int dx = -1; dx <= 1; dx++)
                    {
                        // For example, cell 20 is column 1, row 1; with dx = −1 and dy = −1 it
                        // reaches cell 0.
                        int x = at % 19 + dx;
                        int y = at / 19 + dy;
                        int next = y * 19 + x;
                        // Only cells inside the grid, non-zero in the layout and not yet reached
                        // are queued. Each cell's count is therefore the fewest rails from the
                        // first anchor.
                        if (x >= 0 && x < 19 && y >= 0 && y < 4 && layout[next] != 0 && rails[next] < 0)
                        {
                            rails[next] = rails[at] + 1;
                            queue.add(next);
                        }
                    }
                }
            }
            // rails[second] stays −1 when no path exists, which fails the first condition.
            assertTrue("level " + (level + 1), rails[second] > 0 && rails[second] <= game.levelTargets[level]);
        }
    }
}
