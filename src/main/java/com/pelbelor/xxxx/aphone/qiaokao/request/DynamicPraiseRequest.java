/*
 * Builds the praise request for one feed entry. build reads only its first argument as the dynamic
 * id and ignores any others.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 给同学圈的一条动态点赞（动态id）
 */
public class DynamicPraiseRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dynamic_id", args[0]);
        params.put("op_path", "schoolmate.circle.praisedynamic");
        // With Object.class as the data type, the answer's data is not mapped into any model
        // class.
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
