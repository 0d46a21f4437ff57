/*
 * Sets reminder lead times from the settings page (pager item 2) of HomeActivity through an
 * hour-and-minute picker dialog. The chosen values show as subtitles, survive a new activity, and
 * start NotificationService. The test then stores a course starting in 60 minutes and an exam in
 * 30 minutes and runs the service directly, counting posted notifications. The exam is marked as
 * noticed after its first reminder, and turning the class reminder off leaves nothing to post.
 */
package com.mellario.classschedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.bean.*;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static HomeActivity tab() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.vp_viewpager)).setCurrentItem(2);
        idle();
        return a;
    }

    // Clicks a row and answers the picker: a time, or do-not-notice when h < 0.
    static void pick(HomeActivity a, int row, int h, int m) {
        // The row click opens the picker, and the newest AlertDialog is taken to be that picker.
        a.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (h >= 0) {
            ((NumberPicker) d.findViewById(R.id.np_hour)).setValue(h);
            ((NumberPicker) d.findViewById(R.id.np_minute)).setValue(m);
        }
        // The neutral button means do not remind; the positive button stores the hour and minute
        // just set.
        d.getButton(h < 0 ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String text(HomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int check(NotificationManager nm) {
        // Clearing first means the count covers only this run; each call builds a new service and
        // runs onStartCommand once.
        nm.cancelAll();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        return shadowOf(nm).size();
    }

    @Test
    public void remindersFromSettingsTab() {
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity a = tab();
        // 1 h 30 min reads "提前1小时30分钟", and 0 h 45 min reads "提前45分钟" with no hour part.
        pick(a, R.id.rl_class_time, 1, 30);
        pick(a, R.id.rl_examination_time, 0, 45);
        assertEquals("提前1小时30分钟", text(a, R.id.tv_class_time_set));
        assertEquals("提前45分钟", text(a, R.id.tv_examination_time_set));
        assertEquals(NotificationService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        a = tab();
        assertEquals("提前1小时30分钟", text(a, R.id.tv_class_time_set));
        assertEquals("提前45分钟", text(a, R.id.tv_examination_time_set));
        // A fresh activity starts the service again while reminders are on.
        assertNotNull(shadowOf(a).getNextStartedService());

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 60);
        String[] days = app.getResources().getStringArray(R.array.week_string_array);
        Course course = new Course();
        course.setCourseName("数学");
        // Calendar numbers Sunday 1 to Saturday 7, and (day + 5) % 7 turns Monday (2) into index 0
        // and Sunday (1) into 6. The start time is minutes since midnight, for example 14:20 gives
        // 860.
        course.getTimeItems().add(new AddCourseTimeItem(days[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7],
                c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), 0, R.drawable.second_icon_time));
        CourseTable table = new CourseTable("t", "2024-01-01", false);
        table.getCourseItems().add(course);
        table.save();
        SharePreferenceUtil.put("COURSE_TABLE_ID", table.getCourseTableId());
        // c was now plus 60 minutes, so the exam falls at now plus 30: inside the 45-minute exam
        // lead, while the class at now plus 60 is inside the 90-minute class lead.
        c.add(Calendar.MINUTE, -30);
        Time t = new Time();
        t.setYear(c.get(Calendar.YEAR));
        // Calendar months run 0 to 11, while Time is given 1 to 12.
        t.setMonth(c.get(Calendar.MONTH) + 1);
        t.setDay(c.get(Calendar.DAY_OF_MONTH));
        t.setHour(c.get(Calendar.HOUR_OF_DAY));
        t.setMinute(c.get(Calendar.MINUTE));
        Exam exam = new Exam();
        exam.setName("英语");
        exam.setTime(t);
        exam.save();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are one for the class and one for the exam.
        assertEquals(2, check(nm));
        // Passing true loads the exam eagerly so its flag is read from the saved row.
        assertTrue(DataSupport.findAll(Exam.class, true).get(0).isAlreadyNotice());
        // A new service would remind of the class again, but not of the exam.
        assertEquals(1, check(nm));

        // With the class reminder off and the exam already noticed, a new run posts nothing.
        pick(a, R.id.rl_class_time, -1, 0);
        assertEquals("不提醒", text(a, R.id.tv_class_time_set));
        assertEquals(0, check(nm));
    }
}
