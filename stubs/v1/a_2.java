// Stand-in for Google's ad SDK (not served here): the interstitial. A load hands the ad to its
// callback later, on the main looper; showing it only logs, since nothing is fetched or drawn. An ad
// is shown once: asked again, it refuses.
package v1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class a_2
{
    private final String adUnitId;
    private boolean shown;

    private a_2(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public static void a(Context context, String adUnitId, m1.e_2 request, b_2 callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> callback.b(new a_2(adUnitId)));
    }

    public void d(Activity activity)
    {
        Log.i("Ads", "interstitial " + adUnitId + (shown ? " already shown, not shown again" : " shown"));
        shown = true;
    }
}
