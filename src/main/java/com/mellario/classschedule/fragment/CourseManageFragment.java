/*
 * Reads all course tables through LitePal in onResume and shows them with CourseEditAdapter.
 * Outside delete mode, tapping a table saves its id and type to shared preferences and opens
 * MainActivity, and the add cell opens AddNewActivity. In delete mode, selecting a table asks for
 * confirmation in an EditTipeDialog. Confirming calls the adapter's deleteItem, leaves delete mode
 * and posts DeleteClassEvent. Becoming visible posts a ChangeTitleEvent for the title bar.
 */
package com.mellario.classschedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.EditTipeDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.DeleteClassEvent;
import com.mellario.classschedule.event.GoneHIntEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * HomeActivity's course-table tab: the saved tables in a grid with an "add" cell. HomeActivity's top icon and cancel
 * text switch delete mode through the listeners registered here. The list is read again on every resume.
 */
public class CourseManageFragment extends Fragment {
    private RecyclerView recyclerView;
    private CourseEditAdapter adapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when the tab turns visible: the title bar gets the table title and a delete icon,
        // with type 0.
        if (isVisibleToUser) {
            ChangeTitleEvent event = new ChangeTitleEvent();
            event.setTitle(ResourceUtil.getString(R.string.course_table));
            event.setFlag(true);
            event.setIconRes(R.drawable.icon_delete_table);
            event.setType(0);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_course_manage, container, false);
        // Two columns on a narrow screen, three otherwise.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), ViewSizeUtil.isNarrowScreen() ? 2 : 3));
        // The cast ties this fragment to HomeActivity. The listeners read the adapter field when
        // they run, so they act on whichever adapter the latest reload created.
        HomeActivity home = (HomeActivity) getActivity();
        home.setDeleteClassListener(new HomeActivity.OnDeleteClassListener() {
            @Override
            public void onDelete() {
                // The icon toggles delete mode, while the cancel text below only turns it off.
                adapter.setDeleteMode(!adapter.isDeleteMode());
            }
        });
        home.setCancelDeleteClassListener(new HomeActivity.OnCancelDeleteClassListener() {
            @Override
            public void onCancelDelete() {
                adapter.setDeleteMode(false);
            }
        });
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCourses();
    }

    /**
     * A fresh adapter replaces the old one, so delete mode ends with each reload.
     */
    private void loadCourses() {
        // false asks LitePal for the rows without their associated models.
        List<CourseTable> tables = DataSupport.findAll(CourseTable.class, false);
        // An empty list posts GoneHIntEvent, and the adapter is still built with the empty list.
        if (tables.size() == 0) {
            EventBus.getDefault().post(new GoneHIntEvent());
        }
        adapter = new CourseEditAdapter(tables, getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectedListener(new CourseEditAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, CourseTable model, CheckBox cb) {
                // In delete mode a tap only checks the box and opens nothing.
                if (adapter.isDeleteMode()) {
                    cb.setChecked(true);
                } else {
                    // Both values are written before MainActivity starts.
                    SharePreferenceUtil.put("COURSE_TABLE_ID", model.getCourseTableId());
                    SharePreferenceUtil.put("COURSE_TABLE_CURRENT", model.getTableType());
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
            }

            @Override
            public void onAddClick() {
                AddNewActivity.start(getActivity());
            }
        });
        adapter.setOnItemSelectedDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemDeleteSelected(final int position, final CheckBox checkBox, boolean isSelected, List<CourseTable> selectedList) {
                // Only a newly selected box asks for confirmation; deselecting does nothing here.
                // position and checkBox are final so the dialog callback can use them later.
                if (isSelected) {
                    EditTipeDialog tipeDialog = new EditTipeDialog(getActivity(), R.style.dialogTransparent);
                    tipeDialog.setOnclickListener(new EditTipeDialog.OnclickListener() {
                        @Override
                        public void onClick(EditTipeDialog dialog, int resId) {
                            // Ok deletes the item at the position captured when the box was
                            // checked, ends delete mode and announces the deletion. Cancel
                            // unchecks the box. In both cases the dialog is then dismissed.
                            if (resId == R.id.edit_tipe_dialog_ok) {
                                adapter.deleteItem(position);
                                adapter.setDeleteMode(false);
                                EventBus.getDefault().post(new DeleteClassEvent());
                            } else {
                                checkBox.setChecked(false);
                            }
                            dialog.dismiss();
                        }
                    });
                    tipeDialog.show();
                }
            }
        });
    }
}
