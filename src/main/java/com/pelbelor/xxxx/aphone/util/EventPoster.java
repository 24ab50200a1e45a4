package com.pelbelor.xxxx.aphone.util;

/**
 * Reports an action that earns coins (see AwardHelper).
 */
public class EventPoster {

    /** The actions, as some screens name them. */
    public static final class UpdateType {
        public static final AwardHelper.AwardType USER_INFO_CHANGE = AwardHelper.AwardType.USER_INFO_CHANGE;
        public static final AwardHelper.AwardType SIGN_IN = AwardHelper.AwardType.SIGN_IN;
    }

    public static void post(AwardHelper.AwardType type, int subId, int subType) {
        AwardHelper.awardAction(type, subId, subType);
    }
}
