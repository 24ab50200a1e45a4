package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A paper of the exam-paper library: its id and name, the pupil's score (-1 before it is done),
 * whether it needs a membership (permission 1) and for which school period, and the guids of its
 * questions.
 */
public class ExaminationPaperEntity implements Serializable {
    public int id;
    public String name;
    public int score = -1;
    public int permission;
    public int period;
    public List<String> guid_list = new ArrayList<>();
}
