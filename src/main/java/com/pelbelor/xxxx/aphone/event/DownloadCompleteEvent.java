package com.pelbelor.xxxx.aphone.event;

/**
 * The resources of one lesson are downloaded.
 */
public class DownloadCompleteEvent {

    public int gradeId;
    public int unitId;
    public int lessonId;
    public int bookType;

    public DownloadCompleteEvent(int gradeId, int unitId, int lessonId, int bookType) {
        this.gradeId = gradeId;
        this.unitId = unitId;
        this.lessonId = lessonId;
        this.bookType = bookType;
    }
}
