package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Marks all of the user's messages read.
 */
public class ReadAllMessagesRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return setAllMessagesRead();
    }

    public static Request setAllMessagesRead() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", OwnApplicationLike.getUserId());
        params.put("op_path", "message.notify.setallmessageread");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
