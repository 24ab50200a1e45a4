/*
 * Builds a request for textbook download information chosen by grade, volume, book type, exercise
 * type and subject, parsed as a list of ResourceFileEn and sent with requestDefaultQ.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取同步教材下载信息列表
 */

public class GetBookDownloadInfoRequest extends BaseRequest {
    public static Request getBookDownloadInfo(final int gradeId, final int volume, int bookType, int exerciseType, int subjectId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("grade_id", gradeId);
        map.put("volume", volume);
        map.put("subject_id", subjectId);
        map.put("exercise_type", exerciseType);
        map.put("book_type", bookType);
        map.put("op_path", "resource.book.getbookdownloadinfo");
        TypeToken<List<ResourceFileEn>> typeToken = new TypeToken<List<ResourceFileEn>>() {
        };
        return new ApiRequest(typeToken).requestDefaultQ(map);
    }

    /**
     * Each of the five arguments is unboxed with an (int) cast, so each must be a boxed Integer; a
     * Long or a missing element throws at run time.
     */
    @Override
    public Request createRequest(Object... objects) {
        //grade_id, volume, book_type, exercise_type, subject_id
        return getBookDownloadInfo((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3], (int) objects[4]);
    }
}
