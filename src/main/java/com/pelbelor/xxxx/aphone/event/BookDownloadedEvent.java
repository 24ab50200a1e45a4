package com.pelbelor.xxxx.aphone.event;

/**
 * The data of one book (grade, volume, book type, exercise type) is downloaded.
 */
public class BookDownloadedEvent {

    public int gradeId;
    public int volume;
    public int bookType;
    public int exerciseType;

    public BookDownloadedEvent(int gradeId, int volume, int bookType, int exerciseType) {
        this.gradeId = gradeId;
        this.volume = volume;
        this.bookType = bookType;
        this.exerciseType = exerciseType;
    }
}
