/*
 * Builds a course-list request whose type, grade, volume and subject all come from the caller's
 * varargs. Exercise type and book type are added from OwnApplicationLike's user info. On a
 * successful response, the listener writes the requested type into every catalog of every returned
 * course.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;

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

public class CourseByTypeArgsRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();

        // The type is unboxed up front so the listener can capture it as a final int; a
        // non-Integer objects[0] throws here, before any parameters are filled.
        final int courseType = (int) objects[0];

        // objects[0] to objects[3] are sent in the order type, grade_id, volume, subject_id. Only
        // objects[0] has its type checked; the other three go out as whatever objects the caller
        // passed, and fewer than four elements throws.
        params.put("type", objects[0]);
        params.put("grade_id", objects[1]);
        params.put("volume", objects[2]);
        params.put("subject_id", objects[3]);

        params.put("op_path", "course.inner.getcoursebytype");
        // getUserInfo must return non-null, or this line throws.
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
                    // Null or empty lists at either level are skipped, so a course without
                    // catalogs is left untouched.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            CourseEntity courseEntity = list.get(i);
                            if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
                                for (int j = 0; j < courseEntity.course_catalog_list.size(); j++) {
                                    // Example: with type 25, every catalog under every returned
                                    // course gets course_type 25.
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

}
