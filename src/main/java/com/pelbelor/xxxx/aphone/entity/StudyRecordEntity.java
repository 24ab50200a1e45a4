package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Study record of a subject page (request 776): the book and catalog being studied, the
 * recommended book and the modules of the catalog.
 */
public class StudyRecordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int subject;
    public int book_id;
    public int catalog_id;
    public String catalog_name;
    public String parent_catalog_name;
    public String edition_version_name;
    public String book_desc;
    /** 1 shows the book cover, 0 the switch-book link. */
    public int book_catalog_button_show;
    /** 1 shows the previous/next catalog arrows. */
    public int book_page_button_show;
    /** 0 when the user has not chosen a book yet (the recommendation dialog is shown). */
    public int if_first;
    public RecommendBookEntity recommend_info;
    public List<MenuDetailListEntity> menu_detail_list;

    /** One module of the catalog. */
    public static class MenuDetailListEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        public int module_id;
        public int module_type;
        public int apply_mode;
        public String title;
        /** 1 opens without the membership check. */
        public int lock;
        public int period;
        public int learn_status;
    }
}
