/*
 * Requests basic information for an English textbook chosen by grade, volume, book type, exercise
 * type and edition. The result is parsed as SimpleBookInfoEntity and sent through requestDefaultQ.
 * The lookup method is private, so execute is the only way in, and it takes those five values in
 * that order.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SimpleBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取课本信息
 */

public class SimpleBookInfoRequest extends BaseRequest {

    private Request getSimpleBookInfo(int grade_id, int volume, int book_type, int exercise_type, int edition_id) {
        ApiRequest request;
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", grade_id);
        params.put("volume", volume);
        params.put("book_type", book_type);
        params.put("exercise_type", exercise_type);
        params.put("edition_id", edition_id);
        // The subject is always English here; callers cannot pick another subject.
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.book.getsimplebookinfo");
        TypeToken<SimpleBookInfoEntity> type = new TypeToken<SimpleBookInfoEntity>() {
        };
        request = new ApiRequest<SimpleBookInfoEntity>(type);
        return request.requestDefaultQ(params);
    }

    @Override
    public Request execute(Object... args) {
        // All five arguments must be Integer, in the order grade, volume, book type, exercise
        // type, edition. A null in any of them throws NullPointerException when it is unboxed.
        return getSimpleBookInfo((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (Integer) args[4]);
    }
}
