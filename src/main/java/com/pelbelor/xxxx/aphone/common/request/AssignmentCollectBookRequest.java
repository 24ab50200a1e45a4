/*
 * Requests one page of a subject's collected books and reads the reply as a list of
 * RspAssignmentCollectBookEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectBookEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the books the user collected.
 */
public class AssignmentCollectBookRequest extends BaseRequest {

    /** args: subject id, collect type, page index, page size (Integers). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The four arguments are stored unchecked, in this order, so fewer than four throw
        // ArrayIndexOutOfBoundsException before any request is built.
        params.put("subject_id", args[0]);
        params.put("type", args[1]);
        params.put("page_no", args[2]);
        params.put("page_size", args[3]);
        params.put("op_path", "taskvideo.collect.getcollectbooklist");
        // The TypeToken subclass keeps the list's element type at run time.
        return new ApiRequest<List<RspAssignmentCollectBookEntity>>(new TypeToken<List<RspAssignmentCollectBookEntity>>() {
        }).requestDefaultG(params);
    }
}
