/*
 * Builds the math request that fetches the questions of one calculation catalogue entry, decoded
 * as a single MouthCalculateDetailEntity. The builder is private, so execute is its only entry
 * point and must receive the catalogue id and then the subject id as Integers.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class CalculationDetailRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getQuestionsByCatalog((int) params[0], (int) params[1]);
    }

    private Request getQuestionsByCatalog(int catalogId, int subject_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("catalog_id", catalogId);
        params.put("subject_id", subject_id);
        params.put("op_path", "math.calculation.mathcalculation.getquestionsbycatalog");

        return new ApiRequest<MouthCalculateDetailEntity>(new TypeToken<MouthCalculateDetailEntity>() {
        }).requestMathPrefixed(params);
    }
}
