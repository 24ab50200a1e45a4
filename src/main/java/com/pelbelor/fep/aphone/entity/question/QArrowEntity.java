/*
 * Holds one arrow question item: an id, an image URL and its source text.
 */
package com.pelbelor.fep.aphone.entity.question;

import java.io.Serializable;

public class QArrowEntity implements Serializable {
    public int id;
    public String img_url;
    public String text;// 文字原文，用于识别提示

    public QArrowEntity() {
    }
}
