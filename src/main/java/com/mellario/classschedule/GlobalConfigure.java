package com.mellario.classschedule;

import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前课程表: COURSE_TABLE_ID 下保存的表.
 */
public class GlobalConfigure {
    private static GlobalConfigure instance;

    private CourseTable table;
    /** the database the table was read from */
    private SQLiteDatabase db;

    public static void init() {
        getInstance();
    }

    public static synchronized GlobalConfigure getInstance() {
        if (instance == null) {
            instance = new GlobalConfigure();
        }
        return instance;
    }

    /**
     * @return the stored current table, or null. The same object comes back while the id stays
     * the same and its row still exists in the same database, so changes made to it can be saved
     * by a later call.
     */
    public CourseTable getCurrentCourseTable() {
        long id = SharePreferenceUtil.getLong("COURSE_TABLE_ID");
        CourseTable stored = DataSupport.find(CourseTable.class, id);
        if (stored == null) {
            table = null;
        } else if (table == null || table.getCourseTableId() != id || db != Connector.getDatabase()) {
            table = stored;
            db = Connector.getDatabase();
        }
        return table;
    }

    /**
     * @return today as "yyyy-MM-dd".
     */
    public String getStartDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
