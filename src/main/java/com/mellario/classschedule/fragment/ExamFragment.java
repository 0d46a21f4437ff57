/*
 * Shows the saved exams as a vertical list, lets the user enter an edit mode to pick exams and
 * delete them, and places a banner ad above or below the list. Exams are loaded once in onCreate
 * and handed to an ExamAdapter when the view is built. In edit mode, the adapter's item callback
 * keeps selectedExams in step with each exam's selected flag. setEditMode is the single switch: it
 * tells the host listener, clears the selection on the way out, and swaps the delete icon for the
 * delete text. addExam and updateAdapterAt work only after onCreateView, because adapter and
 * recyclerView are still null before it.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.adadapter.AdListener;
import com.lafonapps.common.AdManager;
import com.lafonapps.common.CommonConfig;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ExamFragment.class.getName();

    private ImageView backButton;
    private TextView titleView;
    private ImageView deleteImageButton;
    private TextView deleteTextView;
    private RecyclerView recyclerView;
    private ExamAdapter adapter;
    /**
     * Replaced in onCreate by the list read from storage, and that same list object is then given
     * to the adapter and returned by getExams.
     */
    private List<Exam> exams = new ArrayList<>();
    /**
     * Exams the user has picked in edit mode; clearSelection empties it every time edit mode is
     * turned off.
     */
    private List<Exam> selectedExams = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnEditModeChange editModeChangeListener;
    private View.OnClickListener backClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnEditModeChangeListener(OnEditModeChange onEditModeChangeListener) {
        editModeChangeListener = onEditModeChangeListener;
    }

    public void setOnBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Adds the exam through the adapter, then scrolls to the last row. For example, if 3 exams are
     * shown, after adding the fourth, count is 3 and the list scrolls to index 3.
     */
    public void addExam(Exam exam) {
        adapter.addExam(exam);
        int count = adapter.getExams().size() - 1;
        recyclerView.scrollToPosition(count);
    }
    /**
     * index is an adapter position; the adapter redraws only that row.
     */
    public void updateAdapterAt(int index) {
        adapter.refreshItem(index);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExams();
    }

    /**
     * Runs in onCreate, so the list is ready before onCreateView hands it to the adapter.
     */
    private void loadExams() {
        exams = Exam.findAll(Exam.class,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        initRecyclerView(view);
        initViews(view);
        return view;
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built on the list loaded in onCreate, so it shows whatever loadExams
        // returned.
        adapter = new ExamAdapter(exams);
        adapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Exam exam, int position) {
                    // Reads the exam's selected flag as it stands when the callback fires and
                    // copies it into selectedExams. The contains checks keep each exam in the list
                    // at most once and skip removing an exam that was never added.
                    if (exam.isSelected()) {
                        if (!selectedExams.contains(exam)) {
                            selectedExams.add(exam);
                        }
                    }else{
                        if (selectedExams.contains(exam)) {
                            selectedExams.remove(exam);
                        }
                    }
                Log.d(TAG, "onItemSelected: 选中的个数为: " + selectedExams.size());
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.exam_back_button);
        backButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.exam_title);
        deleteImageButton = (ImageView) view.findViewById(R.id.exam_delete_image_button);
        deleteImageButton.setOnClickListener(this);
        deleteTextView = (TextView) view.findViewById(R.id.exam_delete);
        deleteTextView.setOnClickListener(this);

        //横幅广告
        final String thirdChannel = "xiaomi";
        // The channel string here is fixed and does not match the compared name, so sign is always
        // 9 before it is passed to showBanner.
        int sign = ("googlePlay".equalsIgnoreCase(thirdChannel) ? 1 : 9);
        // ViewSizeUtil.isBannerAtBottom picks which of the two containers in the layout gets the
        // banner.
        View bannerViewContainer = view.findViewById(ViewSizeUtil.isBannerAtBottom() ? R.id.exam_banner_view_container
                : R.id.exam_top_banner_view_container
        );

        // The container is cast to LinearLayout, so both banner container ids must be
        // LinearLayouts in fragment_exam. Every listener callback below only logs.
        AdManager.getInstance().showBanner(CommonConfig.sharedConfig.bannerAdId,
                getActivity(), (LinearLayout) bannerViewContainer, sign, new AdListener() {
                    @Override
                    public void onLoaded(int uuid) {
                        Log.d(TAG, "onLoaded: banner");
                    }
                    @Override
                    public void onLoadFailed(int uuid) {
                        Log.d(TAG, "onLoadFailed: banner");
                    }
                    @Override
                    public void onCloseClick(int uuid) {
                        Log.d(TAG, "onCloseClick: banner");
                    }
                    @Override
                    public void onDismiss(int uuid) {
                        Log.d(TAG, "onDismiss: banner");
                    }
                    @Override
                    public void onAdClick(int uuid) {
                        Log.d(TAG, "onAdClick: banner");
                    }

                    @Override
                    public void onAdExposure(int uuid) {
                        Log.d(TAG, "onAdExposure: banner");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_back_button:
                Log.d(TAG, "onClick: 返回");
                // Leaves edit mode before handing the click to the host, so the selection flags
                // are already reset when the screen closes.
                setEditMode(false);
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
                break;
            case R.id.exam_delete_image_button:
                Log.d(TAG, "onClick: 删除");
                setEditMode(true);
                break;
            // When the list is empty or nothing is selected, the delete text just ends edit mode.
            // For example, 5 exams with 0 selected exit without a dialog; otherwise the user is
            // asked to confirm.
            case R.id.exam_delete:
                Log.d(TAG, "onClick: 删除按钮");
                if (adapter.getExams().size() <= 0 || selectedExams.size() <= 0) {
                    setEditMode(false);
                } else {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons end edit mode. On the positive button, deleteSelectedExams must run first,
     * because setEditMode(false) empties selectedExams; in the reverse order nothing would be
     * deleted.
     */
    private void showDeleteDialog() {
        new MaterialDialog.Builder(getContext())
                .content(ResourceUtil.getString(R.string.sure_to_delete))
                .positiveText(ResourceUtil.getString(R.string.delete))
                .positiveColor(ResourceUtil.getColor(R.color.delete_color))
                .negativeText(ResourceUtil.getString(android.R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteSelectedExams();
                        setEditMode(false);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        setEditMode(false);
                    }
                })
                .show();
    }

    /**
     * Resets each exam's flag before emptying the list; otherwise those exams would still count as
     * selected the next time edit mode starts.
     */
    private void clearSelection() {
        for (Exam exam : selectedExams) {
            exam.setSelected(false);
        }
        selectedExams.clear();
    }

    private void deleteSelectedExams() {
        // Skips the adapter call when no exam is picked.
        if (selectedExams.size() != 0) {
            adapter.removeExams(selectedExams);
        }
    }

    /**
     * Notifies the host first, then clears the selection only when leaving, then switches the
     * adapter. Entering edit mode hides the delete icon and shows the delete text; leaving does
     * the opposite. It can be called with false while already out of edit mode, for example from
     * the back button.
     */
    private void setEditMode(boolean isEdit) {
        if (editModeChangeListener != null) {
            editModeChangeListener.onEditModeChanged(isEdit);
        }

        if (!isEdit) {
            clearSelection();
        }

        adapter.setEditMode(isEdit);
        deleteImageButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        deleteTextView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the list loaded in onCreate, the same object the adapter was built with.
     */
    public List<Exam> getExams() {
        return exams;
    }

    public interface OnItemClickListener {

    }

    /**
     * Receives true when the delete icon is tapped, and false on every exit: the back button, an
     * empty delete, or either dialog button.
     */
    public interface OnEditModeChange {
        void onEditModeChanged(boolean editMode);
    }
}
