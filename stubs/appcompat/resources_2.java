// Stand-in for the ad SDK's helpers (not served here) that take a native ad's Bundle events: a
// click (A), an impression (B) and a touch (C). Nothing is reported anywhere; each is logged.
package appcompat;

import android.os.Bundle;
import android.util.Log;

public final class resources_2
{
    public static void A(Bundle bundle)
    {
        Log.i("Ads", "click " + bundle);
    }

    public static boolean B(Bundle bundle)
    {
        Log.i("Ads", "impression " + bundle);
        return true;
    }

    public static void C(Bundle bundle)
    {
        Log.i("Ads", "touch " + bundle);
    }
}
