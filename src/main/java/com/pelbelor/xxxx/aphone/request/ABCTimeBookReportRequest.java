/*
 * Builds the report request for one student's picture-book homework, sending the book, homework,
 * item type, picture-book type and current user id, and decodes the reply as a list of
 * ABCTimeBookResultEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ABCTimeBookReportRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        // Expects four Integer args in order: book id, homework id, item type, picture-book type.
        // Any other boxed type throws ClassCastException.
        return fetchABCTimeBookReport((int) params[0], (int) params[1], (int) params[2], (int) params[3]);
    }

    public Request fetchABCTimeBookReport(int bookId, int homeworkId, int homeworkItemType, int pictureBookType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("book_id", bookId);
        paramsMap.put("homework_id", homeworkId);
        paramsMap.put("homework_item_type", homeworkItemType);
        paramsMap.put("student_id", OwnApplicationLike.getUserId());
        // The caller's int is mapped through PictureBookTypes, so the server receives the
        // converted value, not the raw argument.
        paramsMap.put("picture_book_type", PictureBookTypes.getTypeValue(pictureBookType));
        paramsMap.put("op_path", "exercise.homeworkreport.gethomeworkabcbookreport");
        TypeToken<List<ABCTimeBookResultEntity>> tt = new TypeToken<List<ABCTimeBookResultEntity>>() {
        };
        return new ApiRequest<List<ABCTimeBookResultEntity>>(tt).requestDefaultG(paramsMap);
    }

}
