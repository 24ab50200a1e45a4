/*
 * Lists the three modes a question can be shown in: practise, result display and exam.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

public enum QSchema {
    Schema_Practise,
    Schema_Show_Result,
    Schema_Exam
}
