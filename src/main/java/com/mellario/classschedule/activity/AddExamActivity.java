/*
 * Lets the user add or edit one exam and returns it to the caller. loadExam takes the exam from
 * the intent, or makes a new one stamped with the current time, and keeps a Time object in the
 * time field that the date and time picker dialogs write into. Choosing a date leads into the time
 * picker, and each time change refreshes the button text through formatTime. Saving checks the
 * name and that button text, copies the fields and chosen swatch index into the exam and returns
 * it as NEW_EXAM_DATA. On ACTION_DOWN, a touch outside a focused EditText clears its focus and
 * hides the keyboard.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.adadapter.AdListener;
import com.lafonapps.common.AdManager;
import com.lafonapps.common.BaseActivity;
import com.lafonapps.common.CommonConfig;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.MyDatePickerDialog;
import com.mellario.classschedule.dialog.MyTimePickerDialog;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.Locale;

/**
 * 添加考试界面.
 */
public class AddExamActivity extends BaseActivity implements View.OnClickListener {

    private EditText examNameEditText;
    private Button chooseTimeButton;
    private EditText examPlaceEditText;
    /**
     * The currently marked swatch; its tag is the color index saved as the exam's colorId.
     */
    private ImageButton selectedColorButton;

    /**
     * The Time the picker dialogs write into; for a new exam it is the same object as the exam's
     * time.
     */
    private Time time;
    /**
     * Never null after loadExam, which runs before every method that reads it.
     */
    private Exam exam;

    private LinearLayout floatView;
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);

        // Must run first: initViews reads the exam's time, name and place, and initColorPicker
        // reads its colorId.
        loadExam();
        initViews();
        showFloatAd();
        // the build channel compared with the Google Play channel
        if ("xiaomi".equalsIgnoreCase("googlePlay")) {
            AdManager.getInstance().showBanner(CommonConfig.sharedConfig.bannerAdId, this, getBannerView(), 1, new AdListener() {
                @Override
                public void onLoaded(int i) {
                    Log.d("AddExamActivity", "onLoaded: banner");
                }

                @Override
                public void onLoadFailed(int i) {
                    Log.d("AddExamActivity", "onLoadFailed: banner");
                }

                @Override
                public void onCloseClick(int i) {
                    Log.d("AddExamActivity", "onCloseClick: banner");
                }

                @Override
                public void onDismiss(int i) {
                    Log.d("AddExamActivity", "onDismiss: banner");
                }

                @Override
                public void onAdClick(int i) {
                    Log.d("AddExamActivity", "onAdClick: banner");
                }

                @Override
                public void onAdExposure(int i) {
                    Log.d("AddExamActivity", "onAdExposure: banner");
                }
            });
        }else{
            showBanner();
        }

    }


    @Override
    public ViewGroup getBannerView() {
        if(bannerContainer==null){
            // Looked up once and cached for later calls.
            bannerContainer = (LinearLayout) findViewById(R.id.add_course_top_banner_view_container);
        }
        return bannerContainer;
    }

    @Override
    public ViewGroup getFloatView() {
        if(floatView ==null){
            // Found lazily in the layout and cached.
            floatView = (LinearLayout) findViewById(R.id.kaoshiFloatView);
        }
        return floatView;
    }

    /**
     * load exam if exam in intent. and load default exam.
     */
    private void loadExam() {

        Exam intentExam = getIntent().getParcelableExtra("EXAM_DATA");

        if (intentExam != null) {
            exam = intentExam;
            // If the passed exam has no time, the pickers start from the current time. The button
            // shows an empty string, and saving is blocked until a time is picked.
            if (exam.getTime() != null)
                time = exam.getTime();
            else
                time = Time.getCurrentTime();
        } else {
            // A new exam shares the time object, so picker edits land on the exam directly as well
            // as through saveExam.
            exam = new Exam();
            time = Time.getCurrentTime();
            exam.setTime(time);
        }
    }

    private void initViews() {

        initColorPicker();

        TextView titleTextView = (TextView) findViewById(R.id.add_exam_title);
        titleTextView.setText(getResources().getString(R.string.add_exam));

        ImageButton backButton = (ImageButton) findViewById(R.id.classes_back_image_button);
        backButton.setOnClickListener(this);
        TextView doneTextView = (TextView) findViewById(R.id.toolbar_done_text_view);
        doneTextView.setOnClickListener(this);


        chooseTimeButton = (Button) findViewById(R.id.add_exam_chosse_time_button);
        chooseTimeButton.setOnClickListener(this);
        // Shows the exam's own time, which is an empty string when the passed exam had none.
        chooseTimeButton.setText(formatTime(exam.getTime()));

        examNameEditText = (EditText) findViewById(R.id.add_exam_name_eidt_view);
        if (!TextUtils.isEmpty(exam.getName())) {
            examNameEditText.setText(exam.getName());
        }
        examPlaceEditText = (EditText) findViewById(R.id.add_exam_comment_edit_view);
        if (!TextUtils.isEmpty(exam.getPlace())) {
            examPlaceEditText.setText(exam.getPlace());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.classes_back_image_button:
                finish();
                setResult(RESULT_CANCELED);
                break;
            case R.id.toolbar_done_text_view:
                saveExam();
                break;
            case R.id.add_exam_chosse_time_button:
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {


        // The dialog opens on the current time value, and both the date listener and the positive
        // button lead into the time picker.
        new MyDatePickerDialog(this, time).setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // Date changes are written into time, which saveExam sets on the exam.
                if (time != null) {
                    time.setYear(year);
                    time.setMonth(month);
                    time.setDay(day);
                    // The button text is not updated here; a date change appears once the time
                    // picker reports a change.
                    showTimePicker();
                }
            }
        }).setOnPositiveListener(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                showTimePicker();
            }
        }).show();

    }

    private void showTimePicker() {
        new MyTimePickerDialog(AddExamActivity.this, time).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {

                // Hour and minute are written into the same object the date listener updates, so
                // both parts accumulate in time.
                if (time != null) {
                    time.setHour(hour);
                    time.setMinute(minute);
                }
                Log.d("AddExamActivity", "onTimeChanged: " + hour + " minute:" + minute);
                // This text is what saveExam checks to decide whether a time has been chosen.
                chooseTimeButton.setText(formatTime(time));
            }
        }).show();
    }


    /**
     * @return the time as "year-month-day week HH:mm", or an empty string for null.
     */
    public static String formatTime(Time time) {
        String dueTime = "";
        if (time == null) {
            return dueTime;
        }
        // Month and day are joined without zero padding, and the trailing space is included in the
        // string given to TimeUtil.getWeekOfDate.
        String dateStr = time.getYear() + "-" + time.getMonth() + "-" + time.getDay() + " ";
        String weekStr = TimeUtil.getWeekOfDate(dateStr) + " ";
        // Hour and minute are zero-padded to two digits, so 9 and 5 give "09:05".
        String timeStr = String.format(Locale.getDefault(), "%02d:%02d", time.getHour(), time.getMinute());
        return dateStr + weekStr + timeStr;
    }

    private void saveExam() {

        String examName = examNameEditText.getText().toString();
        String examPlace = examPlaceEditText.getText().toString();

        if (TextUtils.isEmpty(examName)) {
            new MaterialDialog.Builder(this).content(getString(R.string.exam_name_cannot_be_null)).positiveText(getResources().getString(android.R.string.ok)).show();
            return;
        } else if (TextUtils.isEmpty(chooseTimeButton.getText())) {
            new MaterialDialog.Builder(this).content(getString(R.string.exam_time_cannot_be_null)).positiveText(getResources().getString(android.R.string.ok)).show();
            return;
        }
        exam.setName(examName);
        exam.setPlace(examPlace);
        // The tag is the index set in initColorPicker, unboxed here.
        int markColorIndex = (int) selectedColorButton.getTag();
        exam.setColorId(markColorIndex);
        // Needed for an exam that arrived without a time, whose time field is a separate object.
        exam.setTime(time);
        // The selected flag is cleared on every save.
        exam.setSelected(false);
        Intent intent = new Intent();
        // Only the edited exam is returned, under NEW_EXAM_DATA with RESULT_OK.
        intent.putExtra("NEW_EXAM_DATA", exam);
        setResult(RESULT_OK, intent);
        finish();

    }


    /**
     * Adds one equal-width swatch per color resource in colorPickerArray, tagging each with its
     * index and marking the one that matches the exam's colorId.
     */
    private void initColorPicker() {
        LinearLayout colorPickContainer = (LinearLayout) findViewById(R.id.color_pick_container);

        int[] colorsRes = ResourceUtil.getResourceIdArray(this, R.array.colorPickerArray);

        for (int i = 0; i < colorsRes.length; i++) {
            int color = ContextCompat.getColor(this, colorsRes[i]);

            final ImageButton imageButton = new ImageButton(this);
            imageButton.setBackgroundColor(color);
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            imageButton.setTag(i);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the previous swatch keeps exactly one marked with the icon.
                    if (selectedColorButton != null) {
                        selectedColorButton.setSelected(false);
                        selectedColorButton.setImageDrawable(null);
                    }
                    if (view instanceof ImageButton) {

                        selectedColorButton = (ImageButton) view;
                        selectedColorButton.setSelected(true);
                        selectedColorButton.setImageDrawable(ContextCompat.getDrawable(AddExamActivity.this, R.drawable.four_icon_del_sel));
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewSizeUtil.dp2px(this, 18));
            params.weight = 1;
            // Since selectedColorButton is set first, performClick's listener clears this same
            // button and then marks it again, leaving it selected with the icon.
            if (i == (exam != null ? exam.getColorId() : 0)) {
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; the event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch is outside its window
     * rectangle; a touch exactly on an edge counts as outside because the comparisons are strict.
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
        // Without a window token nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFloatAdClick(int i) {
        super.onFloatAdClick(i);
        TCAgent.onEvent(this,"考试界面-推啊信息流广告");
    }
}
