/*
 * Reads strings, colours and id arrays from resources; getString and getColor go through the
 * LitePal application context, so callers need no Context of their own.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

import org.litepal.LitePalApplication;

public class ResourceUtil {

    public static String getString(int resId) {
        return LitePalApplication.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(LitePalApplication.getContext(), resId);
    }

    /**
     * @return the resource ids held by an &lt;array&gt; resource.
     */
    public static int[] getResourceIdArray(Context context, int arrayRes) {
        // Each entry is read as a resource id, 0 where an item isn't a reference; recycle frees
        // the TypedArray, so it must come after the last read.
        TypedArray ta = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[ta.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return ids;
    }
}
