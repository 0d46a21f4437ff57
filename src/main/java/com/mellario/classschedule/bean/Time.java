/*
 * Stores a date and time as five ints and persists them as a LitePal row through DataSupport.
 * getCurrentTime fills one from the device calendar. The Parcel constructor and writeToParcel
 * carry the row id plus the five fields between components, so both must read and write them in
 * the same order.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

import java.util.Calendar;

/**
 * 时间, month 为 1-12.
 */
public class Time extends DataSupport implements Parcelable {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public Time() {
    }

    public static Time getCurrentTime() {
        Calendar c = Calendar.getInstance();
        Time t = new Time();
        t.year = c.get(Calendar.YEAR);
        // Calendar counts months from 0, so January comes back as 0 and is stored here as 1.
        t.month = c.get(Calendar.MONTH) + 1;
        t.day = c.get(Calendar.DAY_OF_MONTH);
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.minute = c.get(Calendar.MINUTE);
        return t;
    }

    protected Time(Parcel in) {
        // The LitePal row id travels first, so the rebuilt copy keeps the sender's id;
        // writeToParcel also writes it first.
        setBaseObjId(in.readLong());
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getBaseObjId());
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: Android uses it to rebuild Time objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
