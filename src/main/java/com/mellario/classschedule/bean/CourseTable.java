/*
 * Stored through LitePal; its row id, returned by getCourseTableId, is the value kept under
 * COURSE_TABLE_ID to mark the current table.
 */
package com.mellario.classschedule.bean;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表, 连同其中的课程一起保存.
 */
public class CourseTable extends DataSupport {
    private String name;
    /**
     * Set to today as yyyy-MM-dd when AddNewActivity creates a table.
     */
    private String startDate;
    private boolean tableType;
    /**
     * Image file for the table's thumbnail in CourseEditAdapter; null shows no image there.
     */
    private String cacheFilePath;
    private List<Course> courseItems = new ArrayList<>();

    public CourseTable(String name, String startDate, boolean tableType) {
        this.name = name;
        this.startDate = startDate;
        this.tableType = tableType;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean getTableType() {
        return tableType;
    }

    public long getCourseTableId() {
        return getBaseObjId();
    }

    public List<Course> getCourseItems() {
        // Never returns null, so callers such as NotificationService loop over it directly.
        if (courseItems == null) {
            courseItems = new ArrayList<>();
        }
        return courseItems;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }
}
