/*
 * Builds a mailto intent to the feedback address from resources, with the app name and the
 * suggestions title as subject, and hands it to the system; getInstance makes a new object on each
 * call.
 */
package com.mellario.classschedule.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mellario.classschedule.R;

/**
 * Opens a mail app with a feedback mail.
 */
public class SendMailUtility {
    private final Context context;

    private SendMailUtility(Context context) {
        this.context = context;
    }

    public static SendMailUtility getInstance(Context context) {
        return new SendMailUtility(context);
    }

    public void sendMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.setting_feedback_mail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.setting_group_other_child_suggestions));
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.setting_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }
}
