/*
 * Serializable pairing of a content string with a list of coaching books.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class DisclaimerBookEntity implements Serializable {

    public String content;
    public List<CoachingBooksEntity> books;
}
