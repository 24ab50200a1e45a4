/*
 * Holds error, right and rate ints and a question_list built from QInfoEntity in the english
 * entity package.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.List;

public class RspConsolidate {

    public int error;
    public int right;
    public int rate;

    public List<QInfoEntity> question_list;
}
