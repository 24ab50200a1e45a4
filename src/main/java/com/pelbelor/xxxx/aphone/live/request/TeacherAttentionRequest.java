/*
 * Turns a ReqTeacherAttention into the follow-teacher call. It sends teacher_uid and status
 * unchanged and carries no live id, so it does not depend on any room.
 */
package com.pelbelor.xxxx.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReqTeacherAttention;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 关注老师：带上当前的关注状态（status）
 */
public class TeacherAttentionRequest extends BaseRequest {

    /** objects[0]: the ReqTeacherAttention. */
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a ReqTeacherAttention. Any other type throws ClassCastException, and
        // no arguments throws ArrayIndexOutOfBoundsException.
        ReqTeacherAttention req = (ReqTeacherAttention) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("teacher_uid", req.teacher_uid);
        params.put("status", req.status);
        params.put("op_path", "live.teacher.submitattention");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }
}
