/*
 * Turns a ReqLive into the live-status report, sending live_id and type exactly as the caller set
 * them; no other field of the ReqLive is read.
 */
package com.pelbelor.xxxx.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReqLive;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 上报直播的状态（type 1：直播结束）
 */
public class LiveStatusRequest extends BaseRequest {

    /** objects[0]: the ReqLive. */
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a ReqLive. Any other type throws ClassCastException, and no arguments
        // throws ArrayIndexOutOfBoundsException.
        ReqLive req = (ReqLive) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("type", req.type);
        params.put("op_path", "live.live.submitlivestatus");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }
}
