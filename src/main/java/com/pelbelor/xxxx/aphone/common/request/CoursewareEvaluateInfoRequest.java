/*
 * Asks whether a courseware has been evaluated, sending its courseware id and subject id, and
 * reads the reply as a Double.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 课件是否已点评（courseware_id, subject_id）
 */
public class CoursewareEvaluateInfoRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        // args[0] is the courseware id and args[1] the subject id, both stored unconverted.
        params.put("courseware_id", args[0]);
        params.put("subject_id", args[1]);
        params.put("op_path", "courseware.evaluate.geteverevaluate");
        return new ApiRequest<>(Double.class).requestDefault(params);
    }
}
