/*
 * Shares a picture of the timetable grid from MainActivity under Robolectric's native graphics.
 * setUp stores one table with a single Tuesday course and opens MainActivity on it. share()
 * presses the share button, polls until a new picture dialog appears, and then returns the newest
 * file in PhotoTemp. The main test checks that the course block is painted, then tries the
 * dialog's three buttons: positive shares through a chooser, neutral saves and keeps the file, and
 * negative deletes it. A second test checks the toast shown when storage permission is refused.
 */
package com.mellario.classschedule;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.AndroidQUitls;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // saveBitmap's MediaStore.insertImage decodes the file
public class ShareJobTest {
    /**
     * Rebuilt in setUp for each test, always on the table saved there.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        CourseTable table = new CourseTable("大一上", "2024-09-02", false);
        Course course = new Course();
        course.setCourseName("数学");
        // 480 minutes after midnight is 8:00.
        course.getTimeItems().add(new AddCourseTimeItem("周二", 480, 1, R.drawable.second_icon_time));
        table.getCourseItems().add(course);
        table.save();
        // Making the saved table current before MainActivity starts is what puts the course on the
        // grid.
        SharePreferenceUtil.put("COURSE_TABLE_ID", table.getCourseTableId());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Share button, wait for the picture dialog; the newest picture. */
    private File share() throws Exception {
        // Remembering the previous dialog keeps an older dialog from being taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.grid_share_button).performClick();
        // Polls up to 200 times at 50 ms, about 10 seconds, because the picture dialog is only
        // posted once drawing has finished.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != before && dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getCustomView() != null) {
                File[] files = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PhotoTemp").listFiles();
                // File ordering compares path names, so the last entry is the newest only while
                // the file names sort in creation order.
                Arrays.sort(files);
                return files[files.length - 1];
            }
            Thread.sleep(50);
        }
        fail("no picture dialog");
        return null;
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureOfTheGridIsSharedSavedOrDropped() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File file = share();
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        // The pink of color_pick_1 is the colour the course block is expected to be drawn in.
        int w = image.getWidth(), h = image.getHeight(), pink = main.getResources().getColor(R.color.color_pick_1), n = 0;
        assertTrue(w > 200 && h > 200);
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int p : pixels) {
            // A pixel counts as pink when its red, green and blue differences add up to under 40;
            // for example 10, 10 and 15 gives 35.
            if (Math.abs(Color.red(p) - Color.red(pink)) + Math.abs(Color.green(p) - Color.green(pink)) + Math.abs(Color.blue(p) - Color.blue(pink)) < 40) n++;
        }
        // More than 2000 pink pixels means a whole block was drawn, not just a few stray pixels.
        assertTrue("the course's block is drawn", n > 2000);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream has to be the URI AndroidQUitls gives for the same file.
        assertEquals(AndroidQUitls.getFileUri(main, file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        File saved = share();
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.exists());

        File dropped = share();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dropped.exists());
        // Dropping the third picture leaves the earlier saved one untouched.
        assertTrue(saved.exists());
    }

    @Test
    public void refusedPermissionSaysOperationFailed() {
        // Calls the permission callback directly with request code 1004 and a denial, without any
        // real request.
        main.onRequestPermissionsResult(1004, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
    }
}
