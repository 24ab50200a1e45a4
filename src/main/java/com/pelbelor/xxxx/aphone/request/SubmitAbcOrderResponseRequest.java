package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Reports what the payment channel answered for an order (-1 where no answer came); the reply is not read.
 */
public class SubmitAbcOrderResponseRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitOrderResponse(String.valueOf(objs[0]), ((Number) objs[1]).intValue(), ((Number) objs[2]).intValue(), String.valueOf(objs[3]));
    }

    public static Request submitOrderResponse(String internalOrderNo, int orderId, int code, String message) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("internal_order_no", internalOrderNo);
        params.put("order_id", orderId);
        params.put("response_code", code);
        params.put("response_message", message);
        params.put("op_path", "pay.abcmember.submitabcorderresponse");
        TypeToken<List<Object>> type = new TypeToken<List<Object>>() {
        };
        return new ApiRequest<List<Object>>(type).requestByOpPath(params);
    }
}
