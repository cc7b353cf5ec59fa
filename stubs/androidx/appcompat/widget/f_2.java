// Stand-in for androidx.appcompat's resource manager (not served here): hands on to the
// framework, which loads the drawable.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class f_2
{
    private static final f_2 INSTANCE = new f_2();

    public static f_2 n()
    {
        return INSTANCE;
    }

    public Drawable p(Context context, int id)
    {
        return context.getDrawable(id);
    }
}
