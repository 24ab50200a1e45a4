/*
 * Holds a weekly lesson count and catalogs, each with an id, a name and a selected flag.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.util.List;

public class StudySchedule {

    public int week_lessons;
    public List<CatalogsBean> catalogs;

    public static class CatalogsBean {
        public int catalog_id;
        public String catalog_name;
        public int selected;
    }
}
