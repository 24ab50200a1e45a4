/*
 * Measures how long a resource stays in use and reports the total once it is finished.
 * createRecord starts timing on the uptime clock, so time in deep sleep is not counted. Pausing
 * folds the running span into elapsedMillis and resuming restarts the clock; the paused flag makes
 * repeated pause or resume calls change nothing. finishRecord closes any running span and submits
 * the total only when it reaches a whole second, sending seconds rather than milliseconds.
 */
package com.pelbelor.xxxx.aphone.util;

import android.os.SystemClock;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * 应用停留时长统计工具
 */
public class DurationTracker {

    /**
     * 应用停留时长统计记录
     */
    public static class DurationRecord {

        public long elapsedMillis;

        public long resourceId;

        public int resourceType;

        public int subjectId;

        public String remark;

        /**
         * Uptime at which the current running span began; it is meaningful only while paused is
         * false.
         */
        private long startTime;

        private boolean paused;

        public void pause() {

            pauseRecord(this);
        }

        public void resume() {

            // Goes through resumeRecord2, which does the same as resumeRecord without returning
            // the record.
            resumeRecord2(this);
        }

        public void finish() {

            finishRecord(this);
        }

    }

    public static DurationRecord createRecord(long resourceId, int resourceType, int subjectId, String remark) {

        DurationRecord record = new DurationRecord();

        record.resourceId = resourceId;
        record.resourceType = resourceType;
        record.subjectId = subjectId;
        record.remark = remark;
        record.elapsedMillis = 0;
        record.startTime = SystemClock.uptimeMillis();
        record.paused = false;

        return record;
    }

    public static DurationRecord createRecord(long resourceId, int resourceType, SubjectEnum subject, String remark) {

        return createRecord(resourceId, resourceType, subject.getSubjectId(), remark);
    }

    /**
     * Returns the same record, or null for null input, so a caller can chain it after a lookup.
     */
    public static DurationRecord resumeRecord(DurationRecord record) {

        if (record == null) {
            return null;
        }

        if (record.paused) {
            record.startTime = SystemClock.uptimeMillis();
            record.paused = false;
        }

        return record;
    }

    public static void pauseRecord(DurationRecord record) {

        if (record == null) {
            return;
        }

        if (!record.paused) {

            record.elapsedMillis += (SystemClock.uptimeMillis() - record.startTime);
            record.paused = true;
        }
    }

    public static void resumeRecord2(DurationRecord record) {

        if (record == null) {
            return;
        }

        if (record.paused) {

            record.startTime = SystemClock.uptimeMillis();
            record.paused = false;
        }
    }

    public static void finishRecord(DurationRecord record) {

        if (record == null) {
            return;
        }

        // Closing the running span first means a record finished while still running counts its
        // last stretch.
        if (!record.paused) {
            record.elapsedMillis += (SystemClock.uptimeMillis() - record.startTime);
            record.paused = true;
        }

        // Integer division: 1999 ms gives 1 and is submitted, while 999 ms gives 0 and nothing is
        // sent.
        long durationSecond = record.elapsedMillis / 1000;
        if (durationSecond > 0) {
            submitDuration(record.resourceId, record.resourceType, record.elapsedMillis, record.subjectId, record.remark);
        }
    }

    private static void submitDuration(long resourceId, int resourceType, long elapsedMillis, int subjectId, String remark) {

        // A zero or negative id is sent as 1, with a note appended to the remark.
        if (resourceId <= 0) {
            resourceId = 1;
            remark += "【资源id为0，统一传1】";
        }

        // Request type 604 carries id, type, whole seconds, subject and remark. It is sent without
        // a callback, so the outcome is not observed here.
        Request request = RequestFactory.create(604, resourceId, resourceType, elapsedMillis / 1000, subjectId, remark);
        RequestSender.send(request);
    }
}
