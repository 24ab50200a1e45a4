/*
 * Builds a request for the study schedule summary of a given subject, grade and volume and parses
 * the reply as StudySchedule.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.StudySchedule;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取学习计划概要信息
 */

public class StudyScheduleRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... entity) {
        // Argument order is subject id, grade id, volume, each a boxed Integer.
        return getStudySchedule((int)entity[0], (int) entity[1], (int) entity[2]);
    }

    public static Request getStudySchedule(int  subjectID, int gradeId, int volume) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("volume", volume);
        // Same fixed type value that CatalogResourceRequest sends.
        params.put("type", 48);
        params.put("grade_id", gradeId);
        params.put("subject_id", subjectID);
        params.put("op_path", "course.mathstudysign.getuserstudyschedule");
        return new ApiRequest<StudySchedule>(new TypeToken<StudySchedule>() {
        }).requestMathPrefixed(params);
    }
}
