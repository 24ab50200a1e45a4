/*
 * Builds a request that reports a finished module and its score for a reward, parsed into
 * AwardResultEntity via requestDefaultG; user_type is always 1.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 *  提交用户完成的模块
 *  user_type=1&reward_type=1&modular_id=1&modular_score=100&subject_id=1
 */

public class SubmitRewardResultRequest extends BaseRequest {

    public static Request submitRewardResult(int rewardType, int modularId,
                                             int modularScore, int subjectId) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("user_type", 1);
        map.put("reward_type", rewardType);
        map.put("modular_id", modularId);
        // modularScore is sent as given, with no range check or rounding.
        map.put("modular_score", modularScore);
        map.put("subject_id", subjectId);
        map.put("op_path", "mall.reward.submitrewardresult");
        TypeToken<AwardResultEntity> typeToken = new TypeToken<AwardResultEntity>() {
        };
        return new ApiRequest(typeToken).requestDefaultG(map);
    }

    /**
     * Exactly four arguments pass the subject through; any other count uses English, e.g. (1, 3,
     * 100) sends SubjectEnum.ENGLISH's id, five arguments drop the fourth and fifth, and fewer
     * than three throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public Request createRequest(Object... objects) {
//rewardType, modularId, modularScore, 可选的subjectId（缺省为英语）
        if (objects.length == 4)
            return submitRewardResult((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3]);
        else
            return submitRewardResult((int) objects[0], (int) objects[1], (int) objects[2], SubjectEnum.ENGLISH.getSubjectId());

    }
}
