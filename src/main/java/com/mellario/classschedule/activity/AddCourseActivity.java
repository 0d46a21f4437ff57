/*
 * Lets the user add, edit or delete one course and hands the result back to the caller through
 * setResult. onCreate reads the course and a default weekday and start-slot index from the
 * launching intent, then builds the name and comment fields, a row of color swatches and a list of
 * time items held by ScheduleListAdapter. Tapping a list item opens AddCourseDialog, whose
 * callbacks change or remove that item in place. Done copies the list, text and chosen swatch
 * index into a fresh Course, while delete returns only the course that was opened. A touch outside
 * a focused EditText clears its focus and hides the keyboard.
 */
package com.mellario.classschedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.adadapter.AdListener;
import com.lafonapps.common.AdManager;
import com.lafonapps.common.BaseActivity;
import com.lafonapps.common.CommonConfig;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ScheduleListAdapter;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.SimpleListItem;
import com.mellario.classschedule.dialog.AddCourseDialog;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCourseActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton addTimeButton;
    private ListView courseListView;
    private EditText courseNameEditText;
    private EditText courseCommentEditText;
    private LinearLayout colorPickContainer;
    /**
     * The swatch currently marked; its tag holds the color index that saveCourse stores as
     * markColorIndex.
     */
    private ImageButton selectedColorButton;

    /**
     * Holds the editable time items; saveCourse reads its items back when building the result.
     */
    private ScheduleListAdapter scheduleListAdapter;
    /**
     * The course passed in, or null when adding; it is sent back unchanged as OLD_COURSE on done
     * or delete.
     */
    private Course course;
    /**
     * Both indices default to 0 and are used only to build new time items, not to change existing
     * ones.
     */
    private int startTimeIndex = 0;
    private int weekDayIndex = 0;
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course);
        // A null course means a new course: the delete button is hidden and swatch 0 is
        // preselected.
        course = getIntent().getParcelableExtra("EXTRA_COURSE_DATA");
        startTimeIndex = getIntent().getIntExtra("EXTRA_START_TIME_INDEX_DATA", 0);
        weekDayIndex = getIntent().getIntExtra("EXTRA_WEEK_DAY_INDEX_DATA", 0);
        // Must run after the extras are read, since initViews and its helpers read course,
        // weekDayIndex and startTimeIndex.
        initViews();
        // the build channel compared with the Google Play channel
        if ("xiaomi".equalsIgnoreCase("googlePlay")) {
            AdManager.getInstance().showBanner(CommonConfig.sharedConfig.bannerAdId, this, getBannerView(), 1, new AdListener() {
                @Override
                public void onLoaded(int i) {
                    Log.d("AddCourseActivity", "onLoaded: banner");
                }

                @Override
                public void onLoadFailed(int i) {
                    Log.d("AddCourseActivity", "onLoadFailed: banner");
                }

                @Override
                public void onCloseClick(int i) {
                    Log.d("AddCourseActivity", "onCloseClick: banner");
                }

                @Override
                public void onDismiss(int i) {
                    Log.d("AddCourseActivity", "onDismiss: banner");
                }

                @Override
                public void onAdClick(int i) {
                    Log.d("AddCourseActivity", "onAdClick: banner");
                }

                @Override
                public void onAdExposure(int i) {
                    Log.d("AddCourseActivity", "onAdExposure: banner");
                }
            });
        }else{
            showBanner();
        }
    }

    @Override
    public ViewGroup getBannerView() {
        // Looked up once and cached, so later calls return the same container.
        if(bannerContainer==null){
            bannerContainer = (LinearLayout) findViewById(R.id.add_course_top_banner_view_container);
        }
        return bannerContainer;
    }

    @Override
    public ViewGroup getFloatView() {
        // Returns null, so this screen offers no container for a floating ad.
        return null;
    }


    private void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.classes_back_image_button);
        backButton.setOnClickListener(this);
        TextView doneTextView = (TextView) findViewById(R.id.toolbar_done_text_view);
        doneTextView.setOnClickListener(this);


        courseNameEditText = (EditText) findViewById(R.id.add_course_name_eidt_view);
        courseCommentEditText = (EditText) findViewById(R.id.add_course_comment_edit_view);
        // Fields are prefilled only when editing, and only with non-empty values.
        if (course != null) {
            if (!TextUtils.isEmpty(course.getCourseName())) {
                courseNameEditText.setText(course.getCourseName());
            }
            if (!TextUtils.isEmpty(course.getComment())) {
                courseCommentEditText.setText(course.getComment());
            }
        }

        addTimeButton = (ImageButton) findViewById(R.id.add_course_image_button);
        addTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] weekStringArray = getResources().getStringArray(R.array.week_string_array);
                // The new item takes the weekday name at weekDayIndex and a start time of
                // startTimeIndex * 60 + 360 (index 2 gives 480) with duration 0. Each tap appends
                // another item, even an identical one.
                AddCourseTimeItem addCourseTimeItem = new AddCourseTimeItem(weekStringArray[weekDayIndex], startTimeIndex * 60 + 360, 0, R.drawable.second_icon_time);
                scheduleListAdapter.addItem(addCourseTimeItem);
            }
        });

        final Button deleteButton = (Button) findViewById(R.id.add_course_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteCourseClick();
            }
        });
        // Deleting only makes sense for an existing course, so the button shows only when one was
        // passed in.
        deleteButton.setVisibility(course != null ? View.VISIBLE : View.GONE);

        initColorPicker();

        initCourseList();

    }

    private void initCourseList() {
        courseListView = (ListView) findViewById(R.id.course_list_view);
        List<SimpleListItem> simpleListItems = new ArrayList<>();

        // A course whose time list is null or empty falls through to the single default item.
        if (course != null && course.getTimeItems() != null && course.getTimeItems().size() > 0) {

            // The list holds copies of the course's items, so edits made in updateItem leave the
            // course sent back as OLD_COURSE as it was opened.
            for (AddCourseTimeItem item : course.getTimeItems()) {
                simpleListItems.add(new AddCourseTimeItem(item.getWeekDay(), item.getStartTime(), item.getDuration(), item.getIconRes()));
            }
        } else {
            // add a default time item
            String[] weekStringArray = getResources().getStringArray(R.array.week_string_array);
            // Built the same way as the add button's item, so a new course starts with one time
            // slot.
            AddCourseTimeItem addCourseTimeItem = new AddCourseTimeItem(weekStringArray[weekDayIndex], startTimeIndex * 60 + 360, 0, R.drawable.second_icon_time);
            simpleListItems.add(addCourseTimeItem);
        }

        scheduleListAdapter = new ScheduleListAdapter(simpleListItems);
        courseListView.setAdapter(scheduleListAdapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditItemDialog(position);
            }
        });
    }

    public void showEditItemDialog(final int position) {

        // Anything in the list that is not an AddCourseTimeItem yields null; the dialog still
        // opens, and updateItem then ignores changes.
        final AddCourseTimeItem selectedItem = scheduleListAdapter.getListItem(position) instanceof AddCourseTimeItem ? (AddCourseTimeItem) scheduleListAdapter.getListItem(position) : null;

        AddCourseDialog addCourseDialog = new AddCourseDialog(AddCourseActivity.this, selectedItem, false);
        addCourseDialog.setOnSelectedItemChangeListener(new AddCourseDialog.OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChange(String selectedWeekName, int currTime, int duration, String dynamicContent) {
                // The dynamicContent argument is not used; only weekday, start time and duration
                // are applied.
                updateItem(selectedWeekName, currTime, duration, selectedItem);
            }
        }).setOnDeleteButtonListener(new AddCourseDialog.OnDeleteButtonListener() {

            @Override
            public void onDeleteButtonClick() {
                LogUtil.d("AddCourseActivity", "onClick: ");
                // Removes by the position captured when the dialog was opened.
                scheduleListAdapter.removeItem(position);
            }
        }).show();
    }

    /**
     * Mutates the item in place and then calls notifyDataSetChanged so the ListView redraws it; a
     * null item changes nothing.
     */
    private void updateItem(String selectedWeekName, int currTime, int duration, AddCourseTimeItem changedItem) {
        if (changedItem != null) {
            Log.d("AddCourseActivity", "updateItem: weekDay: " + selectedWeekName + " currTime: " + currTime + " duration" + duration);

            changedItem.setStartTime(currTime);
            changedItem.setDuration(duration);
            changedItem.setWeekDay(selectedWeekName);
            scheduleListAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Adds one swatch per color resource in colorPickerArray, left to right, and marks the one
     * matching the course's color index.
     */
    private void initColorPicker() {
        colorPickContainer = (LinearLayout) findViewById(R.id.color_pick_container);

        int[] colorsRes = ResourceUtil.getResourceIdArray(this, R.array.colorPickerArray);

        for (int i = 0; i < colorsRes.length; i++) {
            int color = ContextCompat.getColor(this, colorsRes[i]);

            final ImageButton imageButton = new ImageButton(this);
            imageButton.setBackgroundColor(color);
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            // The tag is the swatch's array index, read back by saveCourse as the mark color
            // index.
            imageButton.setTag(i);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unmarking the previous swatch first keeps exactly one swatch showing the
                    // selection icon.
                    if (selectedColorButton != null) {
                        selectedColorButton.setSelected(false);
                        selectedColorButton.setImageDrawable(null);
                    }
                    if (view instanceof ImageButton) {

                        selectedColorButton = (ImageButton) view;
                        selectedColorButton.setSelected(true);
                        selectedColorButton.setImageDrawable(ContextCompat.getDrawable(AddCourseActivity.this, R.drawable.four_icon_del_sel));

                    }
                }
            });
            // Width 0 with weight 1 gives every swatch an equal share of the row, 18dp high.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewSizeUtil.dp2px(this, 18));
            params.weight = 1;
            // Assigning selectedColorButton before performClick means the listener first clears
            // this same button and then marks it again, leaving it selected with the icon drawn.
            if (i == (course != null ? course.getMarkColorIndex() : 0)) {
                imageButton.setSelected(true);
                selectedColorButton = imageButton;
                imageButton.performClick();

            }
            // Every swatch but the last gets an 11dp right margin, so there is no trailing gap.
            if (i != colorsRes.length - 1) {
                params.setMargins(0, 0, ViewSizeUtil.dp2px(this, 11), 0);

            }
            colorPickContainer.addView(imageButton, params);
        }
    }

    @Override
    public void onClick(View view) {
        // Back finishes without calling setResult, so the caller gets RESULT_CANCELED; done saves
        // into a new Course instead of mutating the opened one.
        switch (view.getId()) {
            case R.id.classes_back_image_button:
                finish();
                break;
            case R.id.toolbar_done_text_view:
                saveCourse(new Course());
                break;
        }
    }

    private void onDeleteCourseClick() {
        // Passing null skips validation and NEW_COURSE, so the result carries only OLD_COURSE.
        saveCourse(null);
    }

    /**
     * Results are all RESULT_OK: a new course returns only NEW_COURSE, an edit returns NEW_COURSE
     * and OLD_COURSE, and a delete returns only OLD_COURSE. A failed check shows a dialog and
     * returns without finishing.
     */
    private void saveCourse(Course selectedCourse) {
        Intent intent = new Intent();
        String courseName;
        String courseComment;
        if (selectedCourse != null) {
            if (TextUtils.isEmpty(courseNameEditText.getText())) {
                new MaterialDialog.Builder(this).content(getString(R.string.course_name_cannot_be_null)).positiveText(getResources().getString(R.string.i_know)).show();
                return;
            } else if (scheduleListAdapter.getItems() == null || scheduleListAdapter.getItems().size() == 0) {
                new MaterialDialog.Builder(this).content(getString(R.string.course_time_cannot_be_null)).positiveText(getResources().getString(R.string.i_know)).show();
                return;
            }
            // The time list is cleared, then refilled with the adapter's AddCourseTimeItem entries
            // in list order.
            selectedCourse.getTimeItems().clear();

            for (SimpleListItem item : scheduleListAdapter.getItems()) {
                if (item instanceof AddCourseTimeItem) {
                    AddCourseTimeItem addCourseTimeItem = (AddCourseTimeItem) item;
                    selectedCourse.getTimeItems().add(addCourseTimeItem);
                }
            }
            courseName = courseNameEditText.getText().toString();
            courseComment = courseCommentEditText.getText().toString();

            selectedCourse.setCourseName(courseName);
            selectedCourse.setComment(courseComment);
            // The tag is the Integer set in initColorPicker, unboxed here.
            int markColorIndex = (int) selectedColorButton.getTag();
            selectedCourse.setMarkColorIndex(markColorIndex);

            intent.putExtra("NEW_COURSE", selectedCourse);
        }
        // Because the list held copies, this is the course as it was opened, letting the caller
        // find and replace it.
        if (course != null) {
            intent.putExtra("OLD_COURSE", course);
        }


        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture that starts inside the field keeps focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds;
     * for example, a field at (100, 200) sized 300x50 spans x 100 to 400 and y 200 to 250, so a
     * touch at (150, 260) is outside. Edges count as outside because the checks are strict.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
        boolean isTouchOutside;
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            isTouchOutside = !(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom);
        } else {
            isTouchOutside = false;
        }
        return isTouchOutside;
    }

    private void hideKeyboard(IBinder token) {
        // A view without a window token has nothing to hide from, so the call is skipped.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
