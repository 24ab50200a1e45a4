package com.pelbelor.xxxx.aphone.common.util;

import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;

/**
 * Holds the exercise book that the AI assistant opened, for the courseware screen to read (which
 * pages are locked for a trial, when the trial's end page shows).
 */
public class AssistantBookHolder {

    public static final Companion Companion = new Companion();

    public static class Companion {
        private ExerciseBookDetailInfoEntity bookDetail;

        public ExerciseBookDetailInfoEntity getBookDetail() {
            return bookDetail;
        }

        public void setBookDetail(ExerciseBookDetailInfoEntity bookDetail) {
            this.bookDetail = bookDetail;
        }
    }
}
