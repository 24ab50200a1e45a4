/*
 * Builds the call that lists the digital textbooks a user has collected for one subject.
 * createRequest unboxes a single Integer subject id and delegates to the static
 * getCollectDigitalBooks.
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

public class CollectDigitalBooksRequest extends BaseRequest {
    /**
     * 获取用户收藏数字化教材
     */
    public static Request getCollectDigitalBooks(int subjectId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subjectId);
        params.put("op_path", "resource.digitalbook.getcollectdigitalbooks");
        // The reply is a list of CoachingBooksEntity, the same element type returned by the simple
        // book listing.
        TypeToken<List<CoachingBooksEntity>> typeToken = new TypeToken<List<CoachingBooksEntity>>() {
        };
        return new ApiRequest<List<CoachingBooksEntity>>(typeToken).requestDefault(params);
    }

    @Override
    public Request createRequest(Object... args) {
        // Only args[0] is read; extra arguments are ignored.
        return getCollectDigitalBooks(((Integer) args[0]).intValue());
    }
}
