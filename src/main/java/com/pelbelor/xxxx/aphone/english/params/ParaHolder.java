/*
 * Wraps one AiParaEntity in a public field, storing the reference passed in rather than a copy.
 */
package com.pelbelor.xxxx.aphone.english.params;

import com.pelbelor.xxxx.aphone.entity.AiParaEntity;

/**
 * desc: 段落内容
 */

public class ParaHolder {
    public ParaHolder(AiParaEntity para) {
        this.para = para;
    }

    public AiParaEntity para;
}
