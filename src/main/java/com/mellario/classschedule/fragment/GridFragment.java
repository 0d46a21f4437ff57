package com.mellario.classschedule.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ShareView;

import org.litepal.LitePalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The current course table as a weekly grid, with buttons for the table list and for sharing.
 */
public class GridFragment extends Fragment implements View.OnClickListener {

    public interface onAddButtonClickListener {
        void onAddButtonClick();
    }

    // A copy: the list handed in may be the table's own list, which the host adds to as well.
    private final List<Course> courses = new ArrayList<>();
    private GridFrameLayout gridLayout;
    private onAddButtonClickListener addButtonClickListener;
    private GridFrameLayout.OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener;

    public void setCourses(List<Course> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        refresh();
    }

    public void setOnAddButtonClickListener(onAddButtonClickListener listener) {
        addButtonClickListener = listener;
    }

    public void setOnItemClickListener(GridFrameLayout.OnItemClickListener listener) {
        itemClickListener = listener;
        if (gridLayout != null) {
            gridLayout.setOnItemClickListener(listener);
        }
    }

    /** Gets the clicks on this grid's buttons after the grid has handled them. */
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void addCourse(Course course) {
        if (!courses.contains(course)) {
            courses.add(course);
        }
        refresh();
    }

    /** Removes the course from the grid and from the stored current table. */
    public void removeCourse(Course course) {
        courses.remove(course);
        CourseTable table = GlobalConfigure.getInstance().getCurrentCourseTable();
        if (table != null && table.getCourseItems().remove(course)) {
            table.save();
        }
        refresh();
    }

    private void refresh() {
        if (gridLayout != null) {
            gridLayout.setCourses(courses);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        ((TextView) view.findViewById(R.id.grid_title)).setText(title());
        view.findViewById(R.id.grid_table_button).setOnClickListener(this);
        view.findViewById(R.id.grid_share_button).setOnClickListener(this);
        gridLayout = (GridFrameLayout) view.findViewById(R.id.grid_frame_layout);
        gridLayout.setOnItemClickListener(itemClickListener);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gridLayout = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.grid_table_button) {
            CourseEditActivity.start(getActivity(), 1005);
        } else if (addButtonClickListener != null) {
            addButtonClickListener.onAddButtonClick();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private String title() {
        CourseTable table = GlobalConfigure.getInstance().getCurrentCourseTable();
        return table != null ? table.getName() : ResourceUtil.getString(R.string.course_table);
    }

    private ShareView shareView() {
        // The host may ask after this fragment was replaced, so the app context stands in.
        Context context = getContext() != null ? getContext() : LitePalApplication.getContext();
        return new ShareView(context, title(), courses);
    }

    /** Draws the table into a picture file; the path or the failure comes back on the main thread. */
    public void createShareImage(ShareView.OnResult onResult) {
        shareView().save(onResult);
    }

    /** Writes a small picture of the grid to the cache directory as name.png; returns its path, or "" on failure. */
    public String createCacheFile(String name) {
        ShareView view = shareView();
        Bitmap bitmap = view.toBitmap(0.5f / view.getResources().getDisplayMetrics().density);
        File file = new File(view.getContext().getCacheDir(), name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
