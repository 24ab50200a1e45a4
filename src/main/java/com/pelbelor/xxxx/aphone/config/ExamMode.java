package com.pelbelor.xxxx.aphone.config;

/**
 * The kind of a whole spoken test; the code is sent as its source_type.
 */
public enum ExamMode {
    Emigrated(1),
    ChallengeSelf(2),
    Recite(3);

    private int code;

    ExamMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
