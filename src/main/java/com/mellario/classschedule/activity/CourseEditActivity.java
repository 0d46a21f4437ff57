/*
 * Shows every stored course table in a grid, so the user can open one as the current schedule, add
 * a new one, or delete tables after confirming in a dialog. onCreate builds the views and loads
 * the list once, then requests a banner. onPause marks the list stale and the next onResume
 * rebuilds it, so tables added or changed in screens opened from here appear on return. The
 * adapter field is replaced on each load, and the click listeners read the field, so they act on
 * the current adapter. Both back paths report RESULT_OK to the activity that launched this one
 * through start.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lafonapps.adadapter.AdListener;
import com.lafonapps.common.AdManager;
import com.lafonapps.common.CommonConfig;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.EditTipeDialog;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseEditActivity extends AppCompatActivity {
    private static final String TAG = CourseEditActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private CourseEditAdapter adapter;
    /**
     * Set in onPause and consumed in onResume. It stays false through the first resume after
     * onCreate, so the list built in setupViews is not loaded twice.
     */
    private boolean shouldReload;

    /**
     * Shared by the two top-bar views registered in setupViews. Back reports RESULT_OK before
     * finishing. The delete button flips the adapter's delete mode, so pressing it twice returns
     * to normal selection.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_course_top_back:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case R.id.edit_course_top_deleat:
                    adapter.setDeleteMode(!adapter.isDeleteMode());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen; the window flags are applied before the content
        // view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_course_editer);
        // The views and the course list are ready before the banner call below. That call puts the
        // banner in the bottom container on narrow screens and in the top container otherwise.
        setupViews();

        // The first string is this build's channel.
        AdManager.getInstance().showBanner(CommonConfig.instance.bannerAdId, this, (LinearLayout) findViewById(ViewSizeUtil.isNarrowScreen()
                         ? R.id.cousese_edit_banner_view_container
                         : R.id.cousese_edit_top_banner_view_container),
                "xiaomi".equalsIgnoreCase("googlePlay") ? 1 : 9, new AdListener() {
                    // Each banner callback only logs; none changes layout or state.
                    @Override
                    public void onLoaded(int type) {
                        Log.d(TAG, "onLoaded: banner");
                    }

                    @Override
                    public void onLoadFailed(int type) {
                        Log.d(TAG, "onLoadFailed: banner");
                    }

                    @Override
                    public void onCloseClick(int type) {
                        Log.d(TAG, "onCloseClick: banner");
                    }

                    @Override
                    public void onDismiss(int type) {
                        Log.d(TAG, "onDismiss: banner");
                     }

                    @Override
                    public void onAdClick(int type) {
                        Log.d(TAG, "onAdClick: banner");
                     }

                    @Override
                    public void onAdExposure(int type) {
                        Log.d(TAG, "onAdExposure: banner");
                     }
                });
    }

    /**
     * Launch entry point. The caller's requestCode comes back with RESULT_OK when this screen
     * closes through either back path.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CourseEditActivity.class), requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldReload) {
            loadCourses();
            shouldReload = false;
        }
    }

    /**
     * Loads the grid first, then wires the two top-bar buttons to the shared clickListener.
     */
    private void setupViews() {
        loadCourses();
        findViewById(R.id.edit_course_top_back).setOnClickListener(clickListener);
        findViewById(R.id.edit_course_top_deleat).setOnClickListener(clickListener);
    }

    /**
     * Rebuilds the whole grid: it reads all tables, makes a fresh layout manager and adapter, and
     * reattaches both listeners, because each new adapter starts without them.
     */
    public void loadCourses() {
        // LitePal's isEager false reads only the CourseTable rows, without associated records.
        List<CourseTable> tables = DataSupport.findAll(CourseTable.class, false);
        // Two columns on narrow screens, three otherwise.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, ViewSizeUtil.isNarrowScreen() ? 2 : 3);
        recyclerView = (RecyclerView) findViewById(R.id.edit_course_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourseEditAdapter(tables, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectedListener(new CourseEditAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, CourseTable model, CheckBox cb) {
                // In delete mode a tap only ticks the item's box; opening a table happens only in
                // normal mode.
                if (adapter.isDeleteMode()) {
                    cb.setChecked(true);
                } else {
                    // The chosen table is saved to preferences before MainActivity starts; nothing
                    // is passed in the Intent itself.
                    SharePreferenceUtil.put("COURSE_TABLE_ID", model.getCourseTableId());
                    SharePreferenceUtil.put("COURSE_TABLE_CURRENT", model.getTableType());
                    // A negative request code means Android delivers no result back to this
                    // activity, so this behaves like startActivity.
                    startActivityForResult(new Intent(CourseEditActivity.this, MainActivity.class), -1);
                }
            }

            @Override
            public void onAddClick() {
                AddNewActivity.start(CourseEditActivity.this);
            }
        });
        adapter.setOnItemSelectedDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemDeleteSelected(final int position, final CheckBox checkBox, boolean isSelected, List<CourseTable> selectedList) {
                // Only a box becoming selected asks for confirmation; unticking does nothing here.
                if (isSelected) {
                    // position and checkBox are captured when the box is ticked, and the dialog
                    // later uses them to undo the tick or delete that row.
                    final EditTipeDialog tipeDialog = new EditTipeDialog(CourseEditActivity.this, R.style.dialogTransparent);
                    tipeDialog.setOnclickListener(new EditTipeDialog.OnclickListener() {
                        @Override
                        public void onClick(EditTipeDialog dialog, int resId) {
                            switch (resId) {
                                case R.id.edit_tipe_dialog_cancel:
                                    // Cancel unticks the box so its state matches the item that
                                    // was not deleted.
                                    checkBox.setChecked(false);
                                    dialog.dismiss();
                                    break;

                                case R.id.edit_tipe_dialog_ok:
                                    // Removal goes through the adapter with the captured position.
                                    // The list is reread from the database only at the next
                                    // onResume after a pause.
                                    adapter.deleteItem(position);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    tipeDialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK like the top back button, so the caller sees the same result either
        // way.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including starting MainActivity or AddNewActivity, marks the list to be
        // rebuilt on return.
        shouldReload = true;
    }
}
