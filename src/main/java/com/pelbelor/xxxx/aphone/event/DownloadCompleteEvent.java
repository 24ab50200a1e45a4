package com.pelbelor.xxxx.aphone.event;

/**
 * The resources that the book download dialog fetched are downloaded. The dialog is opened with
 * the book's grade, volume, book type and exercise type in these places, so as a
 * BookDownloadedEvent it tells the book screen that opened it.
 */
public class DownloadCompleteEvent extends BookDownloadedEvent {

    public DownloadCompleteEvent(int gradeId, int unitId, int lessonId, int bookType) {
        super(gradeId, unitId, lessonId, bookType);
    }
}
