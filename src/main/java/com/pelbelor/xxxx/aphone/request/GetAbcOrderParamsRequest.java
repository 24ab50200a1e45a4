/*
 * Looks up the parameters of an existing order by its internal order number through
 * requestByOpPath, parsing the reply as AbcOrderEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取abc订单信息
 */
public class GetAbcOrderParamsRequest extends BaseRequest {

    public static Request getAbcOrderParams(final String orderno) {

        HashMap<String, Object> map = new HashMap<String, Object>();

        // The order number is sent as given, with no trimming or null check.
        map.put("internal_order_no", orderno);
        map.put("op_path", "pay.abcmember.getabcorderparams");

        TypeToken<AbcOrderEntity> type = new TypeToken<AbcOrderEntity>() {
        };
        return new ApiRequest<AbcOrderEntity>(type).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Expects the order number as the first element, which must be a String.
        return GetAbcOrderParamsRequest.getAbcOrderParams((String) objects[0]);
    }

}
