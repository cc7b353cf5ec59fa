/*
 * Resolves color state lists and drawables for a Context. On API 23 and later colors come straight
 * from the platform. Below that, a per-Context cache keyed by resource id is checked first; on a
 * miss the resource is inflated from XML with the context's theme and cached, and if that yields
 * nothing ContextCompat resolves it. Each cache entry keeps the Configuration it was built under
 * and is dropped once the context's configuration differs. Cache reads and writes are serialized
 * on cacheLock, and drawables go to ResourceManagerInternal.
 */
package appcompat.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

public final class CompatResources
{
    /**
     * One TypedValue per thread, reused and overwritten by every isColorResource call instead of
     * allocating one per lookup.
     */
    private static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected along with its cached lists; each SparseArray maps
     * resource id to entry.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorStateListCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void addCachedColorStateList(Context context, int i, ColorStateList colorStateList)
    {
        synchronized (cacheLock)
        {
            SparseArray<CacheEntry> cacheEntrySparseArray = colorStateListCache.get(context);
            if (cacheEntrySparseArray == null)
            {
                cacheEntrySparseArray = new SparseArray<>();
                colorStateListCache.put(context, cacheEntrySparseArray);
            }
            // If the id is already present, SparseArray.append falls back to put, so the newer
            // entry replaces the old one.
            cacheEntrySparseArray.append(i, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int i)
    {
        synchronized (cacheLock)
        {
            SparseArray<CacheEntry> cacheEntrySparseArray = colorStateListCache.get(context);
            if (cacheEntrySparseArray != null && cacheEntrySparseArray.size() > 0)
            {
                CacheEntry cacheEntry = cacheEntrySparseArray.get(i);
                if (cacheEntry != null)
                {
                    // After a configuration change such as rotation or a night-mode switch the
                    // entry is stale, so it is removed and null is returned and the caller
                    // inflates afresh.
                    if (!cacheEntry.configuration.equals(context.getResources().getConfiguration()))
                    {
                        cacheEntrySparseArray.remove(i);
                    } else return cacheEntry.colorStateList;
                }
            }
            return null;
        }
    }

    public static ColorStateList getColorStateList(Context context, int i)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return context.getColorStateList(i);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, i);
        if (cachedColorStateList != null)
        {
            return cachedColorStateList;
        }
        ColorStateList inflateColorStateList = inflateColorStateList(context, i);
        if (inflateColorStateList != null)
        {
            addCachedColorStateList(context, i, inflateColorStateList);
            return inflateColorStateList;
        }
        // Reached when the id is a plain color value or XML inflation failed.
        return ContextCompat.getColorStateList(context, i);
    }

    public static Drawable getDrawable(Context context, int i)
    {
        return ResourceManagerInternal.get().getDrawable(context, i);
    }

    private static TypedValue getTypedValue()
    {
        TypedValue typedValue = tempValue.get();
        if (typedValue == null)
        {
            typedValue = new TypedValue();
            tempValue.set(typedValue);
        }
        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int i)
    {
        // A plain color value has no XML to parse, so returning null sends getColorStateList on to
        // its ContextCompat fallback.
        if (isColorResource(context, i))
            return null;
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(i);
        try
        {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        }
        catch (Exception e)
        {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
        finally
        {
            // Runs on success and failure alike, so the parser is released even when inflation
            // throws.
            xml.close();
        }
    }

    private static boolean isColorResource(Context context, int i)
    {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // resolveRefs is true, so a reference to a color resolves to its final value and counts as
        // a color; for example an ARGB8 literal has type TYPE_INT_COLOR_ARGB8, which lies inside
        // the checked range.
        resources.getValue(i, typedValue, true);
        int type = typedValue.type;
        return (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT);
    }

    private static class CacheEntry
    {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList, Configuration configuration)
        {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
