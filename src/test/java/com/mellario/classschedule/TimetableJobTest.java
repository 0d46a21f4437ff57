/*
 * Adds, reopens, edits and deletes courses on MainActivity's timetable grid. The first opening
 * with no table starts AddNewActivity, which creates one. Later openings show the grid, where taps
 * are placed by weekday header and hour label and each tap opens the course dialog. Each block
 * must cover its tapped cell and must still be there after a new MainActivity is built. The stored
 * course names are checked as blocks are renamed, deleted and refused.
 */
package com.mellario.classschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetableJobTest {
    /**
     * Set by open(); every lookup helper reads the grid of the most recently opened activity.
     */
    private Activity main;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Every child of the grid is read as a TextView, and only those whose text exactly equals the
     * given string are kept.
     */
    private List<View> views(String text) {
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.grid_frame_layout);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text.contentEquals(((TextView) grid.getChildAt(i)).getText())) found.add(grid.getChildAt(i));
        }
        return found;
    }

    /** Centre of the cell below the weekday header, beside the hour label. */
    private float[] cell(int day, int hour) {
        // The x position comes from the weekday header and the y position from the hour label; for
        // example, hour 8 is found through "08:00".
        View head = views(main.getResources().getStringArray(R.array.week_string_array)[day]).get(0);
        View time = views(String.format("%02d:00", hour)).get(0);
        // The centre of each view: a header from 100 to 160 gives x = 130.
        return new float[]{(head.getLeft() + head.getRight()) / 2f, (time.getTop() + time.getBottom()) / 2f};
    }

    private void tap(int day, int hour) {
        float[] p = cell(day, hour);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN and an UP at the same point make a tap for the grid's touch handling, which
            // opens the course dialog.
            main.findViewById(R.id.grid_frame_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
        }
        idle();
    }

    private void fill(String name, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText(name);
        dialog.findViewById(button).performClick();
        idle();
    }

    private void assertBlock(String name, int day, int hour) {
        // Exactly one view may show the name, so a leftover or duplicated block fails.
        assertEquals(1, views(name).size());
        View block = views(name).get(0);
        float[] p = cell(day, hour);
        // The tapped point has to lie strictly inside the block.
        assertTrue(block.getLeft() < p[0] && p[0] < block.getRight() && block.getTop() < p[1] && p[1] < block.getBottom());
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Reads the courses of the table whose id is currently stored, in stored order.
        long id = SharePreferenceUtil.getLong("COURSE_TABLE_ID");
        for (Course course : DataSupport.find(CourseTable.class, id).getCourseItems()) names.add(course.getCourseName());
        return names;
    }

    @Test
    public void coursesAddedInCellsAreStoredEditedAndDeleted() {
        // With no table saved yet, opening MainActivity starts AddNewActivity.
        Intent next = shadowOf(open()).getNextStartedActivity();
        assertEquals(AddNewActivity.class.getName(), next.getComponent().getClassName());
        Activity addNew = Robolectric.buildActivity(AddNewActivity.class, next).setup().get();
        ((EditText) addNew.findViewById(R.id.add_new_name_edit_view)).setText("大一上");
        addNew.findViewById(R.id.add_new_done_button).performClick();

        open();
        tap(1, 8);
        fill("数学", R.id.dialog_course_confirm);
        tap(3, 10);
        fill("英语", R.id.dialog_course_confirm);
        assertBlock("数学", 1, 8);
        assertBlock("英语", 3, 10);

        // A fresh activity rebuilds its blocks from the store, so they must reappear at the same
        // cells.
        open();
        assertBlock("数学", 1, 8);
        assertBlock("英语", 3, 10);
        assertEquals(Arrays.asList("数学", "英语"), stored());

        // Clicking an existing block opens the course dialog for it; confirming with a new name
        // replaces the block and the stored name.
        views("数学").get(0).performClick();
        fill("物理", R.id.dialog_course_confirm);
        assertBlock("物理", 1, 8);
        assertTrue(views("数学").isEmpty());

        views("英语").get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_course_delete).performClick();
        idle();
        assertTrue(views("英语").isEmpty());
        assertEquals(Arrays.asList("物理"), stored());

        tap(5, 12);
        // An empty name is refused with a MaterialDialog, and the stored list stays unchanged.
        fill("", R.id.dialog_course_confirm);
        MaterialDialog refusal = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.course_name_cannot_be_null), refusal.getContentView().getText().toString());
        assertEquals(Arrays.asList("物理"), stored());
    }
}
