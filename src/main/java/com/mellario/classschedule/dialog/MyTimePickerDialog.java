/*
 * Creates a 24-hour TimePicker set to the given Time, or to the current time when it is null, and
 * shows it in a MaterialDialog with an ok button.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.bean.Time;

/**
 * A 24-hour time picker dialog, starting at the given time.
 */
public class MyTimePickerDialog {
    private final Context context;
    private final TimePicker timePicker;

    public MyTimePickerDialog(Context context, Time time) {
        this.context = context;
        Time t = time != null ? time : Time.getCurrentTime();
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(t.getHour());
        timePicker.setCurrentMinute(t.getMinute());
    }

    public MyTimePickerDialog setOnTimeChangedListener(TimePicker.OnTimeChangedListener listener) {
        // The listener is set on the picker itself, so it hears each change while the dialog is
        // open. Pressing ok reports nothing.
        timePicker.setOnTimeChangedListener(listener);
        return this;
    }

    public void show() {
        new MaterialDialog.Builder(context).customView(timePicker, false).positiveText(android.R.string.ok).show();
    }
}
