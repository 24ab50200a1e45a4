/*
 * Top layer of a three-level expandable list whose children are FamousReadingLevle1Item. Level and
 * item type are both 0.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FamousReadingLevle0Item extends AbstractExpandableItem<FamousReadingLevle1Item> implements MultiItemEntity {

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
