/*
 * Holds one BookPageDataEntity reference, set by the constructor, in data.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;

public class BookPageEvent {
    public BookPageDataEntity data;

    public BookPageEvent(BookPageDataEntity data) {
        this.data = data;
    }
}
