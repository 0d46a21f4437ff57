/*
 * Wraps a DatePicker in a MaterialDialog that is built at show. The picker starts at the given
 * Time, or at the current time when none is given. The picker's change callback closes the dialog
 * stored by show and forwards the shifted date.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.bean.Time;

/**
 * A date picker dialog. Time keeps months 1-12 and DatePicker 0-11; the listener gets 1-12.
 * A picked date closes the dialog and goes to the listener.
 */
public class MyDatePickerDialog {
    private final Context context;
    private final DatePicker datePicker;
    private DatePicker.OnDateChangedListener dateChangedListener;
    private MaterialDialog.SingleButtonCallback positiveListener;
    private MaterialDialog dialog;

    public MyDatePickerDialog(Context context, Time time) {
        this.context = context;
        Time t = time != null ? time : Time.getCurrentTime();
        datePicker = new DatePicker(context);
        // Example: a Time with month 3 starts the picker at index 2, and picking a day there
        // reports month 3 to the listener.
        datePicker.init(t.getYear(), t.getMonth() - 1, t.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // dialog stays null until show, so a change made before that only reaches the
                // listener.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dateChangedListener != null) {
                    dateChangedListener.onDateChanged(view, year, month + 1, day);
                }
            }
        });
    }

    public MyDatePickerDialog setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
        dateChangedListener = listener;
        return this;
    }

    public MyDatePickerDialog setOnPositiveListener(MaterialDialog.SingleButtonCallback callback) {
        positiveListener = callback;
        return this;
    }

    public void show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).customView(datePicker, false)
                .positiveText(android.R.string.ok);
        // Without a callback the ok button is still shown.
        if (positiveListener != null) {
            builder.onPositive(positiveListener);
        }
        dialog = builder.show();
    }
}
