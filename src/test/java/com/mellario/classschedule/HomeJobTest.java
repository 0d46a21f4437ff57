/*
 * Drives the course-table page of HomeActivity, where the last list cell is an entry for adding a
 * table. Clicking that cell opens AddNewActivity, which saves the named table and starts
 * MainActivity. The home list then reloads after a pause and resume. Clicking a table stores its
 * id as the current one. The icon toggles delete mode, and a confirm dialog removes the checked
 * tables. Switching pages, or cancelling, must end delete mode.
 */
package com.mellario.classschedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    private static RecyclerView list(HomeActivity home) {
        // Idles first so pending adapter changes are applied, then forces a fixed layout so view
        // holders exist for the positions being looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = home.findViewById(R.id.course_manage_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static View cell(HomeActivity home, int position) {
        // The position has to be one the 1600 px layout actually bound, or there is no view holder
        // for it.
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(HomeActivity home, int position) {
        return ((TextView) cell(home, position).findViewById(R.id.course_table_name)).getText().toString();
    }

    @Test
    public void courseTablesAreCreatedOpenedAndDeleted() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        TextView title = home.findViewById(R.id.tv_title);
        assertEquals(home.getString(R.string.course_table), title.getText().toString());
        // The hint is shown while no course table exists.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_hint_ui).getVisibility());
        for (String tableName : new String[]{"大一上", "大一下"}) {
            // The add cell is always the last item: position 0 on the first pass, when only it
            // exists, and position 1 on the second pass.
            cell(home, list(home).getAdapter().getItemCount() - 1).performClick();
            Intent add = shadowOf(home).getNextStartedActivity();
            assertEquals(AddNewActivity.class.getName(), add.getComponent().getClassName());
            AddNewActivity addNew = Robolectric.buildActivity(AddNewActivity.class, add).setup().get();
            ((EditText) addNew.findViewById(R.id.add_new_name_edit_view)).setText(tableName);
            addNew.findViewById(R.id.add_new_done_button).performClick();
            assertTrue(addNew.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(addNew).getNextStartedActivity().getComponent().getClassName());
            // Pausing and resuming makes home reload its list from the store, so the item count
            // grows from 1 to 2 to 3.
            c.pause().resume();
        }
        // Three items are the two saved tables plus the add cell.
        assertEquals(3, list(home).getAdapter().getItemCount());
        assertEquals("大一上", name(home, 0));
        assertEquals("大一下", name(home, 1));
        // The test relies on the stored order matching the list order, so index 1 is "大一下".
        List<CourseTable> tables = DataSupport.findAll(CourseTable.class, false);

        cell(home, 1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening a table from the list writes its id to COURSE_TABLE_ID before MainActivity
        // starts.
        assertEquals(tables.get(1).getCourseTableId(), SharePreferenceUtil.getLong("COURSE_TABLE_ID"));

        home.findViewById(R.id.iv_icon).performClick();
        CourseEditAdapter adapter = (CourseEditAdapter) list(home).getAdapter();
        assertTrue(adapter.isDeleteMode());
        cell(home, 0).performClick();
        assertTrue(((CheckBox) cell(home, 0).findViewById(R.id.course_table_check)).isChecked());
        // The tip dialog's ok deletes the checked table from both the list and the store and
        // leaves delete mode, which hides the cancel text.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_ok).performClick();
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals("大一下", name(home, 0));
        assertEquals(1, DataSupport.findAll(CourseTable.class, false).size());
        assertEquals(View.GONE, home.findViewById(R.id.tv_cancel).getVisibility());

        home.findViewById(R.id.iv_icon).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_cancel).getVisibility());
        ((ViewPager) home.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.exam_reminder), title.getText().toString());
        assertFalse(adapter.isDeleteMode());
        assertEquals(View.GONE, home.findViewById(R.id.tv_cancel).getVisibility());

        // coming back to the course tab in delete mode reloads the list; cancel still ends delete mode
        ((ViewPager) home.findViewById(R.id.vp_viewpager)).setCurrentItem(0);
        home.findViewById(R.id.iv_icon).performClick();
        c.pause().resume();
        list(home);
        home.findViewById(R.id.tv_cancel).performClick();
        // The adapter is read again from the list instead of reusing the earlier variable, because
        // the reload may have attached another adapter.
        assertFalse(((CourseEditAdapter) list(home).getAdapter()).isDeleteMode());
    }
}
