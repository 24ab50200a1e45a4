/*
 * Builds a request that logs study of a catalog entry. Five positional arguments (type, subject
 * id, resource id, grade, volume) are sent through requestServerP with a fixed operation path, and
 * the response is parsed as a plain Object.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubmitCatalogStudyLogRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", objects[0]);
        params.put("subject_id", objects[1]);
        params.put("resource_id", objects[2]);
        params.put("grade", objects[3]);
        params.put("volume", objects[4]);
        params.put("op_path", "cn.book.submitcatalogstudylog");

        TypeToken<Object> type = new TypeToken<Object>() {
        };

        return new ApiRequest<Object>(type).requestServerP(params);
    }
}
