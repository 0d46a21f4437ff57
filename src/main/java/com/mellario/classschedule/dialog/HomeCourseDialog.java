/*
 * Shows a name field, titled either as an edit or with the tapped cell's weekday and hour, plus
 * confirm, cancel and, for an existing course, delete. For a new course, callers set the cell
 * through setX and setWeekDayIndex before show, because onCreate reads them. Confirm checks the
 * name and builds the replacement course. Delete passes the course to the listener, and cancel
 * goes to onClick. The dialog never dismisses itself.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;

import java.util.Locale;

/**
 * Edits a course's name from the grid. A null course is a new one in the tapped cell (setX,
 * setWeekDayIndex); confirm hands over a new Course built from the old one.
 */
public class HomeCourseDialog extends Dialog implements View.OnClickListener {

    public interface OnclickListener {
        void onClick(HomeCourseDialog homeCourseDialog, int resId);

        void onConfirm(HomeCourseDialog homeCourseDialog, Course oldCourse, Course newCourse);

        void onDelete(HomeCourseDialog homeCourseDialog, Course course);
    }

    private final Course course;
    /**
     * Grid row index of the tapped cell; row x starts at hour x + 6.
     */
    private int x;
    /**
     * Index into week_string_array for the tapped cell's weekday.
     */
    private int weekDayIndex;
    private EditText nameEditText;
    private OnclickListener listener;

    public HomeCourseDialog(Context context, int themeResId, Course course) {
        super(context, themeResId);
        this.course = course;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setWeekDayIndex(int weekDayIndex) {
        this.weekDayIndex = weekDayIndex;
    }

    public void setOnDialogClickListener(OnclickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_course);
        // For a new course the title names the cell, e.g. weekDayIndex 1 and x = 2 give the second
        // weekday name and 08:00.
        String[] weekDays = getContext().getResources().getStringArray(R.array.week_string_array);
        ((TextView) findViewById(R.id.dialog_course_title)).setText(course != null
                ? getContext().getString(R.string.grid_edit_course)
                : String.format(Locale.US, "%s %02d:00", weekDays[weekDayIndex], x + 6));
        nameEditText = (EditText) findViewById(R.id.dialog_course_name);
        if (course != null) {
            nameEditText.setText(course.getCourseName());
        }
        findViewById(R.id.dialog_course_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        View deleteButton = findViewById(R.id.dialog_course_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(course != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener no button does anything, cancel included.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.dialog_course_confirm:
                confirm();
                break;
            case R.id.dialog_course_delete:
                listener.onDelete(this, course);
                break;
            default:
                listener.onClick(this, v.getId());
                break;
        }
    }

    private void confirm() {
        // An empty name shows a notice and returns; the dialog stays open and the listener is not
        // called.
        if (TextUtils.isEmpty(nameEditText.getText())) {
            new MaterialDialog.Builder(getContext()).content(getContext().getString(R.string.course_name_cannot_be_null))
                    .positiveText(getContext().getString(R.string.i_know)).show();
            return;
        }
        Course newCourse = new Course();
        newCourse.setCourseName(nameEditText.getText().toString());
        if (course != null) {
            // The old course's time items are added to the new list, so both lists hold the same
            // item objects.
            newCourse.getTimeItems().addAll(course.getTimeItems());
            newCourse.setMarkColorIndex(course.getMarkColorIndex());
            newCourse.setComment(course.getComment());
        } else {
            // The same default item AddCourseActivity builds for a new course.
            String[] weekStringArray = getContext().getResources().getStringArray(R.array.week_string_array);
            // The item starts at the cell's row, e.g. x = 2 gives 2·60 + 360 = 480 minutes.
            newCourse.getTimeItems().add(new AddCourseTimeItem(weekStringArray[weekDayIndex], x * 60 + 360, 0, R.drawable.second_icon_time));
        }
        // oldCourse is null for a new course, which lets the listener tell adding from editing.
        listener.onConfirm(this, course, newCourse);
    }
}
