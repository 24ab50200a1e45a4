/*
 * Requests the player skins of the explanation videos with no arguments, and reads the reply as a
 * list of RspSkin.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player skins of the explanation videos.
 */
public class VideoSkinListRequest extends BaseRequest {

    /** Takes no arguments. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the operation path is sent, so args is never read.
        params.put("op_path", "taskvideo.skin.getskinlist");
        // TypeToken keeps the generic list type.
        return new ApiRequest<List<RspSkin>>(new TypeToken<List<RspSkin>>() {
        }).requestDefaultG(params);
    }
}
