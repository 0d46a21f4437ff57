/*
 * Stored through LitePal's DataSupport and Parcelable for passing between screens. The parcel
 * carries the database id first, then the fields and the time items, so an unparcelled Course
 * still refers to its stored row. The parcel constructor reads the values in exactly that order.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程: 名称, 备注, 颜色下标 (colorPickerArray) 和上课时间.
 */
public class Course extends DataSupport implements Parcelable {
    private String courseName;
    private String comment;
    private int markColorIndex;
    /**
     * Initialised empty so readTypedList in the parcel constructor has a list to fill.
     */
    private List<AddCourseTimeItem> timeItems = new ArrayList<>();

    public Course() {
    }

    protected Course(Parcel in) {
        setBaseObjId(in.readLong());
        courseName = in.readString();
        comment = in.readString();
        markColorIndex = in.readInt();
        in.readTypedList(timeItems, AddCourseTimeItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getBaseObjId());
        dest.writeString(courseName);
        dest.writeString(comment);
        dest.writeInt(markColorIndex);
        // Uses getTimeItems rather than the field, so a null list is written as an empty one.
        dest.writeTypedList(getTimeItems());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getMarkColorIndex() {
        return markColorIndex;
    }

    public void setMarkColorIndex(int markColorIndex) {
        this.markColorIndex = markColorIndex;
    }

    public List<AddCourseTimeItem> getTimeItems() {
        // Replaces a null list, e.g. after setTimeItems(null), with an empty one, so callers can
        // loop over the result without checking.
        if (timeItems == null) {
            timeItems = new ArrayList<>();
        }
        return timeItems;
    }

    public void setTimeItems(List<AddCourseTimeItem> timeItems) {
        this.timeItems = timeItems;
    }
}
