/*
 * Builds a course-list request for one course type. Grade and volume come from
 * OwnApplicationLike's English book, and exercise type and book type come from its user info.
 * After a successful response, the listener stamps the requested type onto every catalog of every
 * returned course.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * <p>
 * desc   : 课程列表拉取
 * <p/>
 */

public class CourseByTypeRequest extends BaseRequest {

    /**
     * courseType is final because the listener captures it and uses it when the response arrives.
     */
    public static Request buildCourseByTypeRequest(final int courseType) {
        HashMap<String, Object> params = new HashMap<>();

        // getBook is called twice and dereferenced each time, so it must return non-null for the
        // English subject id.
        params.put("grade_id", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        params.put("volume", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume);
        params.put("type", courseType);
        params.put("op_path", "course.inner.getcoursebytype");
        // getUserInfo must also be non-null.
        params.put("exercise_type", OwnApplicationLike.getUserInfo().exercise_type);
        params.put("book_type", OwnApplicationLike.getUserInfo().book_type);

        TypeToken<List<CourseEntity>> typeToken = new TypeToken<List<CourseEntity>>() {
        };
        Request request = new ApiRequest<>(typeToken)
                .requestDefaultG(params);
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    //在该目录下面设置对应的课程类型
                    List<CourseEntity> list = (List<CourseEntity>) response.getData();
                    // A null or empty course list, or a course with a null or empty catalog list,
                    // is skipped without error.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            CourseEntity courseEntity = list.get(i);
                            if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
                                for (int j = 0; j < courseEntity.course_catalog_list.size(); j++) {
                                    // Example: with courseType 4, a reply of two courses with
                                    // three catalogs each leaves all six catalogs with course_type
                                    // 4.
                                    courseEntity.course_catalog_list.get(j).course_type = courseType;
                                }
                            }
                        }

                    }
                }
            }
        });

        return request;
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] must be an Integer, and it is the only vararg read.
        return buildCourseByTypeRequest((int) objects[0]);
    }
    
}
