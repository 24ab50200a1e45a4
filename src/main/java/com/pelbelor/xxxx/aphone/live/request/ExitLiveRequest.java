/*
 * Turns a ReqLive into the leave-room call: only live_id is sent, op_path selects the server
 * operation, and the reply is not mapped to a type.
 */
package com.pelbelor.xxxx.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReqLive;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 退出直播间
 */
public class ExitLiveRequest extends BaseRequest {

    /** objects[0]: the ReqLive. */
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a ReqLive. Any other type throws ClassCastException, and no arguments
        // throws ArrayIndexOutOfBoundsException.
        ReqLive req = (ReqLive) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("op_path", "live.live.exitlive");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }
}
