/*
 * Builds the math request that lists grade and volume entries for one calculation rule type,
 * subject and edition, decoded as a list of GradeVolumeEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 口算内容的请求列表
 */

public class CalculationGradeRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        // execute unpacks three Integer arguments in the order rule type, subject id, edition id,
        // matching getCalculationGrade's parameters. Swapping them would send the values under the
        // wrong keys.
        return getCalculationGrade((int) params[0], (int) params[1], (int) params[2]);
    }
    public static Request getCalculationGrade(int ruleType,int subjectId,int editionId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("rule_type",ruleType);
        params.put("subject_id",subjectId);
        params.put("edition_id",editionId);
        params.put("op_path", "math.calculation.mathcalculation.getcalculationgrade");

        return new ApiRequest<List<GradeVolumeEntity>>(new TypeToken<List<GradeVolumeEntity>>() {
        }).requestMathPrefixed(params);
    }
}
