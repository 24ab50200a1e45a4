/*
 * Middle layer of the expandable list: a unit whose children are FamousReadingLevle2Item,
 * reporting level 1 and item type 1.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class FamousReadingLevle1Item extends AbstractExpandableItem<FamousReadingLevle2Item> implements MultiItemEntity {

    public String title;
    public int unit_id;
    public int unit_mid;
    public String unit_name;
    public int unit_num;
    /**
     * section_list is its own field, not the child list held by AbstractExpandableItem.
     */
    public List<FamousReadingLevle2Item> section_list;
    public boolean isStuding;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    /**
     * Builds a JSON-shaped string by hand, with each String placed inside quotes as it is, so a
     * null title prints as "title":"null". section_list is appended through List.toString, which
     * calls each item's toString. That gives nested text such as
     * "section_list":[{"title":"A",...}].
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"title\":\"").append(title).append('\"');
        sb.append(",\"unit_id\":").append(unit_id);
        sb.append(",\"unit_mid\":").append(unit_mid);
        sb.append(",\"unit_name\":\"").append(unit_name).append('\"');
        sb.append(",\"unit_num\":").append(unit_num);
        sb.append(",\"section_list\":").append(section_list);
        sb.append(",\"isStuding\":").append(isStuding);
        sb.append('}');
        return sb.toString();
    }
}
