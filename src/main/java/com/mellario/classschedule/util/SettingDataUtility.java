/*
 * Builds the two-level data for the settings list: two groups of two children, where the
 * notification children carry the current reminder lead time read from SharePreferenceUtil as
 * their second value and the others carry null.
 */
package com.mellario.classschedule.util;

import android.content.Context;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.ArrayList;

/**
 * Groups of the settings list: notification {class, exam} and other {suggestions, rate}.
 */
public class SettingDataUtility {

    public static ArrayList<SettingItem> getSettingData(Context context) {
        SettingItem notification = new SettingItem(context.getString(R.string.setting_group_notification), null);
        // These keys are aliases of the class reminder keys in SharePreferenceUtil, so whatever is
        // written under KEY_COURSE_ALARM or KEY_CLASS_TIME is what shows here.
        notification.getChildren().add(new SettingItem(context.getString(R.string.setting_group_notification_child_class),
                leadTimeText(SharePreferenceUtil.CLASS_NOTIFICATION_ENABLED, SharePreferenceUtil.CLASS_NOTIFICATION_TIME)));
        notification.getChildren().add(new SettingItem(context.getString(R.string.setting_group_notification_child_exam),
                leadTimeText(SharePreferenceUtil.EXAM_NOTIFICATION_ENABLED, SharePreferenceUtil.EXAM_NOTIFICATION_TIME)));

        SettingItem other = new SettingItem(context.getString(R.string.setting_group_other), null);
        other.getChildren().add(new SettingItem(context.getString(R.string.setting_group_other_child_suggestions), null));
        other.getChildren().add(new SettingItem(context.getString(R.string.setting_group_other_child_rate), null));

        ArrayList<SettingItem> groups = new ArrayList<>();
        groups.add(notification);
        groups.add(other);
        return groups;
    }

    // The stored lead time (minutes) while the reminder is on, else the do-not-notice text.
    private static String leadTimeText(String enabledKey, String minutesKey) {
        // A key never written reads as false, so a fresh install shows the do-not-notice text.
        if (!SharePreferenceUtil.getBoolean(enabledKey)) {
            return ResourceUtil.getString(R.string.donot_notice);
        }
        int minutes = SharePreferenceUtil.getInt(minutesKey);
        // Splits the stored minutes into hours and minutes, e.g. 90 gives formatTime(1, 30) and
        // "提前1小时30分钟"; a stored 0, also the default, turns into the do-not-notice text there.
        return StringUtil.formatTime(minutes / 60, minutes % 60);
    }
}
