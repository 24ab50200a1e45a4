package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The settings of a comment box: what it comments on, its hint and its longest text.
 */
public class CommentTem implements Serializable {
    public static final int TYPE_LIVE = 1;

    public int type;
    public String hint;
    public int maxTextLength;
}
