/*
 * Builds an API request that reports an analytics event. Five positional arguments map in order to
 * business id, common property, event name, preset data and user profile, and the operation path
 * is fixed. The request is sent through requestServerE, unlike the other request classes here, and
 * the response is left untyped.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ReportPresetDataRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        Map<String, Object> params = new HashMap<>();
        params.put("business_id", objects[0]);
        params.put("common_property", objects[1]);
        params.put("event_name", objects[2]);
        params.put("preset_data ", objects[3]);
        params.put("user_profile ", objects[4]);
        params.put("op_path", "dc.secsordata.reportpresetdata");

        TypeToken<Object> type = new TypeToken<Object>() {
        };

        return new ApiRequest<Object>(type).requestServerE(params);
    }
}
