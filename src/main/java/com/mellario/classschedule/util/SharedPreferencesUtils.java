/*
 * Reads and writes preferences by value type: put goes through SharePreferenceUtil.put on the same
 * file, and get picks the typed getter from the default's class.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型读写偏好设置, 与 SharePreferenceUtil 同一个文件.
 */
public class SharedPreferencesUtils {

    public static void put(Context context, String key, Object value) {
        SharePreferenceUtil.put(SharePreferenceUtil.prefs(context).edit(), key, value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = SharePreferenceUtil.prefs(context);
        // The default's class decides the getter, e.g. get(ctx, k, 5) returns an Integer; a null
        // or other default reads a string, and a key stored with another type throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
