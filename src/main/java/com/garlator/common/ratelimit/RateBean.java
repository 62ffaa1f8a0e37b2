/*
 * Holds the current usage count and an expiry time for one rate-limit key; Serializable so it can
 * be written as an object stream.
 */
package com.garlator.common.ratelimit;

import java.io.Serializable;
import java.util.Date;

public class RateBean implements Serializable {

    private int size;//资源当前消耗数量
    private Date invalidTime;//有效时间

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Date getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(Date invalidTime) {
        this.invalidTime = invalidTime;
    }
}
