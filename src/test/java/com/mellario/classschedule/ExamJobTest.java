/*
 * Drives the exam page of HomeActivity under Robolectric, from adding exams to deleting one. Each
 * added exam goes through the add icon to AddExamActivity, which takes a name and then a date
 * dialog followed by a time dialog. AddExamActivity's result is handed back to the home screen,
 * and the exam list is read from the laid-out RecyclerView. The rows are checked again after the
 * first activity is destroyed and a new one is built, which shows they come from the LitePal
 * store. Delete mode then removes the first exam, and the test confirms that only the other exam
 * stays stored.
 */
package com.mellario.classschedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.AddExamActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.bean.Exam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamJobTest {

    /**
     * Runs every task queued on the main looper, so posted page changes, dialogs and adapter
     * updates have finished before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast holds only while the newest dialog shown is a MaterialDialog; each use here follows
     * a click that opens one.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static ActivityController<HomeActivity> examTab() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        idle();
        return c;
    }

    private static RecyclerView list(HomeActivity home) {
        RecyclerView rv = home.findViewById(R.id.recycler_view);
        // Robolectric gives the RecyclerView no layout pass of its own, so an exact 480x1600
        // measure and layout make it bind child views; only rows that fit in 1600 px are seen by
        // getChildCount.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static List<String> rows(HomeActivity home) {
        RecyclerView rv = list(home);
        List<String> rows = new ArrayList<>();
        // Each row becomes its name, a space and its time text, for example "高数 2030-1-15 周二
        // 09:05".
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.exam_item_name)).getText() + " "
                    + ((TextView) rv.getChildAt(i).findViewById(R.id.exam_item_time)).getText());
        }
        return rows;
    }

    /** Month m is DatePicker's 0-11; the first exam (m == 0) also tries an empty name. */
    private static void addExam(HomeActivity home, String name, int y, int m, int d, int h, int min) {
        home.findViewById(R.id.iv_icon).performClick();
        idle();
        // The icon starts AddExamActivity for a result; the same intent is passed back at the end
        // so home treats the reply as the answer to this request.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AddExamActivity.class.getName(), started.getComponent().getClassName());
        AddExamActivity add = Robolectric.buildActivity(AddExamActivity.class, started).setup().get();
        if (m == 0) { // an empty name is refused with the screen's dialog
            add.findViewById(R.id.toolbar_done_text_view).performClick();
            assertEquals(add.getString(R.string.exam_name_cannot_be_null), dialog().getContentView().getText().toString());
            assertFalse(add.isFinishing());
        }
        ((EditText) add.findViewById(R.id.add_exam_name_eidt_view)).setText(name);
        add.findViewById(R.id.add_exam_chosse_time_button).performClick();
        idle();
        ((DatePicker) dialog().getCustomView()).updateDate(y, m, d);
        idle();
        TimePicker tp = (TimePicker) dialog().getCustomView();
        tp.setCurrentHour(h);
        tp.setCurrentMinute(min);
        add.findViewById(R.id.toolbar_done_text_view).performClick();
        // Finishing is the only sign that the done click accepted the name and time.
        assertTrue(add.isFinishing());
        // Hands AddExamActivity's result intent to the home activity as RESULT_OK, the way the
        // framework would on return.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();
    }

    @Test
    public void examsAreAddedListedKeptAndDeleted() {
        ActivityController<HomeActivity> c = examTab();
        HomeActivity home = c.get();
        // Month 0 is January, shown as "2030-1-15"; month 11 at the next call is December, shown
        // as "2030-12-2", so the list prints the month one higher than DatePicker's value.
        addExam(home, "高数", 2030, 0, 15, 9, 5);
        addExam(home, "英语", 2030, 11, 2, 18, 30);
        List<String> expected = new ArrayList<>();
        expected.add("高数 2030-1-15 周二 09:05");
        expected.add("英语 2030-12-2 周一 18:30");
        assertEquals(expected, rows(home));
        // Destroying this activity and building a fresh one below means the second check can only
        // pass if the exams were saved.
        c.pause().stop().destroy();

        home = examTab().get();
        assertEquals(expected, rows(home));
        // The delete button enters delete mode, clicking the first row selects it, and exam_delete
        // asks for confirmation before removing anything.
        home.findViewById(R.id.exam_delete_image_button).performClick();
        list(home).getChildAt(0).performClick();
        home.findViewById(R.id.exam_delete).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        expected.remove(0);
        assertEquals(expected, rows(home));
        // The false argument tells LitePal not to load associated rows, which is enough to count
        // the rows and read names.
        List<Exam> stored = DataSupport.findAll(Exam.class, false);
        assertEquals(1, stored.size());
        assertEquals("英语", stored.get(0).getName());
    }
}
