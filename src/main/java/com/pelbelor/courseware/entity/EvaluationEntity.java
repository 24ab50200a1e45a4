package com.pelbelor.courseware.entity;

/**
 * A read-aloud the courseware asks to score: the language label ("中文", "英语", "拼音", "声韵母"),
 * the text, the difficulty, and where the recording goes.
 */
public class EvaluationEntity {
    public String evaluationLang;
    public String evaluationContent;
    public String evaluationDifficult;
    public String recordPath;
}
