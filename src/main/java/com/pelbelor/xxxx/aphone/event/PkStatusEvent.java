/*
 * Holds one PkStatus, either PK or EMIGRATED.
 */
package com.pelbelor.xxxx.aphone.event;

public class PkStatusEvent {


    public enum PkStatus {
        /**
         * PK中
         */
        PK,
        /**
         * 迁移中
         */
        EMIGRATED
    }


    public PkStatusEvent(PkStatus status) {
        this.status = status;
    }


    public PkStatus status;

    /** The states, as some screens name them. */
    public static final class PkType {
        public static final PkStatus PK = PkStatus.PK;
        public static final PkStatus EMIGRATED = PkStatus.EMIGRATED;
    }
}
