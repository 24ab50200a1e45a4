/*
 * Turns a ReqLive into the live-detail call. Only live_id is sent, and the reply is parsed into an
 * RspLiveEntity, the same type LiveFansListDialog casts its detail result to.
 */
package com.pelbelor.xxxx.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReqLive;
import com.pelbelor.xxxx.aphone.entity.RspLiveEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 直播详情（状态、老师、IM房间、观看的学生）
 */
public class LiveDetailRequest extends BaseRequest {

    /** objects[0]: the ReqLive. */
    @Override
    public Request createRequest(Object... objects) {
        ReqLive req = (ReqLive) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("op_path", "live.live.getlivedetail");
        // The anonymous TypeToken subclass keeps the generic type at run time, which Gson needs to
        // know which class to build from the reply.
        TypeToken<RspLiveEntity> typeToken = new TypeToken<RspLiveEntity>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }
}
