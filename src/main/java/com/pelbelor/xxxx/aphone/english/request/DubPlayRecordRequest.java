/*
 * Builds a request that records one play of a resource, sending the play type and resource id. The
 * reply is parsed as a plain Object.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 播放配音次数记录
 */

public class DubPlayRecordRequest extends BaseRequest {

    /**
     * This builder is an instance method, unlike the static builders elsewhere, so callers need an
     * instance or can go through buildRequest.
     */
    public Request buildPlayRecordRequest(int type,int resourceId) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("type", type);
        params.put("resource_id", resourceId);
        params.put("op_path", "course.dub.submitplayrecord");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // Expects two Integers: the type first, then the resource id.
        return buildPlayRecordRequest((int) objects[0], (int) objects[1]);
    }
}
