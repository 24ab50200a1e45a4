/*
 * Asks for the user's mission order, sending only the op path and a fixed plateform value of 1
 * through requestByOpPath. The reply is parsed as the same AbcOrderEntity that
 * GetAbcOrderParamsRequest uses.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取abc到课订单
 */
public class GetAbcMissionOrderRequest extends BaseRequest {

    public static Request getAbcMissionOrder() {

        HashMap<String, Object> map = new HashMap<>();

        map.put("op_path", "pay.abcmember.getabcmissionorder");
        map.put("plateform", 1);

        TypeToken<AbcOrderEntity> type = new TypeToken<AbcOrderEntity>() {
        };
        return new ApiRequest<AbcOrderEntity>(type).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Takes no arguments; anything passed is ignored.
        return GetAbcMissionOrderRequest.getAbcMissionOrder();
    }
}
