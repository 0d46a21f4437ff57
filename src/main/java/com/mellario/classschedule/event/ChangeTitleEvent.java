/*
 * Plain holder posted on the EventBus by the home tabs to set the title, a type value and the top
 * icon.
 */
package com.mellario.classschedule.event;

/**
 * 修改主界面标题和右上角图标. setVisible 与 setFlag 设置同一个显示图标的标志.
 */
public class ChangeTitleEvent {
    private String title;
    /**
     * CourseManageFragment sets it to 0; ExamReminderFragment leaves the default 0.
     */
    private int type;
    private boolean showIcon;
    /**
     * Drawable resource id for the top icon.
     */
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setVisible(boolean visible) {
        showIcon = visible;
    }

    public void setFlag(boolean flag) {
        showIcon = flag;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
