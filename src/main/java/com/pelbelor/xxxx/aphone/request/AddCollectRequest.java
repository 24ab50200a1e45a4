/*
 * Builds a request that adds one word to the dictation collection. addCollect copies seven fields
 * of the params entity into a key-value map, tags the map with the op_path
 * "collect.dictation.addcollect" and passes it to an ApiRequest typed to Object. createRequest is
 * the generic entry point and unpacks its first argument.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.LWAddCollectParamsEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AddCollectRequest extends BaseRequest {

    public static Request addCollect(LWAddCollectParamsEntity params) {
        // Every field is put even when it is null, because HashMap accepts null values; no field
        // is checked here.
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("grade", params.grade);
        requestParams.put("volume", params.volume);
        requestParams.put("subject_id", params.subject_id);
        requestParams.put("resource_id", params.resource_id);
        requestParams.put("word_id", params.word_id);
        requestParams.put("word_name", params.word_name);
        requestParams.put("audio_url", params.audio_url);
        requestParams.put("op_path", "collect.dictation.addcollect");
        // The anonymous subclass keeps the generic type for Gson; Object means the response body
        // is not mapped to a specific entity.
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        ApiRequest request = new ApiRequest<Object>(type);
        return request.requestDefaultG(requestParams);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be an LWAddCollectParamsEntity; any other type throws ClassCastException,
        // and an empty array throws ArrayIndexOutOfBoundsException.
        return addCollect((LWAddCollectParamsEntity) objs[0]);
    }
}
