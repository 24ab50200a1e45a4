/*
 * Builds the request for the ad configuration of one course type. The type is sent unchanged, and
 * the reply is parsed as a list of CourseAdEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 课程广告信息获取
 * <p/>
 */

public class CourseAdRequest extends BaseRequest {

    /**
     * Course-type codes a caller can pass as the argument; buildCourseAdRequest accepts any int
     * and does not check it against these.
     */
    public static final int COURSE_TYPE_4 = 4;
    public static final int COURSE_TYPE_5 = 5;
    public static final int COURSE_TYPE_25 = 25;
    public static final int COURSE_TYPE_26 = 26;
    public static final int COURSE_TYPE_27 = 27;

    public static Request buildCourseAdRequest(int courseType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", courseType);
        params.put("op_path", "resource.app.getadconfig");

        TypeToken<List<CourseAdEntity>> typeToken = new TypeToken<List<CourseAdEntity>>() {
        };
        // Unlike the other requests in these files, this one is built with requestDefaultQ instead
        // of requestDefaultG or requestDefaultM.
        return new ApiRequest<>(typeToken)
                .requestDefaultQ(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] must be an Integer course type.
        return buildCourseAdRequest((int) objects[0]);
    }
}
