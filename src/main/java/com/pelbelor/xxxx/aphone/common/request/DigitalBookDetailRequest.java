/*
 * Builds the call that fetches one digital textbook's details by subject and book id.
 * createRequest unboxes both Integer arguments and forwards them to the static
 * getDigitalBookDetail.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.CoachingBookDetailEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class DigitalBookDetailRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // args[0] is the subject id and args[1] the book id, the same order the add-collect
        // request uses.
        return getDigitalBookDetail(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
    }

    /**
     * 根据id查询数字化教材
     */
    public static Request getDigitalBookDetail(int subjectId, int bookId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subjectId);
        params.put("book_id", bookId);
        params.put("op_path", "resource.digitalbook.getdigitalbookdetail");
        // The reply is decoded as a single CoachingBookDetailEntity through its Class object.
        return new ApiRequest<CoachingBookDetailEntity>(CoachingBookDetailEntity.class).requestDefault(params);
    }
}
