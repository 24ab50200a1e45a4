/*
 * Builds the request for one homework's details in the given subject, decoded as a single
 * HomeworkInfoEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 作业信息接口
 */
public class StudentHomeworkInfoRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        // Arguments are the homework id and then the subject id, each cast to Integer and unboxed,
        // so null or a Long throws.
        return getStudentHomeworkInfo((int) params[0], (int) params[1]);
    }

    public Request getStudentHomeworkInfo(int homeworkId, int subjectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("homework_id", homeworkId);
        params.put("subject_id", subjectId);
        params.put("op_path", "exercise.shomework.getstudenthomeworkinfo");
        return new ApiRequest<HomeworkInfoEntity>(new TypeToken<HomeworkInfoEntity>() {
        }).requestDefaultG(params);
    }
}
