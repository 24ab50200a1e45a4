/*
 * Builds a request for the textbook list of one grade and volume, parsed as a list of
 * PublishExerciseEntity and sent with requestDefaultQ.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.PublishExerciseEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取同步教材列表
 */

public class GetPublishListByGradeRequest extends BaseRequest {
    public static Request getPublishListByGrade(final int grade, final int volume) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("grade", grade);
        // Keys here differ from GetPaperListRequest: grade and volum instead of grade_id and
        // volume.
        map.put("volum", volume);
        map.put("op_path", "resource.book.getpublishlistbygrade");
        // Exercise and book type come from OwnApplicationLike's user info at build time; a null
        // user info throws here.
        map.put("exercise_type", OwnApplicationLike.getUserInfo().exercise_type);
        map.put("book_type", OwnApplicationLike.getUserInfo().book_type);
        TypeToken<List<PublishExerciseEntity>> typeToken = new TypeToken<List<PublishExerciseEntity>>() {
        };
        return new ApiRequest(typeToken).requestDefaultQ(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // grade, volume
       return getPublishListByGrade((int)objects[0],(int)objects[1]);
    }
}
