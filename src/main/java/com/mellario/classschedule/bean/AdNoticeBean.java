/*
 * Carries a single int, sign, read and written through its two accessors.
 */
package com.mellario.classschedule.bean;

public class AdNoticeBean {
    private int sign;

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }
}
