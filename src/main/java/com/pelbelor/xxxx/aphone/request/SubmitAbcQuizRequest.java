package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ReadSubmitResponseEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits a picture book quiz done as homework.
 */
public class SubmitAbcQuizRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitAbcQuiz((ABCTimeQuizResultEntity) objs[0], (int) objs[1]);
    }

    public static Request submitAbcQuiz(ABCTimeQuizResultEntity entity, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("homework_id", entity.homework_id);
        params.put("homework_item_type", entity.homework_item_type);
        params.put("book_id", entity.book_id);
        params.put("score", entity.score);
        params.put("spend_time", entity.spend_time);
        params.put("user_answer", entity.user_answer);
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "exercise.shomework.submithomeworkabcquizresult");
        return new ApiRequest<ReadSubmitResponseEntity>(ReadSubmitResponseEntity.class).requestDefaultG(params);
    }
}
