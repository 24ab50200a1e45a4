package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;

public class QArrowEntity implements Serializable {
    public int id;
    public String text;
    public String img_url;

    /**
     * Two arrows are equal when id, text and image all match; any other type falls back to
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof QArrowEntity){
            return ((QArrowEntity) obj).id ==id&& ((QArrowEntity) obj).img_url.equals(img_url)
                    &&((QArrowEntity) obj).text.equals(text);
        }
        return super.equals(obj);
    }
}
