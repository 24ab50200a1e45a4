/*
 * Requests how many homeworks of one subject wait to be done, and reads the reply as a
 * HomeworkCount.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkCount;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * How many homeworks of a subject wait to be done.
 */
public class HomeworkCountRequest extends BaseRequest {

    /** args[0]: the subject id (Integer). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // args[0] must be present, and it is stored as given, with no check that it is an Integer.
        params.put("subject_id", args[0]);
        params.put("op_path", "exercise.shomework.gethomeworkcount");
        // A TypeToken subclass names HomeworkCount as the reply type.
        return new ApiRequest<HomeworkCount>(new TypeToken<HomeworkCount>() {
        }).requestDefaultG(params);
    }
}
