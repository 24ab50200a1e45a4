/*
 * Builds a request to join a class by id alone, with an untyped response. ApplyJoinClassRequest
 * differs in that it also sends a message, the real name and the subject.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class JoinClassRequest extends BaseRequest {
    public static Request joinClass(int class_id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("class_id", class_id);
        params.put("op_path", "group.classmanage.joinclass");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        ApiRequest request = new ApiRequest<Object>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be an Integer class id.
        return joinClass((int) objs[0]);
    }
}
