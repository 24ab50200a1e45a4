/*
 * Requests one page of explanation videos for a task or question. createRequest copies each field
 * of one ReqVideoPlay into the parameters under the same names, and the reply is read as a list of
 * RspVideoPlay.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of explanation videos of a task or question.
 */
public class VideoPlayRequest extends BaseRequest {

    /** args[0]: the ReqVideoPlay describing the task, the question and the page. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The cast fails with ClassCastException for any other type, and unlike BodyParams.of,
        // null fields are kept in the map as null values.
        ReqVideoPlay req = (ReqVideoPlay) args[0];
        params.put("action", req.action);
        params.put("task_id", req.task_id);
        params.put("task_video_id", req.task_video_id);
        params.put("teacher_uid", req.teacher_uid);
        params.put("ques_guid", req.ques_guid);
        params.put("type", req.type);
        params.put("page_no", req.page_no);
        params.put("page_size", req.page_size);
        params.put("op_path", "taskvideo.video.getvideoplaylist");
        // The TypeToken subclass keeps the list's element type.
        return new ApiRequest<List<RspVideoPlay>>(new TypeToken<List<RspVideoPlay>>() {
        }).requestDefaultG(params);
    }
}
