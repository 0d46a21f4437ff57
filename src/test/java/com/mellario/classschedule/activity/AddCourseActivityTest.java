/*
 * Tests the course editor, AddCourseActivity, when started from a grid cell and when opened on an
 * existing course. From a cell it adds time rows, deletes one, moves one to another weekday and
 * picks a colour. Done then returns RESULT_OK with only NEW_COURSE. Opening on a course and
 * editing returns NEW_COURSE with the change and OLD_COURSE as it was opened. Deleting returns
 * only OLD_COURSE, and an empty name is refused without a result.
 */
package com.mellario.classschedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddCourseActivityTest {

    private Activity start(Intent intent) {
        return Robolectric.buildActivity(AddCourseActivity.class, intent).setup().get();
    }

    /**
     * The assertions show what these indices produce: the first row comes out as 周二 starting at
     * 480 minutes.
     */
    private Intent onCell() {
        return new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class)
                .putExtra("EXTRA_START_TIME_INDEX_DATA", 2).putExtra("EXTRA_WEEK_DAY_INDEX_DATA", 1);
    }

    private Dialog editRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.course_list_view);
        // Clicking a row opens its edit dialog, which is then the newest dialog.
        list.performItemClick(null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savesEditedCourseThenDeletesIt() {
        Activity activity = start(onCell());
        ((EditText) activity.findViewById(R.id.add_course_name_eidt_view)).setText("高等数学");
        // Two clicks add two more rows, making three, so position 2 exists to delete.
        activity.findViewById(R.id.add_course_image_button).performClick();
        activity.findViewById(R.id.add_course_image_button).performClick();
        // the third row is removed in the dialog, the second moves to 周五
        editRow(activity, 2).findViewById(R.id.add_course_dialog_delete).performClick();
        Dialog dialog = editRow(activity, 1);
        ((NumberPicker) dialog.findViewById(R.id.add_course_dialog_week_picker)).setValue(4);
        dialog.findViewById(R.id.add_course_dialog_ok).performClick();
        ((LinearLayout) activity.findViewById(R.id.color_pick_container)).getChildAt(3).performClick();
        activity.findViewById(R.id.toolbar_done_text_view).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.hasExtra("OLD_COURSE"));
        Course course = result.getParcelableExtra("NEW_COURSE");
        assertEquals("高等数学", course.getCourseName());
        assertEquals(3, course.getMarkColorIndex());
        List<AddCourseTimeItem> items = course.getTimeItems();
        assertEquals(2, items.size());
        assertEquals("周二", items.get(0).getWeekDay());
        assertEquals(480, items.get(0).getStartTime());
        assertEquals("周五", items.get(1).getWeekDay());
        // Only the weekday changed, so the moved row keeps its start time of 480.
        assertEquals(480, items.get(1).getStartTime());

        // an edited time row leaves OLD_COURSE as it was opened
        Activity edit = start(new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class)
                .putExtra("EXTRA_COURSE_DATA", course));
        dialog = editRow(edit, 0);
        ((NumberPicker) dialog.findViewById(R.id.add_course_dialog_week_picker)).setValue(0);
        dialog.findViewById(R.id.add_course_dialog_ok).performClick();
        edit.findViewById(R.id.toolbar_done_text_view).performClick();
        result = shadowOf(edit).getResultIntent();
        assertEquals("周一", ((Course) result.getParcelableExtra("NEW_COURSE")).getTimeItems().get(0).getWeekDay());
        // OLD_COURSE still holds 周二 because it is the course as it was opened, not the edited
        // copy.
        assertEquals("周二", ((Course) result.getParcelableExtra("OLD_COURSE")).getTimeItems().get(0).getWeekDay());

        // Reopens on the first result's course, which the edit above did not change.
        Activity again = start(new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class)
                .putExtra("EXTRA_COURSE_DATA", course));
        assertEquals("高等数学", ((EditText) again.findViewById(R.id.add_course_name_eidt_view)).getText().toString());
        again.findViewById(R.id.add_course_delete_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        result = shadowOf(again).getResultIntent();
        assertEquals("高等数学", ((Course) result.getParcelableExtra("OLD_COURSE")).getCourseName());
        assertFalse(result.hasExtra("NEW_COURSE"));

        Activity empty = start(onCell());
        empty.findViewById(R.id.toolbar_done_text_view).performClick();
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(empty.getString(R.string.course_name_cannot_be_null), refused.getContentView().getText().toString());
        // A refused save sets no result and leaves the screen open.
        assertNull(shadowOf(empty).getResultIntent());
        assertFalse(empty.isFinishing());
    }
}
