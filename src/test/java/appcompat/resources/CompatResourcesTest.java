/*
 * Runs CompatResources under Robolectric against framework resources. A framework colour id must
 * resolve to a stateful ColorStateList and a framework drawable id to a non-null drawable. An id
 * that no resource defines must throw Resources.NotFoundException.
 */
package appcompat.resources;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatResourcesTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void givesAColourStateListAndADrawableById()
    {
        ColorStateList colors = CompatResources.getColorStateList(context, android.R.color.primary_text_dark);
        assertTrue(colors.isStateful());
        assertNotNull(CompatResources.getDrawable(context, android.R.drawable.btn_default));
    }

    @Test(expected = Resources.NotFoundException.class)
    public void anUnknownColourIdIsNotFound()
    {
        // The test expects no resource under this id, so the lookup must throw instead of
        // returning null.
        CompatResources.getColorStateList(context, 0x7f0affff);
    }
}
