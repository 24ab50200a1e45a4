/*
 * Groups ChineseNewWord items into know_list and write_list, each null until assigned.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

public class RspChineseNewWord {

    public List<ChineseNewWord> know_list;

    public List<ChineseNewWord> write_list;
}
