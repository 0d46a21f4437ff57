/*
 * Builds its untitled content in the constructor and passes the settings button's click to an
 * optional listener.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.mellario.classschedule.R;

/**
 * Tells that the app's notifications are blocked; its button leads to the system settings.
 */
public class GetPermissionDialog extends Dialog {
    private onSelectSettingButton onSelectSettingButton;

    public GetPermissionDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, so it is called first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_get_permission);
        findViewById(R.id.btn_permission_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the listener may be set after construction.
                // The dialog stays open after the click.
                if (onSelectSettingButton != null) {
                    onSelectSettingButton.onSettingButtonClicked();
                }
            }
        });
    }

    public void setOnSelectSettingButton(onSelectSettingButton listener) {
        onSelectSettingButton = listener;
    }

    public interface onSelectSettingButton {
        void onSettingButtonClicked();
    }
}
