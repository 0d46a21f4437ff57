/*
 * Builds its content in the constructor. Ok closes the dialog and starts the exam editor, passing
 * the exam to edit when there is one. The other button goes to an optional listener.
 */
package com.mellario.classschedule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddExamActivity;
import com.mellario.classschedule.bean.Exam;

/**
 * Asks to add an exam. Ok opens AddExamActivity for result 1002 from the activity that shows it.
 */
public class HomeExamDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final Exam exam;
    private OnclickListener onclickListener;

    public HomeExamDialog(Context context, int themeResId, Exam exam) {
        super(context, themeResId);
        this.context = context;
        this.exam = exam;
        setContentView(R.layout.dialog_home_exam);
        findViewById(R.id.dialog_exam_ok).setOnClickListener(this);
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_exam_ok) {
            // Dismissed before the editor starts.
            dismiss();
            // The exam goes in the "EXAM_DATA" extra, the key ExamReminderFragment also uses. The
            // context is later cast to Activity, so it has to be one, and the result reaches that
            // activity's onActivityResult.
            Intent intent = new Intent(context, AddExamActivity.class);
            if (exam != null) {
                intent.putExtra("EXAM_DATA", exam);
            }
            ((Activity) context).startActivityForResult(intent, 1002);
        } else if (onclickListener != null) {
            onclickListener.onClick(this, view.getId());
        }
    }

    public interface OnclickListener {
        void onClick(HomeExamDialog homeExamDialog, int resId);
    }
}
