/*
 * Submits the favourite state of a task video.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.ReqCollect;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SubmitTaskVideoFavoriteRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // A null or wrongly typed argument fails here, before any parameter is added.
        ReqCollect rec = (ReqCollect) params[0];
        Map<String, Object> map = new HashMap<String, Object>();
        // Six fields are copied from the record together with the operation path. Among them,
        // status carries the favourite state as set by the caller.
        map.put("op_path", "taskvideo.taskvideofavorite.submittaskvideofavorite");
        map.put("learning_res_id", rec.learning_res_id);
        map.put("ques_guid", rec.ques_guid);
        map.put("task_id", rec.task_id);
        map.put("task_video_id", rec.task_video_id);
        map.put("status", rec.status);
        map.put("res_type", rec.res_type);

        TypeToken<Object> type = new TypeToken<Object>() {
        };
        // The map is sent through requestServer, and the reply is typed only as Object.
        return new ApiRequest<Object>(type).requestServer(map);
    }
}
