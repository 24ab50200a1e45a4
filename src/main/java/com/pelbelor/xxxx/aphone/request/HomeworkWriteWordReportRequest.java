/*
 * Requests the write-word report of one homework for the logged-in student, mapped to a list of
 * QUserAnswerEntity. Unlike most builders in this package, the method is not static, so it is
 * reached through createRequest or an instance.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class HomeworkWriteWordReportRequest extends BaseRequest {

    public Request getHomeworkWriteWordReport(int homeworkId, int homeworkType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("homework_id", homeworkId);//作业id
        params.put("student_id", OwnApplicationLike.getUserId());//学生id
        // homeworkType is sent under "homework_item_type".
        params.put("homework_item_type", homeworkType);
        params.put("op_path", "exercise.homeworkreport.gethomeworkwritewordreport");
        TypeToken<List<QUserAnswerEntity>> typeToken = new TypeToken<List<QUserAnswerEntity>>() {
        };
        ApiRequest<List<QUserAnswerEntity>> request = new ApiRequest<>(typeToken);
        return request.requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] is the homework id and objs[1] is the item type; both must be Integers.
        return getHomeworkWriteWordReport((int) objs[0], (int) objs[1]);
    }
}
