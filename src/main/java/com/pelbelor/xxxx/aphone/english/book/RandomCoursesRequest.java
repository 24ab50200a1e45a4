/*
 * Builds a request with no caller input for random courses. It always sends the English subject
 * with series 3, and the reply is parsed as a list of BookCoursesEntity.
 */
package com.pelbelor.xxxx.aphone.english.book;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * desc   : 随机课程
 */

public class RandomCoursesRequest extends BaseRequest {

    public static Request buildRandomCourses() {


        HashMap<String, Object> params = new HashMap<String, Object>();

        // The subject and series are fixed here, unlike the bookshelf and playlist requests, which
        // choose them from a type.
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("series_id", 3);
        params.put("op_path", "koreabook.book.getrandomcourses");


        TypeToken<List<BookCoursesEntity>> typeToken = new TypeToken<List<BookCoursesEntity>>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // Any varargs are ignored, so the request is the same whatever is passed, including
        // nothing.
        return buildRandomCourses();
    }
}
