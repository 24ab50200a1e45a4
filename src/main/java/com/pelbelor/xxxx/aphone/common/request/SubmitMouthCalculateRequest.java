/*
 * Submits the result of a mental-arithmetic practice session. createRequest casts args[0] to a
 * MouthCalculateSubmitEntity and passes it to the static submitMouthCalculate. That method copies
 * five public fields of the entity into the parameter map and sends them through
 * requestMathPrefixed, not requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateSubmitEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthSubmitResultEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SubmitMouthCalculateRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        return submitMouthCalculate((MouthCalculateSubmitEntity) args[0]);
    }

    /**
     * 提交口算练习结果
     */
    public static Request submitMouthCalculate(MouthCalculateSubmitEntity mouthCalculateSubmitEntity) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Each field is read once, when the request is built, so later changes to the entity do
        // not reach this request.
        params.put("correct_cnt", mouthCalculateSubmitEntity.correct_cnt);
        params.put("cost_time", mouthCalculateSubmitEntity.cost_time);
        params.put("record_id", mouthCalculateSubmitEntity.record_id);
        params.put("subject_id", mouthCalculateSubmitEntity.subject_id);
        // The questions field is stored as the same object reference, not a copy.
        params.put("questions", mouthCalculateSubmitEntity.questions);
        params.put("op_path", "math.calculation.mathcalculation.submitpracticepineconeresult");

        // The reply is decoded as a MouthSubmitResultEntity. A TypeToken is used here even though
        // the type is not generic.
        TypeToken<MouthSubmitResultEntity> typeToken = new TypeToken<MouthSubmitResultEntity>() {
        };
        return new ApiRequest<MouthSubmitResultEntity>(typeToken).requestMathPrefixed(params);
    }
}
