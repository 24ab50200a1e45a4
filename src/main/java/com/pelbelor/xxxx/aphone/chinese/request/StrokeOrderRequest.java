/*
 * Builds the request that looks up stroke information by stroke name and subject, parsed into
 * StrokeOrderWriteCourseEntity.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderWriteCourseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class StrokeOrderRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("stroke_name", objects[0]);
        params.put("subject_id", objects[1]);
        params.put("op_path", "ketangbao.wordinfo.getstrokeinfobyname");
        TypeToken typeToken = new TypeToken<StrokeOrderWriteCourseEntity>() {
        };
        // Unlike the other requests here, it goes through requestDefaultG rather than
        // requestServerP, and its op_path lies outside the cn namespace.
        return new ApiRequest(typeToken).requestDefaultG(params);
    }
}
