/*
 * Shows three NumberPickers for the weekday, start row and duration of one course time, preset
 * from the given item. It reports the choice or a delete request to listeners set through chaining
 * setters. The pickers hold indexes: onCreate turns an item's minutes and weekday name into
 * indexes, and onClick turns them back into a weekday name, start minutes, a duration index and a
 * display text. Either button dismisses the dialog after its listener runs.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ScheduleListAdapter;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.view.GridFrameLayout;

import java.util.Arrays;

/**
 * 编辑一个上课时间: 星期, 开始时间 (与课程表的行相同: 06:00 起每小时一行), 时长; 也可删除这个时间.
 */
public class AddCourseDialog extends AppCompatDialog implements View.OnClickListener {
    /** 时长的选项数: 下标 i 表示 i + 1 小时 */
    public static final int DURATIONS = 4;

    /**
     * Read only in onCreate to preset the pickers; the dialog never changes it.
     */
    private AddCourseTimeItem item;
    private boolean hideDelete;
    /**
     * Kept from onCreate so onClick can turn the week picker's index back into the same name.
     */
    private String[] weekNames;
    private NumberPicker weekPicker, startPicker, durationPicker;
    private OnSelectedItemChangeListener onSelectedItemChangeListener;
    private OnDeleteButtonListener onDeleteButtonListener;

    public interface OnSelectedItemChangeListener {
        void onSelectedItemChange(String weekName, int startMinutes, int duration, String text);
    }

    public interface OnDeleteButtonListener {
        void onDeleteButtonClick();
    }

    /**
     * @param item       要编辑的时间, 为 null 时从第一项开始
     * @param hideDelete 为 true 时不显示删除按钮
     */
    public AddCourseDialog(Context context, AddCourseTimeItem item, boolean hideDelete) {
        super(context);
        this.item = item;
        this.hideDelete = hideDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.course_editor_time_title);
        setContentView(R.layout.dialog_add_course);
        weekNames = getContext().getResources().getStringArray(R.array.week_string_array);
        // One start entry per grid row: row i begins 360 + 60·i minutes after midnight, so row 2
        // shows the time for 480 minutes.
        String[] starts = new String[GridFrameLayout.ROWS];
        for (int i = 0; i < GridFrameLayout.ROWS; i++) {
            starts[i] = ScheduleListAdapter.formatMinutes(i * 60 + 360);
        }
        String[] durations = new String[DURATIONS];
        for (int i = 0; i < DURATIONS; i++) {
            durations[i] = getContext().getString(R.string.course_editor_hours, i + 1);
        }
        // indexOf gives -1 when the item's weekday is not in the array. The start index reverses
        // the row formula, e.g. 540 minutes gives (540 - 360) / 60 = 3. The duration is already
        // stored as an index.
        weekPicker = initPicker(R.id.add_course_dialog_week_picker, weekNames, item == null ? 0 : Arrays.asList(weekNames).indexOf(item.getWeekDay()));
        startPicker = initPicker(R.id.add_course_dialog_start_picker, starts, item == null ? 0 : (item.getStartTime() - 360) / 60);
        durationPicker = initPicker(R.id.add_course_dialog_duration_picker, durations, item == null ? 0 : item.getDuration());
        findViewById(R.id.add_course_dialog_ok).setOnClickListener(this);
        View deleteButton = findViewById(R.id.add_course_dialog_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(hideDelete ? View.GONE : View.VISIBLE);
    }

    /**
     * value 超出范围时 NumberPicker 取最近的一端.
     */
    private NumberPicker initPicker(int id, String[] values, int value) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        // Blocks the picker's text field, so values are chosen by scrolling and cannot be typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // No wrapping, so the first and last entries stay at the ends of the wheel.
        picker.setWrapSelectorWheel(false);
        picker.setValue(value);
        return picker;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_course_dialog_ok) {
            if (onSelectedItemChangeListener != null) {
                String weekName = weekNames[weekPicker.getValue()];
                // Example: start index 2 and duration index 1 give start 480 and end 480 + 2·60 =
                // 600. The listener gets the index 1, not the hour count.
                int start = startPicker.getValue() * 60 + 360;
                int duration = durationPicker.getValue();
                String text = weekName + " " + ScheduleListAdapter.formatMinutes(start) + "-" + ScheduleListAdapter.formatMinutes(start + (duration + 1) * 60);
                onSelectedItemChangeListener.onSelectedItemChange(weekName, start, duration, text);
            }
        } else if (onDeleteButtonListener != null) {
            onDeleteButtonListener.onDeleteButtonClick();
        }
        // Runs after the listener for both buttons, and also when no listener is set.
        dismiss();
    }

    /**
     * Returns this so the setters can be chained onto the constructor call.
     */
    public AddCourseDialog setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        onSelectedItemChangeListener = listener;
        return this;
    }

    public AddCourseDialog setOnDeleteButtonListener(OnDeleteButtonListener listener) {
        onDeleteButtonListener = listener;
        return this;
    }
}
