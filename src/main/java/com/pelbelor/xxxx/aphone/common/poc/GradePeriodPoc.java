/*
 * Builds the request for the grades of each school period from a business id, a period type and a
 * grade id.
 */
package com.pelbelor.xxxx.aphone.common.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.common.entity.GradePeriodEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request;

/**
 * The request of the grades of each school period.
 */
public class GradePeriodPoc {

    public Request buildRequest(int businessId, int periodType, int gradeId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "resource.grade.getgradeperiodlist");
        params.put("business_id", businessId);
        params.put("period_type", periodType);
        params.put("grade_id", gradeId);
        // The anonymous TypeToken subclass keeps the generic List<GradePeriodEntity> type at run
        // time, so the reply is read as that list.
        return new ApiRequest<List<GradePeriodEntity>>(new TypeToken<List<GradePeriodEntity>>() {}).requestDefault(params);
    }
}
