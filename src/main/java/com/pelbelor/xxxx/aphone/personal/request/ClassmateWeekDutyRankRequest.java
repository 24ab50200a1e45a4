/*
 * Builds the weekly duty ranking request for the current user's class and returns a list of
 * ClassmateRankEntity; it goes through requestMath rather than requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.ClassmateRankEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 备注:值周排行
 *
 */
public class ClassmateWeekDutyRankRequest extends BaseRequest {

    public Request buildWeekDutyRankRequest() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The class id is read from the app's user info at build time, so getUserInfo() and its
        // class_info must be non-null here or this line throws NullPointerException.
        hashMap.put("class_id", OwnApplicationLike.getUserInfo().class_info.class_id);
        hashMap.put("op_path", "mathgroup.mathclassmanage.getmathclassweekdutationranking");
        TypeToken<List<ClassmateRankEntity>> typeToken = new TypeToken<List<ClassmateRankEntity>>() {
        };
        return new ApiRequest<List<ClassmateRankEntity>>(typeToken)
                .requestMath(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        return buildWeekDutyRankRequest();
    }
}
