// Stand-in for Google's ad SDK (not served here): the banner view. Nothing is fetched or shown;
// a load reports "loaded" to the listener later, on the main looper, as the real one does.
package m1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class h_2 extends View
{
    private b_2 listener;
    private String adUnitId;
    private f_2 adSize;

    public h_2(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f_2 adSize)
    {
        this.adSize = adSize;
        setMinimumWidth(adSize.width);
        setMinimumHeight(adSize.height);
    }

    public void setAdListener(b_2 listener)
    {
        this.listener = listener;
    }

    public void b(e_2 request)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
            {
                listener.r();
            }
        });
    }
}
