/*
 * Stored through LitePal and Parcelable. The parcel starts with the database id, so an exam passed
 * to another screen and back still maps to its row. selected is the edit-mode check state that
 * ExamAdapter toggles. alreadyNotice marks an exam that NotificationService has already reminded,
 * after which that exam is skipped.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 考试.
 */
public class Exam extends DataSupport implements Parcelable {
    private String name;
    private String place;
    private int colorId;
    /**
     * Its month is counted from 1, which is why NotificationService subtracts one before building
     * a Calendar.
     */
    private Time time;
    private boolean selected;
    private boolean alreadyNotice;

    public Exam() {
    }

    protected Exam(Parcel in) {
        setBaseObjId(in.readLong());
        name = in.readString();
        place = in.readString();
        colorId = in.readInt();
        time = in.readParcelable(Time.class.getClassLoader());
        // Booleans travel as one byte each, 1 for true and 0 for false, read in the order they are
        // written.
        selected = in.readByte() != 0;
        alreadyNotice = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getBaseObjId());
        dest.writeString(name);
        dest.writeString(place);
        dest.writeInt(colorId);
        dest.writeParcelable(time, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (alreadyNotice ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exam> CREATOR = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel in) {
            return new Exam(in);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };

    /**
     * 用另一场考试的内容覆盖本考试, 保留自己的 id.
     */
    public void update(Exam other) {
        name = other.name;
        place = other.place;
        colorId = other.colorId;
        // The Time object is shared with other, not copied, so later changes to one show in both
        // exams.
        time = other.time;
        selected = other.selected;
        // Copying alreadyNotice makes this exam take the other's reminded state; if that is false,
        // the exam can be reminded again once it is due.
        alreadyNotice = other.alreadyNotice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAlreadyNotice() {
        return alreadyNotice;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        this.alreadyNotice = alreadyNotice;
    }
}
