package com.mellario.classschedule.bean;

/**
 * 列表中的一行.
 */
public interface SimpleListItem {
}
