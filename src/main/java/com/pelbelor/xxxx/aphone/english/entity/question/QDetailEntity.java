/*
 * Groups a question's parsed parts, its trunk, targets and arrows, as read from JSON content.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import java.io.Serializable;
import java.util.List;

/***
 * 题目详情
 */

public class QDetailEntity implements Serializable {
    public QTrunkEntity trunk;
    public List<QTargetEntity> targets;
    public List<QArrowEntity> arrows;
}
