/*
 * Holds one FamousReadingLevle2Item reference; the field is declared after the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;

public class CourseItemEvent{

    public CourseItemEvent(FamousReadingLevle2Item item) {
        this.item = item;
    }

    public FamousReadingLevle2Item item;
}
