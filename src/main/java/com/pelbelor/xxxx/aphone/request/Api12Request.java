/*
 * Builds the mark-read request. createRequest unpacks its arguments and delegates to the static
 * setMessagesRead, which can also be called directly with an id array.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Marks the given messages read. objs[0] holds their ids as an int[].
 */
public class Api12Request extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        // A first argument that is not an int[] throws ClassCastException here, and a null one
        // reaches the request unchanged.
        return setMessagesRead((int[]) objs[0]);
    }

    public static Request setMessagesRead(int[] messageIds) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The whole id array is stored as one parameter value; how it is serialized is left to the
        // request layer.
        params.put("message_ids", messageIds);
        params.put("op_path", "message.notify.setmessageread");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
