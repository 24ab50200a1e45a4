/*
 * Serializable share-page data: avatar and user name, an image with its width and height, a QR
 * code URL, correct rate and question count, match status and result, plus an attached book list.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;

import java.io.Serializable;
import java.util.List;

public class AiShareEntity implements Serializable {


    /**
     * image_width : 1024
     * image_height : 1152
     * correct_rate : 0
     * question_num : 5
     */

    public String avatar_url = "";
    public String user_name;
    public String img_url;
    public int image_width;
    public int image_height;
    public String qr_code_url;
    public int correct_rate;
    public int question_num;
    public int match_status;
    public String match_result;
    public int error_feedback;

    @Transient
    public List<ABCTimeBookEntity> book;
}
