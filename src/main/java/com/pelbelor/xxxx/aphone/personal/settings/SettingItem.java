/*
 * Pairs a SettingType, one of three values, with an untyped extra payload that the constructor
 * leaves null.
 */
package com.pelbelor.xxxx.aphone.personal.settings;

public class SettingItem {

    public enum SettingType {
        SET_ENGLISH, SET_CHINESE, SET_MATH;
    }

    public SettingType setting;
    public Object extra;

    public SettingItem(SettingType setting) {
        this.setting = setting;
    }
}
