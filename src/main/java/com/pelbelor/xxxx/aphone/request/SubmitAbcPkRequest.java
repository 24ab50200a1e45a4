package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits the result of a picture book's word and sentence PK set done as homework.
 */
public class SubmitAbcPkRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitAbcPk((AbcHomeworkResultEntity) objs[0], (int) objs[1]);
    }

    public static Request submitAbcPk(AbcHomeworkResultEntity entity, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("homework_id", entity.homework_id);
        params.put("homework_item_type", entity.homework_item_type);
        params.put("student_id", entity.student_id);
        params.put("record_id", entity.record_id);
        params.put("book_id", entity.book_id);
        params.put("type", entity.type);
        params.put("score", entity.score);
        params.put("spend_time", entity.spend_time);
        params.put("user_answer", entity.user_answer);
        params.put("sentence_result", entity.sentence_result);
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "exercise.shomework.submithomeworkabcpkresult");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
