/*
 * Runs the app's main screen, a timetable grid with exam and settings panes swapped into the
 * center container. onCreate applies orientation and fullscreen, opens the LitePal database,
 * builds the three fragments, shows the grid, and starts the notification service when either
 * notice preference is on. Course and exam changes arrive from dialogs and activity results; they
 * are saved through LitePal and then pushed into the fragments. Sharing checks storage permission,
 * has the grid render an image, then offers share or save. currentIndex tracks the visible pane,
 * is restored after recreation, and is reset to the grid by the back key and the panes' back
 * buttons.
 */
package com.mellario.classschedule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.BaseActivity;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeCourseDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.dialog.ShareDialog;
import com.mellario.classschedule.fragment.ExamFragment;
import com.mellario.classschedule.fragment.GridFragment;
import com.mellario.classschedule.fragment.SettingFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ShareView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class MainActivity extends BaseActivity
        implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getName();

    /**
     * Index into fragments: 0 is the grid, 1 the exam list, 2 settings, matching the array order
     * built in initFragments.
     */
    private int currentIndex = 0; //当前选中的索引 0:表示首页课表界面

    private FragmentManager fragmentManager;

    private ExamFragment examFragment; //考试界面的fragment

    /**
     * Last fragment committed by showFragment; selectTab compares against it to skip a needless
     * replace transaction.
     */
    private Fragment currentFragment;
    private Fragment[] fragments;

    private FloatingActionButton fab; //浮动按钮

    /**
     * Reassigned to a fresh instance by every reloadGridFragment call; dialog callbacks, sharing
     * and onPause use whichever instance this field holds at that moment.
     */
    private GridFragment gridFragment;

    /**
     * Position in examFragment.getExams() of the exam edited through request 1003; if no row id
     * matches, the value from the previous edit is kept.
     */
    private int examPosition;

    /**
     * Indeterminate spinner shown while the share image is built; dismissed by either result
     * callback or by onDestroy.
     */
    private MaterialDialog progressDialog; //生成图片的进度条
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced unless the portrait preference is set; an unset preference reads as
        // false here.
        if (!SharePreferenceUtil.getBoolean(Constants.KEY_PORTRAIT)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        // Window flags are set before setContentView so the layout is inflated into a fullscreen
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        LogUtil.setLevel(6);

        ShareUtil.init();

        // The database must exist before the DataSupport queries and saves done by later steps and
        // callbacks.
        Connector.getDatabase(); //创建数据库
        // Created before setupFab because initFragments, via createGridFragment, reads the current
        // course table from it.
        GlobalConfigure.getInstance(); //初始化数据

        //设置浮动按钮
        setupFab();

        //打开通知服务
        startNotificationService();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the service when either course or exam notices are enabled; nothing here stops an
     * already running service when both are off.
     */
    private void startNotificationService() {
        boolean isOpenNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_OPEN_NOTICE);
        boolean openExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_OPEN_EXAM_NOTICE);

        if (isOpenNotice || openExamNotice) {
            startService(new Intent(this, NotificationService.class));
            Log.d(TAG, "startOrStopNotificationService: 开启通知");
        }
    }

    private void checkStoragePermission() {
        //先检测有没有写sd卡权限
        int permission_write_external = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Request code 1004 is matched in onRequestPermissionsResult, which continues to
        // generateShareImage on a grant.
        if (permission_write_external != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
        } else {
            generateShareImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1004:
                // An empty result array, as when the request is interrupted, leaves the screen
                // unchanged with no toast.
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        generateShareImage();
                    } else {
                        Toast.makeText(this, ResourceUtil.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Path of the most recently generated share image, kept so onResume can delete it after an
     * external share.
     */
    private String imagePath;

    /**
     * 生成分享的截图
     */
    private void generateShareImage() {
        // With no grid fragment nothing happens, not even the progress dialog.
        if (gridFragment != null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(ResourceUtil.getString(R.string.generating_picture))
                    .progress(true, 0)
                    .show();

            // The toast and share dialog are posted with runOnUiThread so they appear on the main
            // thread whichever thread reports the result.
            gridFragment.createShareImage(new ShareView.OnResult() {
                @Override
                public void onSuccess(final String path) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShareDialog(path);
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.create_image_failed), Toast
                                    .LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * 展示分享的对话框
     *
     * @param path
     */
    private void showShareDialog(final String path) {
        // Stored before the dialog opens so a later onResume knows which file to remove.
        imagePath = path;

        // The full image is decoded at its stored size for the dialog preview.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        new ShareDialog(this)
                .setImage(bitmap)
                .setOnShareClickListener(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Each dialog outcome rebuilds the grid through reloadGridFragment.
                        reloadGridFragment();

                        Log.d(TAG, "onPositive: 分享");
                        ShareUtil.shareImage(MainActivity.this, path);
                        // Deletion is deferred because the receiving app still reads the file;
                        // onResume deletes it once this activity returns to the front.
                        pendingImageDelete = true;
                    }
                }).setOnSaveClickListener(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                reloadGridFragment();

                LogUtil.d(TAG, "onSelection: 保存图片到本地相册中");
                Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.save_success) + path, Toast.LENGTH_SHORT)
                        .show
                                ();
                // Saving keeps the file on disk and cancels any deferred deletion; the toast shows
                // where it was written.
                pendingImageDelete = false;
            }
        }).setOnCancelCallback(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel: 取消了");

                // Cancelling removes the image at once, since nothing else refers to it.
                deleteImageFile(path);
                reloadGridFragment();
            }
        })
                .showDialog();
    }

    /**
     * Returns true only when the path is non-empty, the file exists and File.delete succeeds; a
     * null or empty path returns false without touching the disk.
     */
    private boolean deleteImageFile(String path) {
        boolean b = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                b = file.delete();
            }
        }
        return b;
    }

    /**
     * Builds a new grid from the current course table and swaps it into the center container, so
     * the grid shows freshly stored data.
     */
    private void reloadGridFragment() {
        gridFragment = createGridFragment();
        showFragment(gridFragment);
    }

    private boolean pendingImageDelete = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so a shared image is deleted at most once per share.
        if (pendingImageDelete) {
            pendingImageDelete = false;
            if (!TextUtils.isEmpty(imagePath)) {
                deleteImageFile(imagePath);
            }
        }
    }

    @Override
    public ViewGroup getBannerView() {
        // Looked up on first call and cached for later calls.
        if (bannerContainer == null)
            bannerContainer = (LinearLayout) findViewById(R.id.banner_view_container);

        return bannerContainer;
    }

    @Override
    public ViewGroup getBottomAdView() {
        // No bottom ad container exists on this screen.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1002 returns a new exam, 1003 an edited exam, 1005 asks for the grid to
        // be reloaded.
        switch (requestCode) {
            case 1002: //从添加考试界面返回
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "onActivityResult: 从添加考试界面返回");

                    Exam exam = data.getParcelableExtra("NEW_EXAM_DATA");
                    if (exam != null) {
                        // The exam's time is saved before the exam itself so the exam row is saved
                        // with a stored time object.
                        exam.getTime().save();
                        exam.save();

                        examFragment.addExam(exam);
                    }
                }
                break;
            case 1003:

                Log.d(TAG, "onActivityResult: 更新本地存储的数据");
                if (resultCode == RESULT_OK && data != null) {
                    Exam newExam = data.getParcelableExtra("NEW_EXAM_DATA");
                    // The edited exam is the one in getExams() with the returned exam's row id.
                    for (int i = 0; i < examFragment.getExams().size(); i++) {
                        // Example: exams with row ids 5, 7 and 9 and a returned id of 7 give
                        // examPosition 1; with duplicate ids the last match wins.
                        if (examFragment.getExams().get(i).getBaseObjId() == newExam.getBaseObjId()) {
                            examPosition = i;
                        }
                    }
                    Exam oldExam = examFragment.getExams().get(examPosition);
                    // Fields are copied into the instance the fragment already holds, so its list
                    // entry and the stored row match without replacing the object.
                    oldExam.update(newExam);
                    oldExam.getTime().save();
                    oldExam.setAlreadyNotice(false); // 更新数据之后需要重新设置考试提醒
                    oldExam.save();

                    // Refreshes only the edited row of the exam list.
                    examFragment.updateAdapterAt(examPosition);
                }
                break;
            case 1005:
                if (resultCode == RESULT_OK) {
                    //重新加载课表
                    reloadGridFragment();
                }
                break;
        }
    }

    // ---------------   fab相关的操作
    private void setupFab() {
        // The FAB opens the exam dialog with a null exam, meaning a new entry.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示dialog
                showExamDialog(null);
            }
        });

        // Runs after the FAB is found because selectTab sets the FAB's visibility.
        initFragments();
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        //创建Fragment
        gridFragment = createGridFragment();
        examFragment = createExamFragment();
        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setOnBackClickListener(this);
        // Order must match currentIndex values, since selectTab indexes this array directly.
        fragments = new Fragment[]{gridFragment, examFragment, settingFragment};

        // currentIndex starts at 0, so the grid is shown first.
        selectTab(currentIndex);
    }

    private ExamFragment createExamFragment() {

        ExamFragment examFragment = new ExamFragment();
        //设置item的点击事件
        examFragment.setOnItemClickListener(new ExamFragment.OnItemClickListener() {
        });

        // INVISIBLE rather than GONE hides the FAB during edit mode without changing the layout
        // around it.
        examFragment.setOnEditModeChangeListener(new ExamFragment.OnEditModeChange() {
            @Override
            public void onEditModeChanged(boolean isEditing) {
                //当为编辑模式的时候需要将fab隐藏起来
                fab.setVisibility(isEditing ? View.INVISIBLE : View.VISIBLE);
            }
        });
        examFragment.setOnBackClickListener(this);
        return examFragment;
    }

    private GridFragment createGridFragment() {
        // With no stored course table the course-entry screen is launched, and this grid is still
        // built with an empty course list.
        if (GlobalConfigure.getInstance().getCurrentCourseTable() == null) { //查询不到本地数据,需要让用户填写课程信息
            AddNewActivity.start(this);
        }
        List<Course> courseList = new ArrayList<>();
        GridFragment gridFragment = new GridFragment();

        gridFragment.setCourses(GlobalConfigure.getInstance().getCurrentCourseTable() != null ? GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems() : courseList);

        gridFragment.setOnAddButtonClickListener(new GridFragment.onAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                // The grid's add button starts the share-image flow, beginning with the storage
                // permission check.
                checkStoragePermission();
            }
        });

        gridFragment.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Course course) {
                LogUtil.d(TAG, "onItemClick: " + course.getCourseName());
                // An existing course passes 0 for both position values; blank clicks pass the
                // tapped cell's item and weekday index.
                showCourseDialog(course, 0, 0);
            }

            @Override
            public void onBlankClick(int item, int weekDayIndex) {
                showCourseDialog(null, item, weekDayIndex);
                LogUtil.d(TAG, "onBlankClick: X" + item + "\nweekDayIndex: " + weekDayIndex);
            }
        });

        gridFragment.setOnClickListener(this);
        return gridFragment;
    }

    @Override
    public void onClick(View view) {
        // Back buttons in the settings and exam panes both route here, since this activity is
        // registered as their back listener.
        switch (view.getId()) {
            case R.id.set_back_button:
                if (currentIndex == 0) {
                    return;
                }
                currentIndex = 0;

                // currentIndex was just set to 0, so this always hides the FAB.
                fab.setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
                // The grid is rebuilt rather than reselected, so edits made elsewhere show up and
                // currentFragment is updated.
                reloadGridFragment();
                break;
            case R.id.exam_back_button:
                if (currentIndex == 0) {
                    return;
                }
                currentIndex = 0;

                fab.setVisibility(currentIndex == 1 ? View.VISIBLE : View.GONE);
                if (ViewSizeUtil.isTablet()) {
                    // On tablets the FAB is raised by 200 pixels; the translation stays on the
                    // view afterwards.
                    fab.setTranslationY(-200F);
                }

                reloadGridFragment();
                break;
        }
    }

    /**
     * 打开一个dialog 显示课程的具体信息
     *
     * @param course   当为null的时候,表示创建一个新的课程信息
     * @param x        横坐标
     * @param weekDays
     */
    private void showCourseDialog(Course course, int x, int weekDays) {
        // A null course opens the dialog for creating a course at the given cell.
        HomeCourseDialog courseDialog = new HomeCourseDialog(this, R.style.dialogTransparent, course);
        courseDialog.setX(x); //保存横坐标
        courseDialog.setWeekDayIndex(weekDays);
        courseDialog.setOnDialogClickListener(new HomeCourseDialog.OnclickListener() {
            @Override
            public void onClick(HomeCourseDialog homeCourseDialog, int resId) {
                switch (resId) {
                    case R.id.dialog_course_cancel:
                        homeCourseDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onConfirm(HomeCourseDialog homeCourseDialog, Course oldCourse, Course courseItem) {
                homeCourseDialog.dismiss();
                // The old course is removed first so an edit replaces the entry instead of adding
                // a second copy.
                if (oldCourse != null) {
                    //必须先删除里面的课程
                    gridFragment.removeCourse(oldCourse);
                }
                if (courseItem != null) {
                    //重新创建数据
                    List<CourseTable> courseTables = DataSupport.findAll(CourseTable.class, false);
                    //还没有课程表
                    if (courseTables.size() == 0) {
                        CourseTable courseTable = new CourseTable(ResourceUtil.getString(R.string.default_curriculum),
                                GlobalConfigure.getInstance().getStartDate(), false);
                        // Saved once to obtain its id, which is stored in preferences, then saved
                        // again after the course is added so the association is persisted.
                        courseTable.save();

                        SharePreferenceUtil.put("COURSE_TABLE_ID", courseTable.getCourseTableId());
                        List<Course> courses = courseTable.getCourseItems();
                        courses.add(courseItem);


                        courseTable.save();
                        gridFragment.addCourse(courseItem);
                    } else {
                        //重新加载数据列表
                        GlobalConfigure.getInstance().getCurrentCourseTable().getCourseItems().add(courseItem);
                        GlobalConfigure.getInstance().getCurrentCourseTable().save();

                        gridFragment.addCourse(courseItem);
                    }
                }
            }

            @Override
            public void onDelete(HomeCourseDialog homeCourseDialog, Course courseItem) {
                homeCourseDialog.dismiss();

                if (courseItem != null) {
                    // Removal of the stored course is handed to the grid fragment.
                    gridFragment.removeCourse(courseItem);
                }
            }
        });
        courseDialog.show();
    }

    /**
     * 打开一个dialog,让用户设置考试信息
     */
    private void showExamDialog(Exam exam) {
        // Only the cancel button is handled here; a null exam means creating one.
        HomeExamDialog examDialog = new HomeExamDialog(this, R.style.dialogTransparent, exam);
        examDialog.setOnDialogClickListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onClick(HomeExamDialog homeExamDialog, int resId) {
                switch (resId) {
                    case R.id.dialog_course_cancel:
                        homeExamDialog.dismiss();
                        break;
                }
            }
        });
        examDialog.show();
    }

    /**
     * No bounds check: index must be 0, 1 or 2. The FAB is shown only on the exam pane, and
     * reselecting the current fragment skips the transaction.
     */
    private void selectTab(int index) {
        if (fragments != null) {
            Fragment fragment = fragments[index];
            fab.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            if (currentFragment == fragment) {
                Log.d(TAG, "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
            } else {
                if (fragment != null) {
                    showFragment(fragment);
                }
            }
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.center, fragment);
        // commitAllowingStateLoss lets this run after onSaveInstanceState, as from activity
        // results or dialog callbacks, without throwing, though the change can be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
        // Recorded here so selectTab can detect a repeat selection.
        currentFragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // On each pause the grid writes a cache file named after the table id, and its path is
        // saved on the current course table.
        if (gridFragment != null) {
            CourseTable table = GlobalConfigure.getInstance().getCurrentCourseTable();
            if (table != null) {
                table.setCacheFilePath(gridFragment.createCacheFile("" + table.getCourseTableId()));
                table.save();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onRestoreInstanceState can reopen the same pane after recreation.
        outState.putInt("current_index", currentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt yields 0 when the key is absent, which selects the grid.
        int index = savedInstanceState.getInt("current_index");
        if (index >= 0) {
            currentIndex = index;
            selectTab(currentIndex);
        }
    }

    @Override
    public void onBannerAdClick(int type) {
        super.onBannerAdClick(type);
        // Records an analytics event for each banner ad click after the base handling.
        TCAgent.onEvent(this, "课程界面-横幅广告");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // On any pane other than the grid, Back returns to the grid and returns false instead of
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentIndex != 0) {
            currentIndex = 0;
            selectTab(currentIndex);
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so the spinner's window is not left attached to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
