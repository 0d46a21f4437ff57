/*
 * Fixed app values: one preference key and the start and end of ten class periods, each array read
 * as {start hour, start minute, end hour, end minute}.
 */
package com.mellario.classschedule.util;

/**
 * 常量. CLASS_TIME_n = {开始小时, 开始分钟, 结束小时, 结束分钟}.
 */
public class Constants {
    public static final String KEY_PORTRAIT = "key_portrait";

    /**
     * Periods 1-4 fall in the morning, 5-8 in the afternoon and 9-10 in the evening; e.g. period 2
     * starts at 08:55, ten minutes after period 1 ends at 08:45.
     */
    public static final int[] CLASS_TIME_1 = {8, 0, 8, 45};
    public static final int[] CLASS_TIME_2 = {8, 55, 9, 40};
    public static final int[] CLASS_TIME_3 = {10, 0, 10, 45};
    public static final int[] CLASS_TIME_4 = {10, 55, 11, 40};
    public static final int[] CLASS_TIME_5 = {14, 0, 14, 45};
    public static final int[] CLASS_TIME_6 = {14, 55, 15, 40};
    public static final int[] CLASS_TIME_7 = {16, 0, 16, 45};
    public static final int[] CLASS_TIME_8 = {16, 55, 17, 40};
    public static final int[] CLASS_TIME_9 = {19, 0, 19, 45};
    public static final int[] CLASS_TIME_10 = {19, 55, 20, 40};
}
