/*
 * Builds the request for a student's ABC sentence report on one homework, decoded as an
 * AbcHomeworkResultEntity. The student id is read from OwnApplicationLike when the request is
 * built rather than passed in.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class HomeworkAbcReportRequest extends BaseRequest {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    @Override
    public Request execute(Object... params) {
        // Argument order is book id, homework id, item type, report type. The item type arrives as
        // ex_type and is sent as homework_item_type, while type is sent under the key type.
        return getHomeworkAbcSentenceReport((int) params[0], (int) params[1], (Integer) params[2], (Integer) params[3]);
    }

    public Request getHomeworkAbcSentenceReport(int bookId, int homeworkId, int ex_type, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "exercise.homeworkreport.gethomeworkabcsentencereport");
        params.put("type", type);
        params.put("homework_id", homeworkId);
        params.put("book_id", bookId);
        params.put("student_id", OwnApplicationLike.getUserId());
        params.put("homework_item_type", ex_type);
        return new ApiRequest<AbcHomeworkResultEntity>(new TypeToken<AbcHomeworkResultEntity>() {
        }).requestDefaultG(params);
    }
}
