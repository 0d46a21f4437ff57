/*
 * The adapter wraps the caller's list in place; addItem and removeItem change that list and
 * redraw. getView fills a row only for AddCourseTimeItem entries. It formats the start with
 * formatMinutes and shows the duration as duration + 1 hours.
 */
package com.mellario.classschedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.SimpleListItem;

import java.util.List;
import java.util.Locale;

/**
 * 添加课程页面的上课时间列表: 星期, 开始时间, 时长.
 */
public class ScheduleListAdapter extends BaseAdapter {
    private List<SimpleListItem> items;

    public ScheduleListAdapter(List<SimpleListItem> items) {
        this.items = items;
    }

    /**
     * 距零点的分钟 -> HH:mm
     */
    public static String formatMinutes(int minutes) {
        // E.g. 495 minutes gives 8 and 15, shown as "08:15"; both parts are zero-padded to two
        // digits.
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public void addItem(SimpleListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public List<SimpleListItem> getItems() {
        return items;
    }

    public SimpleListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_list, parent, false);
        }
        // Other SimpleListItem types leave the inflated or recycled row's contents as they were.
        if (items.get(position) instanceof AddCourseTimeItem) {
            // duration is a picker index, so the hours shown are duration + 1, e.g. index 0 shows
            // 1 hour.
            AddCourseTimeItem item = (AddCourseTimeItem) items.get(position);
            ((ImageView) convertView.findViewById(R.id.schedule_item_icon)).setImageResource(item.getIconRes());
            ((TextView) convertView.findViewById(R.id.schedule_item_week)).setText(item.getWeekDay());
            ((TextView) convertView.findViewById(R.id.schedule_item_start)).setText(formatMinutes(item.getStartTime()));
            ((TextView) convertView.findViewById(R.id.schedule_item_duration)).setText(parent.getContext().getString(R.string.course_editor_hours, item.getDuration() + 1));
        }
        return convertView;
    }
}
