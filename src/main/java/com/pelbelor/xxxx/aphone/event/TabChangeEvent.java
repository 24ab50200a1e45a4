/*
 * Holds one TabType naming which of three tabs was selected.
 */
package com.pelbelor.xxxx.aphone.event;

public class TabChangeEvent {

    public enum TabType{
        /**教材外域*/
        Tab_Outward,
        /**初中域*/
        Tab_Junior,
        /**教师域*/
        Tab_Teacher
    }
    public TabType tab;

    public TabChangeEvent(TabType type){
        tab = type;
    }
}
