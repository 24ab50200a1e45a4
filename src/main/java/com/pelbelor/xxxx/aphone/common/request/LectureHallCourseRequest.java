/*
 * Builds the call that fetches one lecture-hall course by its numeric id. createRequest unboxes
 * args[0] and delegates to the static getCourseInfo. That method is sent through requestCourse
 * rather than requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.LectureHallEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class LectureHallCourseRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... params) {
        // The parameter array is named params, but it holds only the course id as a boxed Integer.
        return getCourseInfo(((Integer) params[0]).intValue());
    }

    /**
     * 获取课程信息
     */
    public static Request getCourseInfo(int courseId) {
        Map<String, Object> params = new HashMap<>();
        // No subject id is sent; the course id alone identifies the course.
        params.put("id", courseId);
        params.put("op_path", "wehitx.courseres.getcourseinfo");
        return new ApiRequest<LectureHallEntity>(LectureHallEntity.class).requestCourse(params);
    }
}
