/*
 * Converts dp to pixels and answers screen-size questions from the application's current
 * configuration.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.Configuration;

import org.litepal.LitePalApplication;

public class ViewSizeUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10dp at density 1.5 gives
        // 15, and 3dp gives 5 (4.5 + 0.5).
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Configuration config() {
        return LitePalApplication.getContext().getResources().getConfiguration();
    }

    /** smallest width >= 600dp */
    public static boolean isTablet() {
        // Smallest width does not change with rotation, so this answer stays fixed, while
        // isNarrowScreen uses the current width and can flip when the screen turns.
        return config().smallestScreenWidthDp >= 600;
    }

    /** current width < 600dp */
    public static boolean isNarrowScreen() {
        return config().screenWidthDp < 600;
    }

    public static boolean isBannerAtBottom() {
        return !isTablet();
    }
}
