/*
 * Hosts the main tabbed screen: a bottom navigation bar bound to a pager of fragments for the
 * course table, exam reminders, an optional find page and settings. onCreate registers with
 * EventBus, binds views and starts ads. It then prepares preferences, the database, the
 * notification service and default class times, and finally builds the fragment list and matching
 * tabs. The fragment list and the tab bar must include or omit the find page together so pager
 * indices line up. Fragments talk back through the two listener interfaces and through EventBus
 * events, which update the shared title bar, action icon and hint overlay on the main thread.
 */
package com.mellario.classschedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lafonapps.adadapter.BaseWebViewActivity;
import com.lafonapps.common.BaseActivity;
import com.mellario.baidumta.MtaUtils;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MyViewPagerAdapter;
import com.mellario.classschedule.bean.AdNoticeBean;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.DeleteClassEvent;
import com.mellario.classschedule.event.GoneHIntEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.fragment.CourseManageFragment;
import com.mellario.classschedule.fragment.ExamReminderFragment;
import com.mellario.classschedule.fragment.FindFragment;
import com.mellario.classschedule.fragment.SettingTabFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.tablemanager.Connector;

public class HomeActivity extends BaseActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate and returned by
     * getInstance.
     */
    public static HomeActivity instance;
    @BindView(R.id.vp_viewpager)
    CustomViewPager vpViewpager;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.iv_ad_close)
    ImageView ivAdClose;
    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;
    @BindView(R.id.home_hint_ui)
    RelativeLayout homeHintUi;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.ll_banner_ad)
    LinearLayout llBannerAd;
    @BindView(R.id.pnv_bottom_tab)
    PageNavigationView pnvBottomTab;

    private NavigationController navigationController;
    private CourseManageFragment courseManageFragment;
    private ExamReminderFragment examReminderFragment;
    private SettingTabFragment settingFragment;

    /**
     * Filled with defaults by initClassTimes only when the lookup yields the empty default;
     * otherwise this method leaves it empty.
     */
    private List<int[]> classTimes = new ArrayList<>();

    public static HomeActivity getInstance() {
        return instance;
    }

    private List<Fragment> fragments;

    /**
     * Index of the selected pager page, updated by onPageSelected and read by deleteClassEvent.
     */
    public int currentTab;
    /**
     * Registered by a fragment and called when the action icon is tapped on tab 0 to enter delete
     * mode.
     */
    public OnDeleteClassListener deleteClassListener;
    /**
     * Called whenever a tab other than 0 is selected and when Cancel is tapped, so it must be
     * registered before either happens.
     */
    public OnCancelDeleteClassListener cancelDeleteClassListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        instance = this;
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        MtaUtils.trackEvent(this, "Hy_come", "主页面_进入", null);
        initAds();
        // initData runs before initFragments, so preferences, the database and default class times
        // are set up before any fragment is created.
        initData();
        initFragments();
        // The first string is this build's channel; these channels get no Find tab.
        if (!"xiaomi".equalsIgnoreCase("samsung")
                && !"xiaomi".equalsIgnoreCase("baidu")
                && !"xiaomi".equalsIgnoreCase("xiaomi")) {
            setupTabsWithFind();
        } else {
            // The channel literal equals the last excluded name, so this branch is the one that
            // runs. It gives three tabs: course table 0, exam reminders 1 and settings 2.
            setupTabs();
        }
    }

    /**
     * Order: share helpers, the LitePal database connection (tables are created or upgraded on
     * first access), global config, the reminder service, then default class times.
     */
    private void initData() {
        ShareUtil.init();
        Connector.getDatabase();
        GlobalConfigure.init();
        startNotificationServiceIfNeeded();
        initClassTimes();
    }

    private void initClassTimes() {
        // Reads the stored JSON list; the lookup falls back to an empty string when the key is
        // absent.
        String classTimesStr = (String) SharedPreferencesUtils.get(this, "ten_class_times_list", "");
        if (classTimesStr == "") {
            // Ten defaults, CLASS_TIME_1 to CLASS_TIME_10 in order, are saved at once as Gson JSON
            // under the same key.
            classTimes.add(Constants.CLASS_TIME_1);
            classTimes.add(Constants.CLASS_TIME_2);
            classTimes.add(Constants.CLASS_TIME_3);
            classTimes.add(Constants.CLASS_TIME_4);
            classTimes.add(Constants.CLASS_TIME_5);
            classTimes.add(Constants.CLASS_TIME_6);
            classTimes.add(Constants.CLASS_TIME_7);
            classTimes.add(Constants.CLASS_TIME_8);
            classTimes.add(Constants.CLASS_TIME_9);
            classTimes.add(Constants.CLASS_TIME_10);
            SharedPreferencesUtils.put(this, "ten_class_times_list", new Gson().toJson(classTimes));
        }

    }

    /**
     * The same channel check as onCreate decides whether findFragment joins the list, but
     * findFragment is created in both cases. The order here is the pager order and must match the
     * tab order built in setupTabs or setupTabsWithFind.
     */
    private void initFragments() {
        findFragment = new FindFragment();
        courseManageFragment = new CourseManageFragment();
        examReminderFragment = new ExamReminderFragment();
        settingFragment = new SettingTabFragment();
        fragments = new ArrayList<>();
        fragments.add(courseManageFragment);
        fragments.add(examReminderFragment);
        if (!"xiaomi".equalsIgnoreCase("samsung")
                && !"xiaomi".equalsIgnoreCase("baidu")
                && !"xiaomi".equalsIgnoreCase("xiaomi")) {
            fragments.add(findFragment);
        }
        fragments.add(settingFragment);
    }

    /**
     * Assigned only in setupTabsWithFind; stays null when the three-tab bar is used.
     */
    private BaseTabItem findTab;
    private FindFragment findFragment;

    /**
     * findTabState
     * 1：第一次点击Find前
     * 2：第一次点击Find后
     */
    private int findTabState = 1;

    /**
     * Four-tab layout: course 0, exams 1, find 2, settings 3. The find tab shows a red-marked icon
     * until the user has opened it once, which is remembered in the isFindClick preference.
     */
    private void setupTabsWithFind() {
        boolean isFindClick = (boolean) SharedPreferencesUtils.get(this, "isFindClick", false);
        if (isFindClick) {
            findTab = createTabItem(R.drawable.icon_faxian_normal, R.drawable.icon_faxian_light, ResourceUtil.getString(R.string.find));
        } else {
            findTab = createTabItem(R.drawable.icon_faxian_normal_red, R.drawable.icon_faxian_light, ResourceUtil.getString(R.string.find));
        }
        navigationController = pnvBottomTab.custom().
                addItem(createTabItem(R.drawable.tab_icon2_1, R.drawable.tab_icon2_2, ResourceUtil.getString(R.string.course_table)))
                .addItem(createTabItem(R.drawable.tab_icon3_1, R.drawable.tab_icon3_2, ResourceUtil.getString(R.string.exam_reminder)))
                .addItem(findTab)
                .addItem(createTabItem(R.drawable.tab_icon4_1, R.drawable.tab_icon4_2, ResourceUtil.getString(R.string.menu_setting_title)))
                .build();
        vpViewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of size minus one keeps every fragment alive off screen (4 fragments give 3), so
        // switching tabs never recreates one.
        vpViewpager.setOffscreenPageLimit(fragments.size() - 1);
        vpViewpager.setPagingEnabled(false);
        // Binding the controller to the pager makes tab taps change pages and fire onPageSelected
        // below.
        navigationController.setupWithViewPager(vpViewpager);
        vpViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
                Log.i("home", "主界面_" + navigationController.getItemTitle(i) + "_选择");
                MtaUtils.trackEvent(HomeActivity.this, "hy_tabclick" + i, "主界面_" + navigationController.getItemTitle(i) + "_选择", null);
                // Selecting find saves the visit and swaps in the plain icon. The AdNoticeBean
                // with sign 1 is posted only on the first visit in this activity instance, after
                // which findTabState is 2.
                if (i == 2) {
                    SharedPreferencesUtils.put(HomeActivity.this, "isFindClick", true);
                    findTab.setDefaultDrawable(ContextCompat.getDrawable(HomeActivity.this, R.drawable.icon_faxian_normal));
                    if (findTabState == 1) {
                        AdNoticeBean adNoticeBean = new AdNoticeBean();
                        adNoticeBean.setSign(1);
                        EventBus.getDefault().post(adNoticeBean);
                        findTabState = 2;
                    }
                }
                // Leaving the course tab ends delete mode: Cancel is hidden and the listener is
                // told to cancel. The action icon is hidden on find and settings and shown on
                // exams.
                if (i != 0) {
                    tvCancel.setVisibility(View.GONE);
                    if (i == 2 || i == 3) {
                        ivIcon.setVisibility(View.GONE);
                    } else {
                        ivIcon.setVisibility(View.VISIBLE);
                    }
                    cancelDeleteClassListener.onCancelDelete();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Three-tab layout without find: course 0, exams 1, settings 2. The pager setup is otherwise
     * the same as in setupTabsWithFind.
     */
    private void setupTabs() {
        navigationController = pnvBottomTab.custom().
                addItem(createTabItem(R.drawable.tab_icon2_1, R.drawable.tab_icon2_2, ResourceUtil.getString(R.string.course_table)))
                .addItem(createTabItem(R.drawable.tab_icon3_1, R.drawable.tab_icon3_2, ResourceUtil.getString(R.string.exam_reminder)))
                .addItem(createTabItem(R.drawable.tab_icon4_1, R.drawable.tab_icon4_2, ResourceUtil.getString(R.string.menu_setting_title)))
                .build();
        vpViewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments));
        vpViewpager.setOffscreenPageLimit(fragments.size() - 1);
        vpViewpager.setPagingEnabled(false);
        navigationController.setupWithViewPager(vpViewpager);
        vpViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
                Log.i("home", "主界面_" + navigationController.getItemTitle(i) + "_选择");
                MtaUtils.trackEvent(HomeActivity.this, "hy_tabclick" + i, "主界面_" + navigationController.getItemTitle(i) + "_选择", null);
                if (i != 0) {
                    tvCancel.setVisibility(View.GONE);
                    // Index 2 is settings in this layout, which has no action icon.
                    if (i == 2) {
                        ivIcon.setVisibility(View.GONE);
                    } else {
                        ivIcon.setVisibility(View.VISIBLE);
                    }
                    cancelDeleteClassListener.onCancelDelete();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds one bottom tab with normal and checked icons, gray text when unchecked and the
     * home_text color when checked.
     */
    private BaseTabItem createTabItem(int defaultPic, int chosePic, String title) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(defaultPic, chosePic, title);
        normalItemView.setTextDefaultColor(Color.GRAY);
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.home_text));
        return normalItemView;
    }

    /**
     * One handler for all bound clicks. The hint overlay and the ad close button only hide their
     * views, both ad views open the same web page in BaseWebViewActivity, and the action icon's
     * meaning depends on the selected tab.
     */
    @OnClick({R.id.rl_ad, R.id.iv_ad, R.id.iv_ad_close, R.id.iv_icon, R.id.tv_cancel, R.id.home_hint_ui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_hint_ui:
                homeHintUi.setVisibility(View.GONE);
                break;
            case R.id.rl_ad:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("webUrl", "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
                intent.putExtra("title", "领取福利");
                startActivity(intent);
                break;
            case R.id.iv_ad:
                Intent intent1 = new Intent(this, BaseWebViewActivity.class);
                intent1.putExtra("webUrl", "http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
                intent1.putExtra("title", "领取福利");
                startActivity(intent1);
                break;
            case R.id.iv_ad_close:
                rlAd.setVisibility(View.GONE);
                break;
            case R.id.iv_icon:
                // On exams the icon posts a StartUpDialogEvent with no payload. On the course tab
                // it swaps itself for Cancel and tells the registered fragment to enter delete
                // mode. On other tabs it does nothing.
                if (navigationController.getSelected() == 1) {
                    EventBus.getDefault().post(new StartUpDialogEvent(null));
                } else if (navigationController.getSelected() == 0) {
                    tvCancel.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.GONE);
                    deleteClassListener.onDelete();
                }
                break;
            case R.id.tv_cancel:
                // Cancel reverses the icon swap and ends delete mode.
                tvCancel.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                cancelDeleteClassListener.onCancelDelete();
                break;
        }
    }

    /**
     * Fragments post this to set the shared title. The icon is shown and loaded through Glide from
     * the event's drawable resource, or hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChangeTitleEvent(ChangeTitleEvent event) {
        tvTitle.setText(event.getTitle());
        boolean isShow = event.isShowIcon();
        if (isShow) {
            ivIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(Integer.valueOf(event.getIconRes())).into(ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteClassEvent(DeleteClassEvent deleteClassEvent) {
        tvCancel.setVisibility(View.GONE);
        if (currentTab == 2) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goneHIntEvent(GoneHIntEvent goneHIntEvent) {
        homeHintUi.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the notification service when course or exam reminders are switched on.
     */
    private void startNotificationServiceIfNeeded() {
        // Either preference being on is enough to start NotificationService; with both off nothing
        // is started here.
        boolean courseAlarmOn = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_COURSE_ALARM);
        boolean examAlarmOn = SharePreferenceUtil.getBoolean(SharePreferenceUtil.KEY_EXAM_ALARM);
        if (courseAlarmOn || examAlarmOn) {
            Intent intent = new Intent(this, NotificationService.class);
            startService(intent);
        }
    }

    public interface OnDeleteClassListener {
        void onDelete();
    }

    public interface OnCancelDeleteClassListener {
        void onCancelDelete();
    }

    public void setDeleteClassListener(OnDeleteClassListener deleteClassListener) {
        this.deleteClassListener = deleteClassListener;
    }

    public void setCancelDeleteClassListener(OnCancelDeleteClassListener cancelDeleteClassListener) {
        this.cancelDeleteClassListener = cancelDeleteClassListener;
    }

    /**
     * Static, so the armed state is shared across instances. exitHandler clears it two seconds
     * after arming.
     */
    private static boolean exitArmed = false;

    /**
     * 返回键需连按两次才退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handled entirely here and super.onKeyDown is skipped, so the default back
        // handling is not started. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否退出应用
            handleExitPress();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    /**
     * 处理退出事件
     */
    private void handleExitPress() {
        // Example: a first Back at 0 s arms the flag and shows the toast, and a second Back at 1.5
        // s finishes. A press at 2.5 s finds the flag cleared and only arms it again.
        if (!exitArmed) {
            exitArmed = true;
            Toast.makeText(HomeActivity.this, ResourceUtil.getString(R.string.again_determine), Toast.LENGTH_SHORT)
                    .show();

            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs there. Any
     * message clears the flag.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitArmed = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the find tab's first-visit state before the subscriber is removed from EventBus.
        findTabState = 1;//第一次点击发现前
        EventBus.getDefault().unregister(this);
    }

    /**
     * Supplies the bound banner layout as the banner container; no extra ad container is provided.
     */
    @Override
    public ViewGroup getBannerContainer() {
        return llBannerAd;
    }

    @Override
    public ViewGroup getExtraAdContainer() {
        return null;
    }
}
