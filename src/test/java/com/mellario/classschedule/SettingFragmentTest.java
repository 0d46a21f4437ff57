/*
 * Opens MainActivity as if restored with current_index 2, which puts the settings screen in place,
 * and works through it. Both setting groups should start expanded. Flat position 1 opens the
 * class-time picker, whose values land in SharePreferenceUtil and in the row's subtitle. Flat
 * position 4 sends a mailto intent. The back button brings GridFragment back into the centre
 * container.
 */
package com.mellario.classschedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.NumberPicker;

import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.fragment.GridFragment;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String subTitle(ExpandableListView lv) {
        // Builds group 0's first child view fresh from the adapter, so the subtitle reflects the
        // adapter's current data rather than a laid-out row.
        return ((TextView) lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv)
                .findViewById(R.id.tv_setting_subtitle)).getText().toString();
    }

    @Test
    public void settingScreen() {
        Bundle b = new Bundle();
        b.putInt("current_index", 2);
        // The same bundle goes to create, restoreInstanceState and postCreate, so the activity
        // reads current_index at each restore step.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create(b).start()
                .restoreInstanceState(b).postCreate(b).resume().visible().get();
        idle();
        ExpandableListView lv = a.findViewById(R.id.my_expandableListView);
        assertTrue(lv.isGroupExpanded(0) && lv.isGroupExpanded(1));

        // With group 0 expanded, flat position 0 is its header and position 1 is its first child,
        // the class-time row.
        lv.performItemClick(null, 1, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) d.findViewById(R.id.np_hour)).setValue(1);
        ((NumberPicker) d.findViewById(R.id.np_minute)).setValue(30);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_CLASS_TIME_OPEN));
        // 1 hour 30 minutes is stored as 90 minutes, with the open flag set.
        assertEquals(90, SharePreferenceUtil.getInt(SharePreferenceUtil.KEY_CLASS_TIME));
        assertEquals("提前1小时30分钟", subTitle(lv));

        lv.performItemClick(null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("不提醒", subTitle(lv));

        lv.performItemClick(null, 4, 0);
        Intent i;
        // Drains earlier started activities until the email intent turns up.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (!Intent.ACTION_SENDTO.equals(i.getAction()));
        assertEquals("mailto", i.getData().getScheme());

        a.findViewById(R.id.set_back_button).performClick();
        idle();
        // The back button swaps the settings screen out for the grid fragment in the centre
        // container.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.center) instanceof GridFragment);
    }
}
