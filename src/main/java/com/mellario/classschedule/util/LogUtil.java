/*
 * Wraps android.util.Log behind one process-wide threshold that setLevel changes for every later
 * call.
 */
package com.mellario.classschedule.util;

import android.util.Log;

/**
 * 日志: 只输出优先级不低于 level 的日志 (android.util.Log 的级别).
 */
public class LogUtil {
    private static int level = Log.VERBOSE;

    public static void setLevel(int l) {
        level = l;
    }

    public static void d(String tag, String msg) {
        // Log priorities rise from VERBOSE to ASSERT; e.g. after setLevel(Log.INFO), DEBUG (3) is
        // below INFO (4) and nothing is written.
        if (Log.DEBUG >= level) Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (Log.INFO >= level) Log.i(tag, msg);
    }
}
