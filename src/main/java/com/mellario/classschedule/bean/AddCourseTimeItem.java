/*
 * Implements SimpleListItem so ScheduleListAdapter can show it, and Parcelable so it can travel in
 * an Intent or Bundle and inside a Course's parcel. The parcel constructor reads the four fields
 * in the order writeToParcel writes them.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的一个上课时间: 星期, 开始时间(距零点的分钟), 时长(选择器下标, 共 duration + 1 小时).
 */
public class AddCourseTimeItem implements SimpleListItem, Parcelable {
    private String weekDay;
    /**
     * Minutes after midnight, e.g. 510 is 08:30.
     */
    private int startTime;
    private int duration;
    /**
     * Drawable resource shown as the row icon; it is set only at construction, with no setter.
     */
    private int iconRes;

    public AddCourseTimeItem(String weekDay, int startTime, int duration, int iconRes) {
        this.weekDay = weekDay;
        this.startTime = startTime;
        this.duration = duration;
        this.iconRes = iconRes;
    }

    protected AddCourseTimeItem(Parcel in) {
        // Reads weekDay, startTime, duration and iconRes in that order; changing writeToParcel's
        // order without changing this breaks unparcelling.
        this(in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weekDay);
        dest.writeInt(startTime);
        dest.writeInt(duration);
        dest.writeInt(iconRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddCourseTimeItem> CREATOR = new Creator<AddCourseTimeItem>() {
        @Override
        public AddCourseTimeItem createFromParcel(Parcel in) {
            return new AddCourseTimeItem(in);
        }

        @Override
        public AddCourseTimeItem[] newArray(int size) {
            return new AddCourseTimeItem[size];
        }
    };

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIconRes() {
        return iconRes;
    }
}
