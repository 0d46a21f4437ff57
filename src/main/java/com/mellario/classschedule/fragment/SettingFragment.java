/*
 * Builds the settings screen: an expandable list of groups from SettingDataUtility, all expanded
 * and not collapsible, plus a banner ad. Child taps are routed by comparing the group and item
 * titles with string resources. The "other" group sends feedback mail or opens the app store. The
 * notification group opens an HourMinutePicker for class or exam reminders, saves an enabled flag
 * and a minute-of-day value through SharePreferenceUtil, and updates the row's subtitle. The
 * picker's final callback starts NotificationService when at least one reminder is on. The list is
 * wired in onActivityCreated, because initViews finds its views through the activity.
 */
package com.mellario.classschedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lafonapps.adadapter.AdListener;
import com.lafonapps.common.AdManager;
import com.lafonapps.common.CommonConfig;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MyExpandableListAdapter;
import com.mellario.classschedule.bean.SettingItem;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SendMailUtility;
import com.mellario.classschedule.util.SettingDataUtility;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {
    private ExpandableListView expandableListView;
    private View.OnClickListener backClickListener;

    /**
     * Looks views up with getActivity().findViewById rather than the fragment's own view, so it
     * works only once the activity's view tree contains this fragment's layout; this is why it
     * runs from onActivityCreated.
     */
    private void initViews() {
        getActivity().findViewById(R.id.set_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });

        expandableListView = (ExpandableListView) getActivity().findViewById(R.id.my_expandableListView);

        // A raw list; its size is taken as the number of groups when expanding them below.
        final ArrayList settings = SettingDataUtility.getSettingData(getActivity());

        final MyExpandableListAdapter adapter = new MyExpandableListAdapter(settings);

        expandableListView.setAdapter(adapter);

        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        expandableListView.setChildIndicator(null);

        //默认展开
        for (int i = 0; i < settings.size(); i++) {
            // Expands each group index from 0 to size - 1, so every setting shows at once.
            expandableListView.expandGroup(i);
        }

        //点击分组时不折叠
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true uses up the group click, so a group can never be collapsed.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Rows are matched by their shown title text. Both sides come from the same string
                // resources, so the match holds in any locale.
                String groupTitle = adapter.getGroupTitle(groupPosition);
                final SettingItem item = adapter.getChildItem(groupPosition, childPosition);

                if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_other))){
                    if (item.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_suggestions))) {
                        SendMailUtility.getInstance(getActivity()).sendMail();
                    } else if (item.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_rate))) {
                        openAppMarket();
                    }
                }else if(groupTitle.equals(ResourceUtil.getString(R.string.setting_group_notification))){
                    if (item.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_class))) {
                        // Choosing a time turns the class reminder on; the "do not notice" button
                        // turns it off. Both paths then end at the final callback.
                        new HourMinutePicker(getActivity()).setOnSelectedItemChangeListener(new HourMinutePicker.OnSelectedItemChangeListener() {
                            @Override
                            public void onSelectedItemChange(int hour, int minute) {
                                LogUtil.log("time", hour + "\n" + minute);

                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.CLASS_NOTIFICATION_ENABLED, true);
                                // Stores the time as minutes after midnight; for example, 7:30 is
                                // saved as 7 * 60 + 30 = 450.
                                SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTIFICATION_TIME, hour * 60 + minute);

                                String time = StringUtil.formatTime(hour, minute);
                                item.setSubTitle(time);
                                adapter.refresh();
                            }
                        })
                        .setOnDonotNoticeButtonListener(new HourMinutePicker.OnDonotNoticeButtonListener(){

                            @Override
                            public void onClick() {
                                Log.d("SettingFragment", "onClick: 不提醒");
                                // Only clears the enabled flag; the stored time stays as it was.
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.CLASS_NOTIFICATION_ENABLED, false);

                                item.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                adapter.refresh();
                            }
                        })
                        .setOnFinalListener(new HourMinutePicker.OnFinalListener(){
                            @Override
                            public void onFinal() {
                                // Re-reads both flags and starts the service only if either
                                // reminder is enabled.
                                startNotificationService();
                            }
                        })
                        .show();
                    } else if (item.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_exam))) {
                        new HourMinutePicker(getActivity()).setOnSelectedItemChangeListener(new HourMinutePicker.OnSelectedItemChangeListener() {
                            @Override
                            public void onSelectedItemChange(int hour, int minute) {
                                LogUtil.log("time", hour + "\n" + minute);

                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.EXAM_NOTIFICATION_ENABLED, true);
                                // The same minute-of-day form as the class reminder, for example
                                // 18:05 is saved as 1085, under the exam keys.
                                SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTIFICATION_TIME, hour * 60 + minute);

                                String time = StringUtil.formatTime(hour, minute);
                                item.setSubTitle(time);
                                adapter.refresh();
                            }
                        })
                        .setOnDonotNoticeButtonListener(new HourMinutePicker.OnDonotNoticeButtonListener(){

                            @Override
                            public void onClick() {
                                Log.d("SettingFragment", "onClick: 不提醒");
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.EXAM_NOTIFICATION_ENABLED, false);

                                item.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                adapter.refresh();
                            }
                        })
                        .setOnFinalListener(new HourMinutePicker.OnFinalListener(){
                            @Override
                            public void onFinal() {
                                // Same check as for the class reminder, so turning the exam
                                // reminder on or off reaches the same service start logic.
                                startNotificationService();
                            }
                        })
                        .show();
                    }
                }
                // Always uses up the click, whichever row was tapped.
                return true;
            }
        });
    }

    /**
     * Starts NotificationService when at least one reminder flag is true. When both are false, it
     * does nothing and does not stop a running service.
     */
    private void startNotificationService() {
        boolean b1 = SharePreferenceUtil.getBoolean(SharePreferenceUtil.CLASS_NOTIFICATION_ENABLED);
        boolean b2 = SharePreferenceUtil.getBoolean(SharePreferenceUtil.EXAM_NOTIFICATION_ENABLED);
        if(b1 || b2){
            Intent intent = new Intent(getActivity(), NotificationService.class);
            getActivity().startService(intent);
            Log.d("SettingFragment", "startOrStopNotificationService: 开启通知");
        }
    }

    /**
     * 打开商店
     */
    private void openAppMarket() {
        // Returns early when no app can handle market links, so startActivity never gets an intent
        // that nothing can open.
        if (!isMarketAvailable(getActivity())) {
            return;
        }

        // Points the store page at this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // NEW_TASK opens the store in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * 检测手机是否存在应用商店
     */
    public static boolean isMarketAvailable(Context context) {
        // Asks PackageManager for activities that handle a fixed market URI. A non-empty result
        // means some store app is installed.
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager
                .MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        //横幅广告
        final String thirdChannel = "xiaomi";
        // As in the exam screen, the fixed channel string gives sign 9 for showBanner.
        int sign = ("googlePlay".equalsIgnoreCase(thirdChannel) ? 1 : 9);
        View bannerViewContainer = view.findViewById(ViewSizeUtil.isBannerAtBottom() ? R.id.setting_banner_view_container
                : R.id.setting_top_banner_view_container
        );
        // The chosen container must be a LinearLayout in fragment_setting, because of this cast.
        // Every listener callback below only logs.
        AdManager.getInstance().showBanner(CommonConfig.sharedConfig.bannerAdId,
                getActivity(), (LinearLayout) bannerViewContainer, sign, new AdListener() {
                    @Override
                    public void onLoaded(int uuid) {
                        Log.d("SettingFragment", "onLoaded: banner");
                    }
                    @Override
                    public void onLoadFailed(int uuid) {
                        Log.d("SettingFragment", "onLoadFailed: banner");
                    }
                    @Override
                    public void onCloseClick(int uuid) {
                        Log.d("SettingFragment", "onCloseClick: banner");
                    }
                    @Override
                    public void onDismiss(int uuid) {
                        Log.d("SettingFragment", "onDismiss: banner");
                    }
                    @Override
                    public void onAdClick(int uuid) {
                        Log.d("SettingFragment", "onAdClick: banner");
                    }

                    @Override
                    public void onAdExposure(int uuid) {
                        Log.d("SettingFragment", "onAdExposure: banner");
                    }
                });

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called here rather than in onCreateView, because initViews searches the activity's
        // views.
        initViews();
    }
    /**
     * The listener is read at tap time, so it can be set any time before the tap; while it is
     * null, the back button does nothing.
     */
    public void setOnBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
