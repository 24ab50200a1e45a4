/*
 * Submits feedback on a question. The map is built directly in createRequest from positional
 * arguments without casts, so each value is sent with whatever type the caller passed.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 题目反馈
 */
public class SubmitQuestionFeedbackRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guid", objects[0]);
        map.put("type", objects[1]);
        map.put("remark", objects[2]);
        // subject_id is sent only when exactly four arguments are given; three arguments omit it,
        // and so do five.
        if (objects.length == 4) {
            map.put("subject_id", objects[3]);
        }
        map.put("op_path", "resource.app.submitquestionfeedback");

        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultQ(map);
    }
}
