/*
 * Builds the request for a student's lesson report within one homework, decoded as a list of
 * ReadTextEntity. The student id is taken from OwnApplicationLike when the request is built.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class HomeworkLessonReportRequest extends BaseRequest {

    @Override
    public Request execute(Object... params) {
        // The four Integer arguments follow the order homework id, lesson id, module id, item
        // type. The map is filled in a different order, which does not matter because a HashMap
        // keeps no insertion order.
        return getHomeworkLessonReport((int) params[0], (int) params[1], (int) params[2], (int) params[3]);
    }

    public Request getHomeworkLessonReport(int homeworkId, int lessonId, int moduleId, int homeworkItemType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("homework_id", homeworkId);
        params.put("lesson_id", lessonId);
        params.put("homework_item_type", homeworkItemType);
        params.put("module_id", moduleId);
        params.put("student_id", OwnApplicationLike.getUserId());
        params.put("op_path", "exercise.homeworkreport.gethomeworklessonreport");
        return new ApiRequest<List<ReadTextEntity>>(new TypeToken<List<ReadTextEntity>>() {
        }).requestDefaultG(params);
    }
}
