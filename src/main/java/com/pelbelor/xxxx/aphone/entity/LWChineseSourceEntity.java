/*
 * Nested holder for a source: a sentence, a background image URL and a read count, then a list of
 * units. Each unit holds sections, and each section holds a list of written items.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

public class LWChineseSourceEntity {


    public String sentence;
    public String back_image_url;
    public int read_num;
    public List<UnitListBean> unit_list;

    /**
     * Unit with its ids, number, name and sections.
     */
    public static class UnitListBean {

        public int unit_mid;
        public int unit_num;
        public int unit_id;
        public String unit_name;
        public List<SectionListBean> section_list;

        /**
         * Section of a unit, carrying ids and a number, a name, two ccid strings with their
         * durations, lock and catalog lock values, play time in seconds, a type, the id of its
         * unit, a count and its written items.
         */
        public static class SectionListBean {

            public int se_id;
            public int se_mid;
            public int se_num;
            public String se_name;
            public String big_ccid;
            public String lang_du_ccid;
            public int big_duration;
            public int lang_du_duration;
            public int lock;
            public int catalog_lock;
            public int playtime_seconds;
            public int se_type;
            public int se_unit_id;
            public int count;
            public List<WriteListBean> write_list;

            /**
             * One written item of a section: its id, type, word, exvoice and pronun strings, and
             * an if_collect value.
             */
            public static class WriteListBean {

                public int id;
                public int type;
                public String word;
                public String exvoice;
                public String pronun;
                public int if_collect;

            }
        }
    }
}
