/*
 * Builds a request for the current student's sentence report on one picture book in a homework,
 * parsed into ABCTimeReadResultEntity through requestDefaultG; createRequest unboxes four Integer
 * arguments in the listed order.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取作业的句子报告
 */

public class GetHomeworkAbcSentenceReportRequest extends BaseRequest {
    public Request getHomeworkAbcSentenceReport(int bookId, int hwId, int hwItemType, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("homework_id", hwId);
        params.put("homework_item_type", hwItemType);
        // The student id comes from OwnApplicationLike at build time, not from the arguments.
        params.put("student_id", OwnApplicationLike.getUserId());
        // This report sends a fixed type of 1, where the quiz report request sends scope_type
        // instead.
        params.put("type", 1);
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "exercise.homeworkreport.gethomeworkabcsentencereport");
        return new ApiRequest(ABCTimeReadResultEntity.class).requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        //book_id, homework_id, homework_item_type, picture_book_type
        return getHomeworkAbcSentenceReport((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3]);
    }
}
