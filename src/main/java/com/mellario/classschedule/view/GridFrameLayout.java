/*
 * Lays out a timetable by hand: setCourses rebuilds every child as a TextView tagged with its
 * cell, onMeasure sizes each child from that tag, onLayout places it, and onDraw rules the lines
 * beneath. Each call to setCourses adds 7 header labels and ROWS time labels before the course
 * blocks. Column width comes from the measured width, so it holds only after measuring; blank taps
 * are mapped back to cells with the same sizes.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.ResourceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Weekly timetable: 7 weekday columns (week_string_array) by hourly rows from 06:00, row i starting
 * at i * 60 + 360 minutes. Each time item of a course is a block (duration + 1) rows tall in the
 * course's colour; a block click gives onItemClick, a tap on an empty cell onBlankClick.
 */
public class GridFrameLayout extends ViewGroup {
    /**
     * Rows 0-16 start at 06:00-22:00, so the last row ends at 23:00; ROWS also sets the total
     * height and the blank-tap limit.
     */
    public static final int ROWS = 17; // 06:00 .. 22:00

    public interface OnItemClickListener {
        void onItemClick(Course course);

        void onBlankClick(int row, int weekDayIndex);
    }

    /**
     * Fixed at construction from the display density, e.g. at density 2 a row is 96 px, the header
     * 64 px and the time column 88 px.
     */
    private final int headHeight, timeWidth, rowHeight, minColumnWidth;
    private final Paint linePaint = new Paint();
    private final List<String> weekDays;
    private OnItemClickListener listener;

    public GridFrameLayout(Context context) {
        this(context, null);
    }

    public GridFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the grid lines would not be drawn.
        setWillNotDraw(false);
        float d = getResources().getDisplayMetrics().density;
        headHeight = (int) (32 * d);
        timeWidth = (int) (44 * d);
        rowHeight = (int) (48 * d);
        minColumnWidth = (int) (64 * d);
        linePaint.setColor(0xFFDDDDDD);
        // Column order and the weekday match both come from this array, so a time item's weekday
        // text must equal one of its entries exactly.
        weekDays = Arrays.asList(getResources().getStringArray(R.array.week_string_array));
        // Fills in the header and time labels so a grid with no courses still shows them.
        setCourses(Collections.<Course>emptyList());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCourses(List<Course> courses) {
        // Each call starts from scratch, so blocks of courses no longer in the list disappear, and
        // a course listed twice is drawn twice.
        removeAllViews();
        for (int i = 0; i < 7; i++) {
            addCell(label(weekDays.get(i), 0), i, -1, 1);
        }
        for (int i = 0; i < ROWS; i++) {
            addCell(label(String.format(Locale.US, "%02d:00", i + 6), 0), -1, i, 1);
        }
        // A colour index outside the array falls back to the first colour, e.g. index 12 with 10
        // colours uses colors[0].
        int[] colors = ResourceUtil.getResourceIdArray(getContext(), R.array.colorPickerArray);
        for (final Course course : courses) {
            int c = course.getMarkColorIndex();
            int color = ContextCompat.getColor(getContext(), colors[c >= 0 && c < colors.length ? c : 0]);
            for (AddCourseTimeItem item : course.getTimeItems()) {
                // indexOf gives -1 for a weekday text not in the array.
                int day = weekDays.indexOf(item.getWeekDay());
                // Start times count minutes from midnight, e.g. 600 (10:00) gives (600 - 360) / 60
                // = row 4; integer division puts 10:30 in the same row.
                int row = (item.getStartTime() - 360) / 60;
                // Items outside the grid's days or hours are not drawn.
                if (day < 0 || item.getStartTime() < 360 || row >= ROWS) {
                    continue;
                }
                TextView block = label(course.getCourseName(), color);
                block.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener gets the very Course object from the list passed to
                            // setCourses.
                            listener.onItemClick(course);
                        }
                    }
                });
                // A block covers duration + 1 rows, cut at the bottom edge, e.g. a start of 1260
                // (21:00, row 15) with duration 3 asks for 4 rows but gets 17 - 15 = 2.
                addCell(block, day, row, Math.min(item.getDuration() + 1, ROWS - row));
            }
        }
    }

    /**
     * Colour 0 means a plain label with the default text colour; any other value gives a filled
     * background with white text.
     */
    private TextView label(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        if (color != 0) {
            view.setBackgroundColor(color);
            view.setTextColor(Color.WHITE);
        }
        return view;
    }

    /** Tag {column, row, rows}; column -1 is the time column, row -1 the weekday header. */
    private void addCell(View view, int column, int row, int rows) {
        // onMeasure and onLayout read this tag to size and place the child, so every child must be
        // added through here.
        view.setTag(new int[]{column, row, rows});
        addView(view);
    }

    private int columnWidth() {
        // Integer division can leave up to 6 px spare on the right, e.g. width 1000 with time
        // column 88 gives (1000 - 88) / 7 = 130 and 2 px spare.
        return (getMeasuredWidth() - timeWidth) / 7;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Under an unspecified width, as in a horizontal scroller, the grid asks for the minimum
        // column width; otherwise it takes the given width. Height is always set by ROWS, whatever
        // heightSpec says.
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? timeWidth + 7 * minColumnWidth : MeasureSpec.getSize(widthSpec);
        // Must come before measuring the children, since columnWidth reads getMeasuredWidth.
        setMeasuredDimension(width, headHeight + ROWS * rowHeight);
        for (int i = 0; i < getChildCount(); i++) {
            int[] t = (int[]) getChildAt(i).getTag();
            // Each cell is 2 px smaller than its slot and onLayout shifts it by 1, leaving a 1 px
            // gap on every side where the lines drawn in onDraw stay visible.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec((t[0] < 0 ? timeWidth : columnWidth()) - 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((t[1] < 0 ? headHeight : t[2] * rowHeight) - 2, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] tag = (int[]) child.getTag();
            // E.g. column 2 with column width 130 and time width 88 starts at 88 + 2 * 130 + 1 =
            // 349.
            int x = (tag[0] < 0 ? 0 : timeWidth + tag[0] * columnWidth()) + 1;
            int y = (tag[1] < 0 ? 0 : headHeight + tag[1] * rowHeight) + 1;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ROWS + 1 horizontal and 8 vertical lines, running from the top of the first row and the
        // right edge of the time column.
        for (int i = 0; i <= ROWS; i++) {
            int y = headHeight + i * rowHeight;
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        }
        for (int i = 0; i <= 7; i++) {
            int x = timeWidth + i * columnWidth();
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }

    /** Touches on blocks go to the blocks; a tap that ends on an empty cell is a blank click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an UP in the day area counts; the header and time column are left out by the
        // coordinate check, and touches on blocks are taken by their own click listeners.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null
                && event.getX() >= timeWidth && event.getY() >= headHeight) {
            // E.g. x = 400, y = 300 with time width 88, column width 130, header 64 and row height
            // 96 gives column 2, row 2; a tap in the spare pixels past the seventh column gives 7
            // and is dropped.
            int column = (int) ((event.getX() - timeWidth) / columnWidth());
            int row = (int) ((event.getY() - headHeight) / rowHeight);
            if (column < 7 && row < ROWS) {
                listener.onBlankClick(row, column);
            }
        }
        // Returning true takes the DOWN event, which is needed for the matching UP to be delivered
        // here.
        return true;
    }
}
