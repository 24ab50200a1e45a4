/*
 * Lists homework with unread teacher comments for one subject, parsed as
 * List<SimpleHomeworkEntity>. Only the subject id and op_path are sent.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取未读老师点评作业列表
 */

public class UnreadTeacherCommentRequest extends BaseRequest {

    public static Request getUnreadTeacherCommentList(int subject_id) {
        HashMap<String, Object> params = new HashMap<>();
        // subject_id is passed through unchanged. Unlike the homework list request, no value here
        // switches the endpoint.
        params.put("subject_id", subject_id);
        params.put("op_path", "exercise.shomework.gethomeworkunreadteachercommentlist");

        TypeToken<List<SimpleHomeworkEntity>> type = new TypeToken<List<SimpleHomeworkEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<SimpleHomeworkEntity>>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be an Integer subject id.
        return getUnreadTeacherCommentList((Integer) args[0]);
    }
}
