/*
 * Bundles a display type with a list of user answers and a list of MathQInfoEntity questions.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;

import java.io.Serializable;
import java.util.List;

public class MathQuestionInfoEntity implements Serializable {
    public int showtype;
    public List<QUserAnswerEntity> useranswer;
    public List<MathQInfoEntity> questioninfo;
}
