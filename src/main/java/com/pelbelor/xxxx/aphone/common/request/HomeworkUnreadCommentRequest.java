/*
 * Requests the list of teacher comments on homework that the user has not yet read. Unlike most
 * requests in this package there is no static builder. createRequest itself builds a map holding
 * only the operation path and sends it through requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkUnreadTeacherComment;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取作业未读老师评语列表
 */
public class HomeworkUnreadCommentRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "exercise.shomework.gethomeworkunreadteachercommentlist");
        // A TypeToken keeps the HomeworkUnreadTeacherComment element type of the returned list,
        // which a plain Class could not express.
        TypeToken<List<HomeworkUnreadTeacherComment>> typeToken = new TypeToken<List<HomeworkUnreadTeacherComment>>() {
        };
        return new ApiRequest<List<HomeworkUnreadTeacherComment>>(typeToken).requestDefault(params);
    }
}
