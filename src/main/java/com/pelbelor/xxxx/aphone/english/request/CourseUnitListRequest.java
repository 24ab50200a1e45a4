/*
 * Builds the request for the unit course catalogue of a given grade and volume, adding the current
 * user's exercise_type and book_type. On success it stamps the caller's type onto every catalog
 * entry of each course in the returned unit list. Unlike the series requests, the stamped value is
 * the argument passed in, captured by the listener, not a field from the reply.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.UnitListEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * Description ：单元课程目录
 */

public class CourseUnitListRequest extends BaseRequest {

    /**
     * gradeId, volume and type are sent as given. exercise_type and book_type are read from
     * OwnApplicationLike.getUserInfo() when the request is built.
     */
    public static Request getCourseUnits(int gradeId, int volume, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        params.put("volume", volume);
        params.put("type", type);
        params.put("op_path", "course.inner.getmotto");
        params.put("exercise_type", OwnApplicationLike.getUserInfo().exercise_type);
        params.put("book_type", OwnApplicationLike.getUserInfo().book_type);

        TypeToken<UnitListEntity> mToken = new TypeToken<UnitListEntity>() {
        };

        ApiRequest<UnitListEntity> mListRequest = new ApiRequest<>(mToken);

        Request request = mListRequest.requestDefaultG(params);
        request.setRequestListener(new zhl.common.request.Request.RequestListener() {

            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    UnitListEntity unitListEntity = (UnitListEntity) response.getData();
                    // A null entity, a null or empty course_info, or a course without catalog
                    // entries is skipped without error.
                    if (unitListEntity != null && unitListEntity.course_info != null && unitListEntity.course_info.size() > 0) {
                        for (int j = 0; j < unitListEntity.course_info.size(); j++) {
                            CourseEntity courseEntity = unitListEntity.course_info.get(j);
                            if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
                                for (int k = 0; k < courseEntity.course_catalog_list.size(); k++) {
                                    // type is captured from the method argument. With type 4 and a
                                    // reply of two courses holding five entries in total, all five
                                    // end at course_type 4.
                                    courseEntity.course_catalog_list.get(k).course_type = type;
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
    public Request build(Object... params) {
        // Takes three ints in order: grade id, volume, type.
        return getCourseUnits((int) params[0], (int) params[1], (int) params[2]);
    }

}
