/*
 * Holds a BusinessType, currently only BUSINESS_CHANGE, and an int index.
 */
package com.pelbelor.xxxx.aphone.event;

/**
 *  业务线切换事件
 **/
public class BusinessEvent {
    public enum BusinessType {
        BUSINESS_CHANGE
    }

    public BusinessType type;
    public int index;


    public BusinessEvent(BusinessType type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * index stays 0 with this form.
     */
    public BusinessEvent(BusinessType type) {
        this.type = type;
    }

}
