/*
 * Wraps one private SharedPreferences file; the getters and setters without a Context use the
 * LitePal application context, while prefs(Context) and put(Editor, ...) are shared with
 * SharedPreferencesUtils so both classes use the same file.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.litepal.LitePalApplication;

/**
 * 偏好设置. 指同一设置的常量取同一个键.
 */
public class SharePreferenceUtil {
    static final String FILE = "class_schedule";

    /** 课程提醒开关 */
    public static final String KEY_COURSE_ALARM = "class_notification_enabled";
    /**
     * These four names are one key, so a value written under any of them is read back under all of
     * them; changing the string behind KEY_COURSE_ALARM moves them all and leaves values stored
     * under the old string behind.
     */
    public static final String IS_OPEN_NOTICE = KEY_COURSE_ALARM;
    public static final String CLASS_NOTIFICATION_ENABLED = KEY_COURSE_ALARM;
    public static final String KEY_CLASS_TIME_OPEN = KEY_COURSE_ALARM;
    /** 考试提醒开关 */
    public static final String KEY_EXAM_ALARM = "exam_notification_enabled";
    public static final String IS_OPEN_EXAM_NOTICE = KEY_EXAM_ALARM;
    public static final String EXAM_NOTIFICATION_ENABLED = KEY_EXAM_ALARM;
    public static final String KEY_EXAMINATION_TIME_OPEN = KEY_EXAM_ALARM;
    /** 课程提前提醒的分钟数 */
    public static final String CLASS_NOTIFICATION_TIME = "class_notification_time";
    public static final String KEY_CLASS_TIME = CLASS_NOTIFICATION_TIME;
    /** 考试提前提醒的分钟数 */
    public static final String EXAM_NOTIFICATION_TIME = "exam_notification_time";
    public static final String KEY_EXAMINATION_TIME = EXAM_NOTIFICATION_TIME;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(LitePalApplication.getContext());
    }

    /**
     * Missing keys read as false, 0, or -1 for longs; reading a key stored with another type
     * throws ClassCastException, so each key must keep one type.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, -1);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, Object value) {
        put(prefs().edit(), key, value).apply();
    }

    static SharedPreferences.Editor put(SharedPreferences.Editor e, String key, Object value) {
        // Picks the typed putter from the runtime class; anything else, e.g. a Double, is stored
        // as its toString text, and null as a null string, which SharedPreferences treats as
        // removing the key.
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            e.putString(key, value == null ? null : value.toString());
        }
        return e;
    }
}
