/*
 * Serializable icon page configuration that is stored through xUtils database annotations with
 * page_id as its key. It carries a title, a menu JSON string, a page position and two nested
 * levels of detail entries. Each detail entry has its own page id, title, and content, flag and
 * image URLs.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;
import java.util.List;

public class IconConfigEntity implements Serializable {


    @Id
    @NoAutoIncrement
    public int page_id;
    public String title;
    public String detail_menu_json;
    public List<DetailBeanX> detail;
    public int page_pos = 0;

    public IconConfigEntity() {
    }

    /**
     * First detail level; each entry can hold its own list of second-level entries.
     */
    public static class DetailBeanX implements Serializable {

        public int page_id;
        public String title;
        public String content_url;
        public String flag_url;
        public String image_url;
        public List<DetailBean> detail;

        public static class DetailBean implements Serializable{

            public int page_id;
            public String title;
            public String content_url;
            public String flag_url;
            public String image_url;
        }
    }

}
