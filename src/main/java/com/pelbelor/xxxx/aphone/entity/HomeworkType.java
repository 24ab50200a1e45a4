/*
 * Enumerates homework kinds, and each constant carries a fixed Chinese display name that
 * getTypeName returns.
 */
package com.pelbelor.xxxx.aphone.entity;

public enum HomeworkType {
    AFTER("课后巩固课程"),
    GRAMMAR("语法训练课程"),
    MORNING("早读课程"),
    PRE("课前预习课程"),
    READ_BOOK("熟读课文"),
    RECITE_BOOK("课文背诵"),
    HANDWRITING("纸质作业"),
    EXERCISE("配套练习题"),
    EXAM("一份试卷"),
    RECITE_WORD("背单词"),
    WRITE_WORD("单词听写"),
    DUB("乐配音课程");

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String typeName;

    HomeworkType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
