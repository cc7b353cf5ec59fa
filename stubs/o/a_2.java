// Stand-in for androidx's ContextCompat (not served here): hands on to the framework.
package o;

import android.content.Context;
import android.content.res.ColorStateList;

public final class a_2
{
    public static ColorStateList a(Context context, int id)
    {
        return context.getResources().getColorStateList(id, context.getTheme());
    }
}
