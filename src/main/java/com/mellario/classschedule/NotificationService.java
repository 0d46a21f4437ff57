/*
 * onStartCommand cancels any pending check and runs checkTask at once. While either reminder is
 * enabled, the task posts itself again on the handler, so only one check loop runs at a time.
 * checkReminders reads the two switches and lead times from SharePreferenceUtil and passes the
 * same current time to checkClasses and checkExams. checkClasses walks the current table from
 * GlobalConfigure, and checkExams walks every stored exam; both use isDue for the time window and
 * post to show the notification. Classes are kept from repeating by the in-memory postedClasses
 * set, and exams by the alreadyNotice flag saved on each exam.
 */
package com.mellario.classschedule;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Posts the class and exam reminders once their stored lead time before the class or exam is
 * reached. Checks on every start and then once a minute; stops itself when both are off.
 */
public class NotificationService extends Service {
    private static final String CHANNEL_ID = "reminder";
    /**
     * Delay between checks: 60 * 1000 ms, which is one minute.
     */
    private static final long CHECK_INTERVAL = 60 * 1000;

    /**
     * Created with the service on the main thread, so every checkTask run happens on that thread
     * and runs never overlap.
     */
    private final Handler handler = new Handler();
    // Class reminders posted while the service lives: "year-dayOfYear|course|start".
    private final Set<String> postedClasses = new HashSet<>();
    /**
     * Each run either schedules the next run one interval later or, when checkReminders reports
     * both reminders off, stops the service, which ends the loop.
     */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (checkReminders()) {
                handler.postDelayed(this, CHECK_INTERVAL);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing a pending run first keeps repeated starts from stacking a second once-a-minute
        // loop on the handler.
        handler.removeCallbacks(checkTask);
        checkTask.run();
        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // never read here, so a restart with a null intent changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Dropping the pending run keeps checkTask from firing after the service is destroyed.
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    /**
     * Returns false when both reminders are off.
     */
    private boolean checkReminders() {
        boolean classOn = SharePreferenceUtil.getBoolean(SharePreferenceUtil.CLASS_NOTIFICATION_ENABLED);
        boolean examOn = SharePreferenceUtil.getBoolean(SharePreferenceUtil.EXAM_NOTIFICATION_ENABLED);
        long now = Calendar.getInstance().getTimeInMillis();
        if (classOn) {
            // The stored lead is in minutes; multiplying by 60000L does the sum in long, e.g. 15
            // minutes gives 900000 ms.
            checkClasses(now, SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTIFICATION_TIME) * 60000L);
        }
        if (examOn) {
            checkExams(now, SharePreferenceUtil.getInt(SharePreferenceUtil.EXAM_NOTIFICATION_TIME) * 60000L);
        }
        return classOn || examOn;
    }

    private void checkClasses(long now, long lead) {
        // With no current table, either none stored or its row gone, there are no class reminders
        // to check.
        CourseTable table = GlobalConfigure.getInstance().getCurrentCourseTable();
        if (table == null) {
            return;
        }
        String[] weekDays = getResources().getStringArray(R.array.week_string_array);
        // Today and tomorrow, so a lead time reaching back over midnight still reminds.
        for (int d = 0; d < 2; d++) {
            // Each pass starts from now and moves d days ahead; the weekday lookup below then maps
            // e.g. Monday (2) to (2 + 5) % 7 = 0 and Sunday (1) to 6.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(now);
            day.add(Calendar.DAY_OF_YEAR, d);
            // DAY_OF_WEEK is 1 for Sunday; the array starts with Monday.
            String weekDay = weekDays[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7];
            for (Course course : table.getCourseItems()) {
                for (AddCourseTimeItem item : course.getTimeItems()) {
                    int start = item.getStartTime();
                    // Moves the same calendar to the item's start on that day; start is minutes
                    // after midnight, e.g. 510 gives 08:30:00.000, and the date stays the same.
                    day.set(Calendar.HOUR_OF_DAY, start / 60);
                    day.set(Calendar.MINUTE, start % 60);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    // The key names one class on one calendar date, so the same course at the same
                    // time next week gets a new key.
                    String key = day.get(Calendar.YEAR) + "-" + day.get(Calendar.DAY_OF_YEAR) + "|" + course.getCourseName() + "|" + start;
                    // postedClasses.add runs only after the weekday and time checks pass and
                    // returns false for a key already there, so each class is posted once while
                    // the service lives; the set is in memory only and starts empty whenever the
                    // service is created.
                    if (weekDay.equals(item.getWeekDay()) && isDue(now, day.getTimeInMillis(), lead) && postedClasses.add(key)) {
                        // The key's hash is the notification id, so a second post with the same
                        // key would replace the first rather than add one.
                        post(key.hashCode(), getString(R.string.setting_group_notification_child_class),
                                getString(R.string.setting_class_text, course.getCourseName(), start / 60, start % 60));
                    }
                }
            }
        }
    }

    private void checkExams(long now, long lead) {
        // Passing true loads each exam's associated Time along with it, so getTime below is
        // filled.
        for (Exam exam : DataSupport.findAll(Exam.class, true)) {
            Time time = exam.getTime();
            if (exam.isAlreadyNotice() || time == null) {
                continue;
            }
            Calendar at = Calendar.getInstance();
            // clear zeroes seconds and milliseconds; Time counts months from 1 and Calendar from
            // 0, hence the minus one.
            at.clear();
            at.set(time.getYear(), time.getMonth() - 1, time.getDay(), time.getHour(), time.getMinute());
            if (isDue(now, at.getTimeInMillis(), lead)) {
                post(("exam" + exam.getBaseObjId()).hashCode(), getString(R.string.setting_group_notification_child_exam),
                        getString(R.string.setting_exam_text, exam.getName(), time.getMonth(), time.getDay(),
                                time.getHour(), time.getMinute(), exam.getPlace() == null ? "" : exam.getPlace()));
                // The flag is saved to the database, so an exam is reminded once even across
                // service restarts and is skipped from then on.
                exam.setAlreadyNotice(true);
                exam.save();
            }
        }
    }

    // The lead time before the event has been reached and the event has not begun.
    private static boolean isDue(long now, long eventTime, long lead) {
        // E.g. an event at 08:00 with a 15 minute lead is due from 07:45 up to but not at 08:00; a
        // lead of 0 leaves an empty window.
        return now >= eventTime - lead && now < eventTime;
    }

    private void post(int id, String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26; creating one that already exists with this id
        // does not add a second.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.setting_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Tapping the notification opens HomeActivity; FLAG_IMMUTABLE is added only from API 23,
        // where the flag exists.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.second_icon_time)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build());
    }
}
