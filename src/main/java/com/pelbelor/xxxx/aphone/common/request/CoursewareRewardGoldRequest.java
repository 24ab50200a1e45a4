/*
 * Asks the server to reward gold for a courseware, with the amount as the only parameter.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 课件奖励金币（金币数）
 */
public class CoursewareRewardGoldRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("gold", args[0]);
        params.put("op_path", "courseware.gold.rewardgold");
        // The reply body is read only as a plain Object.
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
