/*
 * Requests the assignment news for a subject's home page. createRequest copies every field of one
 * ReqAssignTopInfoEntity into the parameters under the same names, and the reply is read as a list
 * of AssignmentTopInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.AssignmentTopInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReqAssignTopInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The assignment news at the top of a subject's home page.
 */
public class AssignmentTopInfoRequest extends BaseRequest {

    /** args[0]: the ReqAssignTopInfoEntity naming the subject, the book and the page. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The cast throws ClassCastException for any other argument type, and a null args[0] fails
        // at the first field read.
        ReqAssignTopInfoEntity req = (ReqAssignTopInfoEntity) args[0];
        params.put("subject_id", req.subject_id);
        params.put("edition_id", req.edition_id);
        params.put("business_id", req.business_id);
        params.put("grade", req.grade);
        params.put("volumn", req.volumn);
        params.put("book_type", req.book_type);
        params.put("exercise_type", req.exercise_type);
        params.put("type", req.type);
        params.put("platform", req.platform);
        params.put("page_no", req.page_no);
        // Unlike BodyParams.of, this map keeps null fields as null values.
        params.put("page_size", req.page_size);
        params.put("op_path", "taskvideo.assignment.gettopinfo");
        // The list's element type survives through the TypeToken subclass.
        return new ApiRequest<List<AssignmentTopInfoEntity>>(new TypeToken<List<AssignmentTopInfoEntity>>() {
        }).requestDefaultG(params);
    }
}
