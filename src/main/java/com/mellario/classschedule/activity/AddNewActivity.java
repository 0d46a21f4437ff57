/*
 * The back button closes the screen. The done button builds a CourseTable from the trimmed text,
 * dated today by GlobalConfigure.getStartDate, and saves it. It then stores the table's id under
 * COURSE_TABLE_ID, so getCurrentCourseTable returns this table, and opens MainActivity before
 * finishing.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;

/**
 * Creates a course table from the name typed here (the default name when left empty), makes it the current table and
 * opens it in MainActivity.
 */
public class AddNewActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new);
        final EditText nameEditText = (EditText) findViewById(R.id.add_new_name_edit_view);
        findViewById(R.id.add_new_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_new_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so it gets the default
                // name.
                String name = nameEditText.getText().toString().trim();
                CourseTable courseTable = new CourseTable(TextUtils.isEmpty(name) ? ResourceUtil.getString(R.string.default_curriculum) : name,
                        GlobalConfigure.getInstance().getStartDate(), false);
                // Saving first gives the table its database id, and that id is what gets stored
                // under COURSE_TABLE_ID next.
                courseTable.save();
                SharePreferenceUtil.put("COURSE_TABLE_ID", courseTable.getCourseTableId());
                MainActivity.start(AddNewActivity.this);
                // Finishing removes this screen from the back stack, so going back from
                // MainActivity does not return here.
                finish();
            }
        });
    }
}
