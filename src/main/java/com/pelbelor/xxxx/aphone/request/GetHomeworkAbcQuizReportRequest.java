/*
 * Builds a request for a student's quiz report on one picture book in a homework, parsed into
 * ABCTimeQuizResultEntity and sent with requestDefaultG. The builder is an instance method, so
 * callers go through an instance or createRequest.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取作业的测验报告
 */

public class GetHomeworkAbcQuizReportRequest extends BaseRequest {
    public Request getHomeworkAbcQuizReport(int bookId, int hwId, int hwItemType, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("homework_id", hwId);
        params.put("homework_item_type", hwItemType);
        // The student is always the user currently held by OwnApplicationLike, never a
        // caller-supplied id.
        params.put("student_id", OwnApplicationLike.getUserId());
        params.put("scope_type", 1);
        // The caller's picture book type is converted by PictureBookTypes.toRequestValue rather
        // than sent raw.
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "exercise.homeworkreport.gethomeworkabcquizreport");
        return new ApiRequest(ABCTimeQuizResultEntity.class).requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        //book_id, homework_id, homework_item_type, picture_book_type
        return getHomeworkAbcQuizReport((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3]);
    }
}
