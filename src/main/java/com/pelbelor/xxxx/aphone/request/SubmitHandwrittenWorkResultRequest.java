/*
 * Reports a handwritten homework submission by its homework id through requestDefaultM, parsing
 * the reply as a plain Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交手写作业结果
 */
public class SubmitHandwrittenWorkResultRequest extends BaseRequest {

    public static Request submit(int homeworkId){ //作业id
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("homework_id", homeworkId);
        map.put("op_path", "exercise.shomework.submithandwrittenworkresult");

        TypeToken<Object> type = new TypeToken<Object>(){};
        return new ApiRequest<Object>(type).requestDefaultM(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Takes one Integer homework id; a null element fails on unboxing.
        return SubmitHandwrittenWorkResultRequest.submit((Integer)objects[0]);
    }

}
