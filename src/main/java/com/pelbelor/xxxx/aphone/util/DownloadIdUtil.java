package com.pelbelor.xxxx.aphone.util;

/**
 * The ids under which book and lesson downloads are kept (see download.DownloadTask).
 */
public class DownloadIdUtil {

    /**
     * The download of one lesson (or, for a workbook, of one book type) of a unit. It fits in an
     * int, as the book download dialog keys its downloader by the int.
     */
    public static long buildTaskId(int gradeId, int unitId, int lessonId) {
        return gradeId * 100000000L + unitId * 1000000L + lessonId;
    }

    /** The download of a whole book: grade, volume and exercise type. */
    public static long getTaskId(int gradeId, int volume, int exerciseType) {
        return -(gradeId * 100000L + volume * 1000L + exerciseType);
    }

    public static long getId(int gradeId, int volume, int exerciseType) {
        return getTaskId(gradeId, volume, exerciseType);
    }
}
