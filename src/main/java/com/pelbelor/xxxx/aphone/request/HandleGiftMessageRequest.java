/*
 * Builds the request that answers a gift request. It takes the message id and the chosen result as
 * two Integer arguments, and the answer's data is not mapped into a model.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Answers a classmate's request for a gift: result 1 gives it, 2 refuses.
 */
public class HandleGiftMessageRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        // Both casts unbox Integers, so a null or a Long argument throws here rather than
        // producing a request.
        return handleGiftMessage((int) objs[0], (int) objs[1]);
    }

    public static Request handleGiftMessage(int messageId, int result) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("message_id", messageId);
        // The result code is passed through unchecked, so values other than the documented ones
        // reach the server as they are.
        params.put("result", result);
        params.put("op_path", "mall.gift.dowithmessage");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
