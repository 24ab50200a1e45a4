/*
 * Builds the oral-service request for the lesson list of a grade, volume and book type. It also
 * registers a listener that writes those three query values into every returned LessonEntity, so
 * each list item records the query that produced it.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * description : 获取课程列表信息。
 */
public class LessonDataFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Params are unboxed in the order grade, volume, type; the type is sent under the key
        // book_type.
        return getLessonList((int) params[0], (int) params[1], (int) params[2]);
    }

    /**
     * The arguments are final because the anonymous listener below captures them and copies them
     * into each entity.
     */
    public static Request getLessonList(final int grade, final int volume, final int type) {
        final Map<String, Object> param = new HashMap<>();
        param.put("grade_id", grade);
        param.put("volume", volume);
        param.put("op_path", "oral.spokenmanager.getlessondata");
        param.put("book_type", type);

        TypeToken<List<LessonEntity>> typeToken = new TypeToken<List<LessonEntity>>() {
        };
        Request request = (new ApiRequest<>(typeToken)).oralRequest(param);

        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response res) {
                // Null data is left alone. Otherwise the cast relies on the response having been
                // parsed with the List<LessonEntity> token above.
                if (res.getData() != null) {
                    List<LessonEntity> lessonEntities = (List<LessonEntity>) res.getData();
                    for (LessonEntity entity : lessonEntities) {
                        entity.grade_id = grade;
                        entity.volume = volume;
                        entity.book_type = type;
                    }
                }
            }
        });

        return request;
    }
}
