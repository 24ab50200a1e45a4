/*
 * Asks the server whether a Weixin id is already bound, with business id fixed at 7 and client id
 * fixed at "jjeng". The answer is mapped to ThreeIsBindEntity and sent through requestDefault.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 判断微信号是否绑定
 */

public class IsWeixinBoundRequest extends BaseRequest {

    public static Request isWeixinBound(String wechat, String openId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The wechat argument is sent as "open_id" and the openId argument as "app_id"; callers
        // must pass them in that order.
        params.put("open_id", wechat);
        params.put("app_id", openId);
        params.put("business_id", 7);
        params.put("client_id", "jjeng");
        params.put("op_path", "information.weixinapi.ifhasbindweixinopenid");
        TypeToken<ThreeIsBindEntity> typeToken = new TypeToken<ThreeIsBindEntity>() {
        };
        ApiRequest apiRequest = new ApiRequest<ThreeIsBindEntity>(typeToken);
        return apiRequest.requestDefault(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // Both entries of objs must be Strings, in the same order as the method parameters.
        return isWeixinBound((String) objs[0], (String) objs[1]);
    }
}
