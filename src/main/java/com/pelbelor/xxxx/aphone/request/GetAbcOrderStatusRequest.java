/*
 * Polls the status of an order by its internal order number. It is built the same way as
 * GetAbcOrderParamsRequest but uses its own op path and an AbcOrderStatusEntity reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderStatusEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取abc订单状态
 */
public class GetAbcOrderStatusRequest extends BaseRequest {

    public static Request getAbcOrderStatus(String orderno) {

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("internal_order_no", orderno);

        map.put("op_path", "pay.abcmember.getabcorderstatus");

        TypeToken<AbcOrderStatusEntity> type = new TypeToken<AbcOrderStatusEntity>() {
        };
        return new ApiRequest<AbcOrderStatusEntity>(type).requestByOpPath(map);
    }


    @Override
    public Request createRequest(Object... objects) {
        // Only the first argument is read; it must be a String or null.
        return GetAbcOrderStatusRequest.getAbcOrderStatus((String) objects[0]);
    }
}
