/*
 * Builds a parameterless request for the dub comment templates, decoded as a list of
 * DubCommentModuleEntity. Only op_path goes into the map, so execute ignores any arguments it
 * receives.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.DubCommentModuleEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取配音评语模版
 */

public class DubCommentModuleRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getDubCommentModules();
    }

    public Request getDubCommentModules() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "course.dub.getdubcommentmodules");
        return new ApiRequest<List<DubCommentModuleEntity>>(new TypeToken<List<DubCommentModuleEntity>>() {
        }).requestDefaultG(params);
    }
}
