/*
 * Builds a request for the test paper list of a grade and volume, parsed as a list of
 * PaperTestEntity and sent with requestDefaultM.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.PaperTestEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取试卷列表
 */

public class GetPaperListRequest extends BaseRequest {

    public static Request getPaperList(final int gradeId, final int volume) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("grade_id", gradeId);
        map.put("volume", volume);
        map.put("op_path", "exercise.paper.getpaperlist");
        // Exercise type and book type are read from OwnApplicationLike's user info when the
        // request is built; if getUserInfo returns null, this line throws a NullPointerException.
        map.put("exercise_type", OwnApplicationLike.getUserInfo().exercise_type);
        map.put("book_type", OwnApplicationLike.getUserInfo().book_type);
        TypeToken<List<PaperTestEntity>> typeToken = new TypeToken<List<PaperTestEntity>>() {
        };
        return new ApiRequest(typeToken).requestDefaultM(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        //grade_id, volume

        return getPaperList((int) objects[0], (int) objects[1]);
    }
}
