/*
 * Fetches the student's message count as a StudentMessageCountEntity, and the request carries
 * nothing but its op_path.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageCountEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description ：消息数量——请求数据
 */
public class MessageCountRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        // Any arguments are ignored.
        return fetchMessageCount();
    }

    public static Request fetchMessageCount() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("op_path", "group.classmanage.getmessagecount");
        return new ApiRequest<>(new TypeToken<StudentMessageCountEntity>() {
        }).requestDefaultG(paramsMap);
    }

}
