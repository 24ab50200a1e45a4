/*
 * Builds the request that marks every message of one type read. The type comes as an Integer in
 * the first argument, and the current user's id is filled in automatically.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Marks all of the user's messages of one type read.
 */
public class ReadAllMessagesRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return readAllMessages((int) objs[0]);
    }

    public static Request readAllMessages(int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is taken from the application state each time a request is built, not cached in
        // this class.
        params.put("user_id", OwnApplicationLike.getUserId());
        params.put("type", type);
        params.put("op_path", "message.notify.setallmessageread");
        TypeToken<Object> token = new TypeToken<Object>() {
        };
        // Message types match the ones listed in the message screen's tabs, such as 5 for PK; the
        // value itself is sent unchecked.
        return new ApiRequest<Object>(token).requestDefaultG(params);
    }
}
