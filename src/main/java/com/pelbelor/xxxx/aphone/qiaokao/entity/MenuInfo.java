package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One first-level menu of the study home and its second-level menus.
 */
public class MenuInfo implements Serializable {
    public int id;
    public int page_id;
    public String name;
    public List<SecondMenuListBean> second_menu_list;

    public static class SecondMenuListBean implements Serializable {
        public int id;
        public int page_id;
        public String name;
        /** Comma-separated grade ids the menu serves, "0" for every grade. */
        public String grade_id;
        public int ad_type;
    }
}
