/*
 * Builds the request for a user's avatar sex in a subject, from the subject id and the user id as
 * positional arguments. The answer's data is parsed as an Integer.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 形象的性别（学科, 用户id）
 */
public class VisualizeSexRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", args[0]);
        params.put("user_id", args[1]);
        params.put("op_path", "visualize.visualize.getsex");
        // A plain Integer class suffices since the data is a single number; there is no list.
        return new ApiRequest<>(Integer.class).requestDefault(params);
    }
}
