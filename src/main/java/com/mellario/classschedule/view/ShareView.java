package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.AndroidQUitls;

import java.util.List;

/**
 * An off-screen copy of the course table (its name over the grid) that is drawn into a bitmap,
 * for the share picture and the table thumbnail.
 */
public class ShareView extends LinearLayout {

    public interface OnResult {
        void onSuccess(String path);

        void onFailure(String message);
    }

    public ShareView(Context context, String title, List<Course> courses) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 16, 0, 16);
        addView(titleView);
        GridFrameLayout grid = new GridFrameLayout(context);
        grid.setCourses(courses);
        addView(grid);
    }

    /** Lays the view out at its natural size and draws it, scaled by scale. */
    public Bitmap toBitmap(float scale) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (getMeasuredWidth() * scale)),
                Math.max(1, (int) (getMeasuredHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }

    /**
     * Draws the table here, then saves it with AndroidQUitls.saveBitmap on a background thread;
     * the result comes back on the main thread.
     */
    public void save(final OnResult onResult) {
        final Bitmap bitmap = toBitmap(1f);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";
                String message = "";
                try {
                    path = AndroidQUitls.saveBitmap(getContext(), bitmap, "PhotoTemp");
                } catch (RuntimeException e) {
                    message = e.toString();
                }
                final String result = path;
                final String error = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.isEmpty()) {
                            onResult.onFailure(error);
                        } else {
                            onResult.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }
}
