/*
 * Builds the filtered listing of digital textbooks. createRequest unboxes six Integer arguments
 * positionally and passes them to the static getSimpleDigitalBooks, which turns them into request
 * parameters. Subject, book type, lock and enable_subject are always sent, while grade and volume
 * are optional filters.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleDigitalBooksRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // Argument order is subjectId, bookType, enable_subject, grade_id, volume, lock. The lock
        // value comes last here, yet it is put into the map before enable_subject.
        return getSimpleDigitalBooks(
                ((Integer) args[0]).intValue()
                , ((Integer) args[1]).intValue()
                , ((Integer) args[2]).intValue()
                , ((Integer) args[3]).intValue()
                , ((Integer) args[4]).intValue()
                , ((Integer) args[5]).intValue()
        );
    }

    /**
     * 获取数字化教材列表，年级和册数大于0时才作为条件
     */
    public static Request getSimpleDigitalBooks(int subjectId, int bookType, int enable_subject, int grade_id, int volume, int lock) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subjectId);
        params.put("book_type", bookType);
        params.put("lock", lock);
        params.put("enable_subject", enable_subject);
        // Zero or a negative value means no grade filter. For example, grade_id 0 with volume 2
        // sends volume=2 and no grade_id key at all.
        if (grade_id > 0) {
            params.put("grade_id", grade_id);
        }

        // The same rule applies to volume: only a positive value adds the key, so 0 lists every
        // volume.
        if (volume > 0) {
            params.put("volume", volume);
        }
        // The type entry is always the fixed value 2, whatever the caller passes.
        params.put("type", 2);
        params.put("op_path", "resource.digitalbook.getsimpledigitalbooks");
        TypeToken<List<CoachingBooksEntity>> typeToken = new TypeToken<List<CoachingBooksEntity>>() {
        };
        return new ApiRequest<List<CoachingBooksEntity>>(typeToken).requestDefault(params);
    }
}
