/*
 * Holds the reply to a word preview submission: a record id and a gold amount.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;

public class WordPreviewRsponseEntity  implements Serializable {

    /**
     * record_id : 40
     * gold : 4
     */

    public int record_id;
    public int gold;

}
