/*
 * Serializable result pairing the remaining selection count with the list of choices already made.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;
import java.util.List;

public class RjChoiceEntity implements Serializable {
    public int remaining_selection_count;
    public List<RjBookChoiceBean> rj_book_choice;
}
