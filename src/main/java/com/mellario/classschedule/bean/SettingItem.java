/*
 * Holds one settings row: a fixed title, a subtitle that can be changed after creation, and a list
 * of child rows that a group fills through getChildren.
 */
package com.mellario.classschedule.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the settings list. A group keeps its rows in children.
 */
public class SettingItem {
    private String title;
    private String subTitle;
    /**
     * Final and created empty, so getChildren never returns null; callers add child rows to the
     * returned list directly.
     */
    private final List<SettingItem> children = new ArrayList<>();

    public SettingItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<SettingItem> getChildren() {
        return children;
    }
}
