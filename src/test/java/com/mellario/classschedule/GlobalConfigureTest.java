/*
 * Checks two parts of the data layer with a real LitePal store. The first test shows that
 * GlobalConfigure looks up the current course table by the id saved under COURSE_TABLE_ID. It
 * returns the same object while that id stays the same, switches when the id changes, and gives
 * null once the row is deleted. The second test sends a saved Course through a Parcel and shows
 * the copy keeps its row id and time items, so saving the copy updates the existing row instead of
 * adding one.
 */
package com.mellario.classschedule;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigureTest {

    @Test
    public void currentTableIsKeptUntilIdChangesOrRowIsGone() {
        CourseTable a = new CourseTable("A", "2026-09-01", false);
        a.save();
        CourseTable b = new CourseTable("B", "2026-09-01", true);
        b.save();
        SharePreferenceUtil.put("COURSE_TABLE_ID", a.getCourseTableId());
        GlobalConfigure g = GlobalConfigure.getInstance();
        // MainActivity adds in one call and saves in the next: both must reach the same object.
        g.getCurrentCourseTable().getCourseItems().add(new Course());
        g.getCurrentCourseTable().save();
        assertEquals(1, DataSupport.find(CourseTable.class, a.getCourseTableId()).getCourseItems().size());

        SharePreferenceUtil.put("COURSE_TABLE_ID", b.getCourseTableId());
        assertEquals("B", g.getCurrentCourseTable().getName());
        b.delete();
        // Null even though the preference still holds b's id, because the row behind that id is
        // gone.
        assertNull(g.getCurrentCourseTable());
    }

    @Test
    public void parcelledCourseKeepsItsRowAndTimeItems() {
        Course c = new Course();
        c.setCourseName("高数");
        c.getTimeItems().add(new AddCourseTimeItem("周二", 480, 1, 7));
        c.save();
        Parcel p = Parcel.obtain();
        p.writeParcelable(c, 0);
        // Rewinds the parcel so the read starts at the object just written.
        p.setDataPosition(0);
        Course back = p.readParcelable(Course.class.getClassLoader());
        p.recycle();
        // The copy keeps the row id, which is why the save below changes the existing row: one
        // stored course, now named "线代".
        assertEquals(c.getBaseObjId(), back.getBaseObjId());
        assertEquals(480, back.getTimeItems().get(0).getStartTime());
        assertEquals("周二", back.getTimeItems().get(0).getWeekDay());
        back.setCourseName("线代");
        back.save();
        assertEquals(1, DataSupport.findAll(Course.class, false).size());
        assertEquals("线代", DataSupport.findAll(Course.class, false).get(0).getCourseName());
    }
}
