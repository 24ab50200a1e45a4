/*
 * Builds the catalog study-log request for a type, subject, grade and volume, parsed into
 * RspChineseStudyLog, and adds extra fields when the subject is math.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class StudyLogRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", objects[0]);
        params.put("subject_id", objects[1]);
        params.put("grade", objects[2]);
        params.put("volume", objects[3]);
        // objects[1] must be an Integer for this cast. For math, a fifth argument, the edition id,
        // is also required, and course_type is sent as 48.
        if ((int) objects[1] == SubjectEnum.MATH.getSubjectId()) {
            params.put("course_type", 48);
            params.put("edition_id", objects[4]);
        }
        params.put("op_path", "cn.book.getcatalogstudylog");
        TypeToken typeToken = new TypeToken<RspChineseStudyLog>() {
        };
        return new ApiRequest(typeToken).requestServerP(params);
    }
}
