package com.mellario.classschedule.util;

import com.mellario.classschedule.R;

public class StringUtil {

    /**
     * Lead time text of a reminder, e.g. (1, 30) gives "提前1小时30分钟". 0:00 gives the do-not-notice
     * text.
     */
    public static String formatTime(int hour, int minute) {
        if (hour == 0 && minute == 0) {
            return ResourceUtil.getString(R.string.donot_notice);
        }
        return "提前" + (hour > 0 ? hour + "小时" : "") + (minute > 0 ? minute + "分钟" : "");
    }
}
