/*
 * Builds a request for a batch of math questions chosen by guid and parses the reply as a list of
 * MathQInfoEntity.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.MathQInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 按guid批量获取数学练习题
 */

public class QuestionsByGuidsRequest extends BaseRequest {
    public Request getQuestionsByGuids(String guids,String[] mupltiguids) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("guids", mupltiguids);
        params.put("op_path", "course.inner.getmathquestionlistbyguids");
        return new ApiRequest<List<MathQInfoEntity>>(new TypeToken<List<MathQInfoEntity>>() {
        }).requestMathPrefixed(params);
    }

    @Override
    public Request createRequest(Object... entity) {
        // entity[0] is cast to String and entity[1] to a String array, in that order; other types
        // throw ClassCastException.
        return getQuestionsByGuids((String)entity[0],(String[])entity[1]);
    }
}
