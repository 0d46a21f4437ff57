package com.mellario.classschedule.util;

import com.mellario.classschedule.R;

import org.litepal.LitePalApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    /**
     * @param date "y-M-d" (trailing space allowed)
     * @return the weekday text from week_string_array (周一 first), or "" if the date can't be read
     */
    public static String getWeekOfDate(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("y-M-d", Locale.US).parse(date.trim()));
        } catch (ParseException e) {
            return "";
        }
        String[] week = LitePalApplication.getContext().getResources().getStringArray(R.array.week_string_array);
        return week[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }
}
