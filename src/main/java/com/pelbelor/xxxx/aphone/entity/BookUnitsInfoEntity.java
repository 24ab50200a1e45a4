package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @brief 书籍目录 unit_id：第几单元，book_grade：1,2,3,4,5,6 volume ：1-上册，2-下册
 */

public class BookUnitsInfoEntity implements Serializable {

    public String book_name;    //书名
    /**
     * Each unit copies grade and volume from the current English book when it is created.
     */
    public ArrayList<BookUnitEntity> unit_data;
}
