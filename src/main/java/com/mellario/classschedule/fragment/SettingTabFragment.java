/*
 * Shows and edits two reminder times, one for class and one for examination, and links to rating,
 * policy, protocol and feedback screens. Each reminder is kept in shared preferences as an on/off
 * flag plus a minute-of-day count. When the tab becomes visible it posts a title event over
 * EventBus, and onCreateView binds the views and fills both time labels from preferences. Tapping
 * a time row first checks the notification permission through AppOps: if it is denied, a
 * permission dialog leads to system notification settings; otherwise a picker saves the chosen
 * time or the off state, updates the label, and on finishing starts NotificationService when any
 * reminder is on.
 */
package com.mellario.classschedule.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lafonapps.common.feedback.activity.FeedbackInputActivity;
import com.lafonapps.common.feedback.activity.PrivacyPolicyWebActivity;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.dialog.GetPermissionDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements the dialog callback so that the permission dialog can call back into
 * onSettingButtonClicked.
 */
public class SettingTabFragment extends Fragment implements GetPermissionDialog.onSelectSettingButton {

    @BindView(R.id.tv_class_time_set)
    TextView tvClassTimeSet;
    @BindView(R.id.rl_class_time)
    RelativeLayout rlClassTime;
    @BindView(R.id.tv_examination_time_set)
    TextView tvExaminationTimeSet;
    @BindView(R.id.rl_examination_time)
    RelativeLayout rlExaminationTime;
    @BindView(R.id.rl_evaluation)
    RelativeLayout rlEvaluation;
    @BindView(R.id.rl_policy)
    RelativeLayout rlPolicy;
    @BindView(R.id.rl_protocol)
    RelativeLayout rlProtocol;

    /**
     * Set in onCreateView and unbound in onDestroyView; the bound view fields are only usable
     * between these two calls.
     */
    Unbinder unbinder;
    /**
     * Holds the dialog most recently shown by handleTimeSetting so onSettingButtonClicked can
     * dismiss it; null until the first tap made while notifications are blocked.
     */
    private GetPermissionDialog permissionDialog;

    /**
     * Only becoming visible posts an event: a ChangeTitleEvent with the settings title, flag false
     * and type 0. No views are touched here, since this can be called before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            ChangeTitleEvent event = new ChangeTitleEvent();
            event.setTitle(ResourceUtil.getString(R.string.menu_setting_title));
            event.setFlag(false);
            event.setType(0);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting_tab, container, false);

        unbinder = ButterKnife.bind(this, view);

        refreshTimeTexts();

        return view;
    }

    /**
     * Stored times are minutes since midnight, split back with /60 and %60; for example, 485 gives
     * hour 8, minute 5. An open flag shows the formatted time in the time colour, and a closed
     * flag shows the don't-notice text in the no-time colour.
     */
    private void refreshTimeTexts() {
        boolean classTimeOpen = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_CLASS_TIME_OPEN);
        if (classTimeOpen) {
            int classTimeMinute = SharePreferenceUtil.getInt(SharePreferenceUtil.KEY_CLASS_TIME);
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.text_time));
            tvClassTimeSet.setText(StringUtil.formatTime(classTimeMinute / 60, classTimeMinute % 60));

        } else {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
        }

        boolean examinationTimeOpen = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_EXAMINATION_TIME_OPEN);
        if (examinationTimeOpen) {
            int examinationTimeMinute = SharePreferenceUtil.getInt(SharePreferenceUtil.KEY_EXAMINATION_TIME);
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.text_time));
            tvExaminationTimeSet.setText(StringUtil.formatTime(examinationTimeMinute / 60,
                    examinationTimeMinute % 60));

        } else {
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
        }

        // Blocked notifications override both labels whatever the stored flags say; the flags
        // themselves are left unchanged.
        if (!isNotificationAllowed()) {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
        }
    }

    /**
     * Single handler for all six rows. The two time rows pass mode 1 (class) or 2 (examination) to
     * handleTimeSetting; the other rows open rating, web pages or feedback.
     */
    @OnClick({R.id.rl_class_time, R.id.rl_examination_time, R.id.rl_evaluation, R.id.rl_policy, R.id.rl_protocol, R.id.rl_opinion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_class_time:
                handleTimeSetting(1);
                break;
            case R.id.rl_examination_time:
                handleTimeSetting(2);
                break;
            case R.id.rl_evaluation:
                openMarketRating();
                break;
            case R.id.rl_policy:
                // The policy and protocol rows open the same in-app web activity and differ only
                // in the page address.
                PrivacyPolicyWebActivity.start(getActivity(), "https://www.vendor.example/moreapps/privacy_policy/policy_cn.html");
                break;
            case R.id.rl_protocol:
                PrivacyPolicyWebActivity.start(getActivity(), "https://www.vendor.example/protocol/");
                break;
            case R.id.rl_opinion:
                startActivity(new Intent(getActivity(), FeedbackInputActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Guards the picker: while notifications are blocked, each tap builds and shows a new
     * GetPermissionDialog and no picker opens, so no time can be saved until permission is
     * granted.
     */
    public void handleTimeSetting(int mode) {
        if (!isNotificationAllowed()) {

            permissionDialog = new GetPermissionDialog(getActivity());
            permissionDialog.setOnSelectSettingButton(this);
            permissionDialog.show();
        } else {
            showTimePicker(mode);
        }
    }

    @Override
    public void onSettingButtonClicked() {
        openAppNotificationSettings();
        permissionDialog.dismiss();
    }

    // mode 1: class time, mode 2: examination time
    private void showTimePicker(final int mode) {
        // Chains three listeners onto one picker and shows it: an item change saves and displays
        // the time, the don't-notice button turns the reminder off, and the final callback syncs
        // the service with the stored flags.
        new HourMinutePicker(getActivity()).setOnSelectedItemChangeListener(new HourMinutePicker.OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(int hour, int minute) {
                // Converts to minutes of the day; for example, 7:30 gives 7*60+30 = 450, the form
                // that refreshTimeTexts splits back apart.
                int totalCount = hour * 60 + minute;

                if (mode == 1) {
                    // Picking any time also sets the open flag, so choosing a time turns a
                    // reminder back on after it was switched off.
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.KEY_CLASS_TIME_OPEN, true);
                    SharePreferenceUtil.putInt(SharePreferenceUtil.KEY_CLASS_TIME, totalCount);

                    String str = StringUtil.formatTime(hour, minute);
                    // The colour is chosen by comparing the formatted text with the don't-notice
                    // string: a match gets the no-time colour, anything else gets the time colour.
                    if (str.equals(getString(R.string.donot_notice))) {
                        tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    } else {
                        tvClassTimeSet.setTextColor(getResources().getColor(R.color.text_time));
                    }
                    tvClassTimeSet.setText(str);
                } else if (mode == 2) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.KEY_EXAMINATION_TIME_OPEN, true);
                    SharePreferenceUtil.putInt(SharePreferenceUtil.KEY_EXAMINATION_TIME, totalCount);

                    String str = StringUtil.formatTime(hour, minute);
                    if (str.equals(getString(R.string.donot_notice))) {
                        tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    } else {
                        tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.text_time));
                    }
                    tvExaminationTimeSet.setText(str);
                }
            }
        }).setOnDonotNoticeButtonListener(new HourMinutePicker.OnDonotNoticeButtonListener() {
            @Override
            public void onClick() {
                if (mode == 1) {
                    // Only the flag is cleared. The stored minute value stays and is ignored by
                    // refreshTimeTexts until the flag is set again.
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.KEY_CLASS_TIME_OPEN, false);

                    tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
                } else if (mode == 2) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.KEY_EXAMINATION_TIME_OPEN, false);

                    tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
                }
            }
        }).setOnFinalListener(new HourMinutePicker.OnFinalListener() {
            @Override
            public void onFinal() {
                // Reconciles the notification service with the saved flags once the picker reports
                // it is finished.
                updateNotificationService();
            }
        }).show();
    }

    /**
     * Does nothing when both reminders are off, and never stops the service. With a reminder on
     * but notifications blocked, both labels fall back to don't-notice and system settings opens;
     * otherwise NotificationService is started.
     */
    private void updateNotificationService() {
        boolean classTimeOpen = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_CLASS_TIME_OPEN);
        boolean examinationTimeOpen = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_EXAMINATION_TIME_OPEN);
        if (classTimeOpen || examinationTimeOpen) {
            if (!isNotificationAllowed()) {
                tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
                tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
                openAppNotificationSettings();
            } else {
                Intent intent = new Intent(getActivity(), NotificationService.class);
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Reads the post-notification app op by reflection: it looks up the OP_POST_NOTIFICATION field
     * and invokes checkOpNoThrow with that op code, the app uid and the package name. It returns
     * true only when the result equals MODE_ALLOWED; any reflection failure is printed and yields
     * false, which the rest of the fragment treats as blocked. Requires the fragment to be
     * attached, since getActivity is used.
     */
    private boolean isNotificationAllowed() {
        AppOpsManager mAppOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        String pkg = getActivity().getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;

        boolean allowed = false;

        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            allowed = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowed;
    }

    /**
     * Builds the intent by platform level: 26 and up use the public package extra, 21 to 25 pass
     * package and uid under plain string keys, and older versions open the app details page.
     * FLAG_ACTIVITY_NEW_TASK is set on every branch before launching.
     */
    private void openAppNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            //这种方案适用于 21 到 25 之间 5.0-7.1.1
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        } else {
            //这种方案适用于 API 21 以下
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openMarketRating() {
        // When no app handles market links, the method does nothing, so the rating row has no
        // visible effect on such devices.
        if (isMarketAvailable(getActivity())) {
            Uri locationNative = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent locationNativeIntent = new Intent(Intent.ACTION_VIEW, locationNative);
            locationNativeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(locationNativeIntent);
        }
    }

    /**
     * 判断本机中有没用安装支持market:attr格式的市场应用程序.
     *
     * @param context 上下文件对象.
     * @return true:已安装支持market:attr格式的市场应用程序, false:未安装.
     */
    public static boolean isMarketAvailable(Context context) {
        final Intent intent = new Intent();
        // The package id in this probe link is fixed; only whether any activity resolves a market
        // details link matters.
        intent.setData(Uri.parse("market://details?id=android.browser"));
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Any match in the default category counts as an installed store.
        return list.size() != 0;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; each new view creation binds again.
        unbinder.unbind();
    }
}
