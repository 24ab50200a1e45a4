/*
 * Submits a study record for a task video.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.ReqSubmitVideoRecord;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SubmitStudyRecordRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // args[0] must be a ReqSubmitVideoRecord; a null argument throws NullPointerException on
        // the first field read.
        ReqSubmitVideoRecord rec = (ReqSubmitVideoRecord) params[0];
        Map<String, Object> map = new HashMap<String, Object>();
        // Four fields of the record are copied alongside the operation path, and the map is sent
        // through requestServer.
        map.put("op_path", "taskvideo.studyrecords.submitstudyrecords");
        map.put("task_id", rec.task_id);
        map.put("res_id", rec.res_id);
        map.put("ques_guid", rec.ques_guid);
        map.put("task_video_id", rec.task_video_id);
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        // The reply is typed only as Object.
        return new ApiRequest<Object>(type).requestServer(map);
    }
}
