// Stand-in for Google's ad SDK (not served here): the SDK's start; it reports completion to the
// listener on the main looper.
package m1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class m_2
{
    public static void a(Context context, r1.c_2 listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new r1.b_2()));
    }
}
