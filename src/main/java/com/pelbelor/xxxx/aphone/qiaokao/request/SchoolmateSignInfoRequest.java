/*
 * Builds the request for this week's sign-in state, with no argument besides the operation path.
 * The answer is parsed into a single SchoolmateCircleSignRspEntity object.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.pelbelor.xxxx.aphone.entity.SchoolmateCircleSignRspEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 同学圈本周的签到信息
 */
public class SchoolmateSignInfoRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "schoolmate.circle.getsigninfo");
        // A plain class is enough here because the answer is one object, not a generic list.
        return new ApiRequest<>(SchoolmateCircleSignRspEntity.class).requestDefault(params);
    }
}
