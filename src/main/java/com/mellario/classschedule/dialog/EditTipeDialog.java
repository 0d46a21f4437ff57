/*
 * Inflates a layout with cancel and ok buttons and forwards each click to one listener, together
 * with the dialog and the view id.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mellario.classschedule.R;

/**
 * Asks before a course table is deleted; both buttons report their id to the listener.
 */
public class EditTipeDialog extends Dialog implements View.OnClickListener {
    private OnclickListener onclickListener;

    public EditTipeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_tipe);
        findViewById(R.id.edit_tipe_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.edit_tipe_dialog_ok).setOnClickListener(this);
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not close itself. The listener decides; CourseManageFragment calls
        // dismiss after either button. Without a listener, clicks do nothing.
        if (onclickListener != null) {
            onclickListener.onClick(this, v.getId());
        }
    }

    public interface OnclickListener {
        void onClick(EditTipeDialog dialog, int resId);
    }
}
