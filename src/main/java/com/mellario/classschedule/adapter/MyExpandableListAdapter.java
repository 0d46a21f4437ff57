/*
 * Each top-level SettingItem is a group, and its getChildren list supplies the rows; getChild and
 * getChildView both go through getChildItem. Ids are plain positions and hasStableIds is false.
 * After the caller edits a SettingItem, e.g. sets a new subtitle, refresh must be called to redraw
 * the list. Views are reused through convertView, so every bind sets all texts and the colour
 * again.
 */
package com.mellario.classschedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.ArrayList;

/**
 * Settings groups and their rows; a row shows its subtitle (if any) on the right.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so edits made to these items by the caller show after refresh.
     */
    private final ArrayList<SettingItem> groups;

    public MyExpandableListAdapter(ArrayList<SettingItem> groups) {
        this.groups = groups;
    }

    public String getGroupTitle(int groupPosition) {
        return groups.get(groupPosition).getTitle();
    }

    public SettingItem getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_setting_group)).setText(getGroupTitle(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_child, parent, false);
        }
        SettingItem item = getChildItem(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_setting_title)).setText(item.getTitle());
        TextView subTitle = (TextView) convertView.findViewById(R.id.tv_setting_subtitle);
        // A null subtitle leaves the right-hand text empty.
        subTitle.setText(item.getSubTitle());
        // The do-not-notice text is drawn in no_time, a lead time in text_time.
        subTitle.setTextColor(parent.getResources().getColor(parent.getContext().getString(R.string.donot_notice)
                .equals(item.getSubTitle()) ? R.color.no_time : R.color.text_time));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row is selectable, so taps on any row reach the list's child-click listener.
        return true;
    }
}
