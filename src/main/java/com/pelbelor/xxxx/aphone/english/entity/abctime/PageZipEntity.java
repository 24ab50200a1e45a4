/*
 * A page number with the list of text sections on that page.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

public class PageZipEntity implements Serializable {
    public int page_number;
    public List<SectionsZipEntity> sections;
}
