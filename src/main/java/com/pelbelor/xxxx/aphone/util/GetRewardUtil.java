package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;

/**
 * The coin rewards of the classmate circle (see AwardHelper).
 */
public class GetRewardUtil {

    /** The reward kinds, with the type the server takes. */
    public enum RewardType {
        SIGN_IN(AwardHelper.AwardType.SIGN_IN.typeId);

        public final int type;

        RewardType(int type) {
            this.type = type;
        }
    }

    /** Takes the server's coin total after a reward. */
    public static void handleAward(AwardResultEntity entity) {
        AwardHelper.syncGold(entity);
    }
}
