/*
 * Turns a ReqLiveStar into the praise call, sending live_id and status as given; this class
 * neither checks nor flips the status.
 */
package com.pelbelor.xxxx.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReqLiveStar;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 直播点赞（status 1）或取消点赞
 */
public class LivePraiseRequest extends BaseRequest {

    /** objects[0]: the ReqLiveStar. */
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a ReqLiveStar. Any other type throws ClassCastException, and no
        // arguments throws ArrayIndexOutOfBoundsException.
        ReqLiveStar req = (ReqLiveStar) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("status", req.status);
        params.put("op_path", "live.live.submitlivepraise");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }
}
