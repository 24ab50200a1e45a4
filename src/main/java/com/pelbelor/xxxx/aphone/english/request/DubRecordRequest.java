/*
 * Builds the request for the dubbing record of the English book's grade and volume, parsed as a
 * list of CourseSerieEntity. Each series holds courses, and each course holds catalogs. On a
 * successful response, the listener walks all three levels and sets each catalog's course type
 * from its enclosing series' series_type. Unlike the course-by-type requests, the type therefore
 * comes from the reply itself, not from an argument.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * <p>
 * desc   : 配音记录
 * <p/>
 */

public class DubRecordRequest extends BaseRequest {

    public static Request buildDubRecordRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // getBook must return non-null for the English subject id, because its fields are read
        // directly.
        params.put("grade_id", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        params.put("volume", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume);
        params.put("op_path", "course.inner.getdubrecord");

        TypeToken<List<CourseSerieEntity>> typeToken = new TypeToken<List<CourseSerieEntity>>() {
        };
        Request request = new ApiRequest<>(typeToken)
                .requestDefaultG(params);
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    //在该目录下面设置对应的课程类型
                    List<CourseSerieEntity> seriesList = (List<CourseSerieEntity>) response.getData();
                    // A null or empty list at any of the three levels is skipped, so partial
                    // replies are tagged as far as they go.
                    if (seriesList != null && seriesList.size() > 0) {
                        for (int i = 0; i < seriesList.size(); i++) {
                            CourseSerieEntity seriesEntity = seriesList.get(i);
                            if (seriesEntity.course_info != null && seriesEntity.course_info.size() > 0) {
                                for (int j = 0; j < seriesEntity.course_info.size(); j++) {
                                    CourseEntity courseEntity = seriesEntity.course_info.get(j);
                                    if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
                                        for (int k = 0; k < courseEntity.course_catalog_list.size(); k++) {
                                            // Example: a series with series_type 26 containing two
                                            // courses of three catalogs each sets all six catalogs
                                            // to course_type 26, while catalogs in a sibling
                                            // series take that series' own type.
                                            courseEntity.course_catalog_list.get(k).course_type = seriesEntity.series_type;
                                        }
                                    }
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
        // All varargs are ignored; the grade and volume are read from OwnApplicationLike each time
        // the request is built.
        return buildDubRecordRequest();
    }
}
