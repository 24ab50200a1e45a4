/*
 * Holds one arrow item of a question, with value equality over id, text and image.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

public class QArrowEntity implements Serializable {
    public int id;
    public String text;
    public String img_url;

    /**
     * Two arrows are equal when ids match and text and img_url are both null or equal; any other
     * object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof QArrowEntity){
            return ((QArrowEntity) obj).id ==id&& (img_url == null ? ((QArrowEntity) obj).img_url == null : img_url.equals(((QArrowEntity) obj).img_url))
                    &&(text == null ? ((QArrowEntity) obj).text == null : text.equals(((QArrowEntity) obj).text));
        }
        return super.equals(obj);
    }
}
