package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ReadSubmitResponseEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits a picture book read aloud as homework.
 */
public class SubmitAbcReadRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitAbcRead((ABCTimeReadResultEntity) objs[0], (int) objs[1]);
    }

    public static Request submitAbcRead(ABCTimeReadResultEntity entity, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("homework_id", entity.homework_id);
        params.put("homework_item_type", entity.homework_item_type);
        params.put("book_id", entity.book_id);
        params.put("type", entity.type);
        params.put("score", entity.score);
        params.put("spend_time", entity.spend_time);
        params.put("sentence_result", entity.sentence_result);
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "exercise.shomework.submithomeworkabcreadresult");
        return new ApiRequest<ReadSubmitResponseEntity>(ReadSubmitResponseEntity.class).requestDefaultG(params);
    }
}
