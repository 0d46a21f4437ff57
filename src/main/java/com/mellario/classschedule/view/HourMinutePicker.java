/*
 * Holds up to three optional callbacks set through chainable setters and, on each show, builds a
 * new dialog whose OK and neutral buttons share one handler that tells them apart by button id.
 * The handler reads the callback fields at click time, so a setter called after show still applies
 * to the open dialog. The pickers start at 0:00 on every show, since no earlier value is kept.
 */
package com.mellario.classschedule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.mellario.classschedule.R;

/**
 * Dialog picking a lead time (hour 0-23, minute 0-59). OK reports the time, the do-not-notice
 * button reports that; after either, onFinal is called. Cancel reports nothing.
 */
public class HourMinutePicker {
    private final Context context;
    /**
     * Any callback may stay null; the handler checks each one before calling it.
     */
    private OnSelectedItemChangeListener onSelectedItemChangeListener;
    private OnDonotNoticeButtonListener onDonotNoticeButtonListener;
    private OnFinalListener onFinalListener;

    public HourMinutePicker(Context context) {
        this.context = context;
    }

    /**
     * Returns this so calls can be chained before show.
     */
    public HourMinutePicker setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        onSelectedItemChangeListener = listener;
        return this;
    }

    public HourMinutePicker setOnDonotNoticeButtonListener(OnDonotNoticeButtonListener listener) {
        onDonotNoticeButtonListener = listener;
        return this;
    }

    public HourMinutePicker setOnFinalListener(OnFinalListener listener) {
        onFinalListener = listener;
        return this;
    }

    public void show() {
        // With a null root the layout's own root layout params are not applied; the dialog
        // supplies the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hour_minute_picker, null);
        final NumberPicker hourPicker = (NumberPicker) view.findViewById(R.id.np_hour);
        final NumberPicker minutePicker = (NumberPicker) view.findViewById(R.id.np_minute);
        // These ranges cap what can be reported at 23 hours 59 minutes, i.e. 1439 minutes.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK and the neutral do-not-notice button get this handler, so any value
                // other than BUTTON_POSITIVE means the neutral button.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Commits a value still being typed into a picker.
                    hourPicker.clearFocus();
                    minutePicker.clearFocus();
                    if (onSelectedItemChangeListener != null) {
                        // Reports the raw pair, e.g. 1 and 30, which the listener must turn into
                        // 90 minutes itself; 0 and 0 is reported like any other value.
                        onSelectedItemChangeListener.onSelectedItemChange(hourPicker.getValue(), minutePicker.getValue());
                    }
                } else if (onDonotNoticeButtonListener != null) {
                    onDonotNoticeButtonListener.onClick();
                }
                if (onFinalListener != null) {
                    onFinalListener.onFinal();
                }
            }
        };
        // Cancel has no handler, so it, a back press or an outside tap closes the dialog without
        // calling any callback, onFinal included.
        new AlertDialog.Builder(context)
                .setTitle(R.string.setting_picker_title)
                .setView(view)
                .setPositiveButton(R.string.setting_ok, listener)
                .setNeutralButton(R.string.donot_notice, listener)
                .setNegativeButton(R.string.setting_cancel, null)
                .show();
    }

    /**
     * Gets hour 0-23 and minute 0-59, the ranges set on the pickers.
     */
    public interface OnSelectedItemChangeListener {
        void onSelectedItemChange(int hour, int minute);
    }

    public interface OnDonotNoticeButtonListener {
        void onClick();
    }

    public interface OnFinalListener {
        void onFinal();
    }
}
