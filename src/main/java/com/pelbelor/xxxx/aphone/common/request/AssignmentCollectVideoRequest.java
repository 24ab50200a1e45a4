/*
 * Requests one page of the collected explanation videos of a subject and resource, read as a list
 * of RspAssignmentCollectVideoEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the explanation videos the user collected.
 */
public class AssignmentCollectVideoRequest extends BaseRequest {

    /** args: subject id, resource id, page index, page size (Integers). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The four arguments go in unchecked in this order, so fewer than four throw
        // ArrayIndexOutOfBoundsException before any request is built.
        params.put("subject_id", args[0]);
        params.put("res_id", args[1]);
        params.put("page_no", args[2]);
        params.put("page_size", args[3]);
        params.put("op_path", "taskvideo.collect.getcollectvideolist");
        // An anonymous TypeToken carries the generic list type to the parser at run time.
        return new ApiRequest<List<RspAssignmentCollectVideoEntity>>(new TypeToken<List<RspAssignmentCollectVideoEntity>>() {
        }).requestDefaultG(params);
    }
}
