/*
 * Serializable list of English category tags. Both classes override toString to print their fields
 * as JSON-like text.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishCategoryEntity implements Serializable {

    public List<TagsBean> tags;


    @Override
    public String toString() {
        // The tags list is printed through List.toString, which calls TagsBean.toString on each
        // item. For one tag this gives
        // {"tags":[{"cn_tag":"a","en_tag":"b","id":"3","image":"null"}]}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"tags\":")
                .append(tags);
        sb.append('}');
        return sb.toString();
    }

    public static class TagsBean {

        public String id;
        public String en_tag;
        public String cn_tag;
        public String image;

        @Override
        public String toString() {
            // Values are not escaped, and a null field prints as the word null inside the quotes.
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"cn_tag\":\"")
                    .append(cn_tag).append('"');
            sb.append(",\"en_tag\":\"")
                    .append(en_tag).append('"');
            sb.append(",\"id\":\"")
                    .append(id).append('"');
            sb.append(",\"image\":\"")
                    .append(image).append('"');
            sb.append('}');
            return sb.toString();
        }
    }
}
