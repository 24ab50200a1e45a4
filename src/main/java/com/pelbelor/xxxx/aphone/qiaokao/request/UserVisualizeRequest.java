/*
 * Builds the request for one user's avatar items in a subject. The subject id comes first and the
 * user id second, and the answer is parsed into a list of VisualizeEntity.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 用户的形象装扮（学科, 用户id）
 */
public class UserVisualizeRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", args[0]);
        params.put("user_id", args[1]);
        params.put("op_path", "visualize.visualize.getuservisualize");
        // A TypeToken is needed because List<VisualizeEntity> is generic, while
        // VisualizeSexRequest can use Integer.class.
        return new ApiRequest<>(new TypeToken<List<VisualizeEntity>>() {}).requestDefault(params);
    }
}
