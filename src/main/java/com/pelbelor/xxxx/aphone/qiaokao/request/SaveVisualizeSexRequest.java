/*
 * Builds the request that saves the chosen avatar sex. It takes the subject id and the sex as its
 * first two arguments, in that order.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 选择形象的性别（学科, 性别）
 */
public class SaveVisualizeSexRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", args[0]);
        params.put("sex", args[1]);
        params.put("op_path", "visualize.visualize.savesex");
        // The answer's data is treated as a plain Object because only the outcome of the save is
        // returned.
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
