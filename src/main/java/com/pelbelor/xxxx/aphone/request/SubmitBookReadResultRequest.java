/*
 * Builds the call that submits a picture book reading result. createRequest unpacks three
 * positional arguments: the SubmitEntity, a type and a picture book type code. The builder copies
 * book id, score and sentence results from the entity, converts the picture book type through
 * PictureBookTypes, and expects a SubmitPKResultEntity in reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交绘本阅读结果
 * 
 * 
 */
public class SubmitBookReadResultRequest extends BaseRequest {
    /**
     * Values meant for the type argument; nothing in this class checks that the type passed is one
     * of them.
     */
    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;
    @Override
    public Request createRequest(Object... values) {
        // The second and third arguments are cast to int, which unboxes an Integer, so a null
        // there throws a NullPointerException.
        return submitBookReadResult((SubmitEntity) values[0],(int) values[1] ,(int)values[2]);
    }

    public Request submitBookReadResult(SubmitEntity entity,int type ,int pictureBookType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("book_id", entity.book_id);//绘本ID
        params.put("score", entity.score);//得分
        params.put("sentence_result", entity.sentence_result);//sentence_result列表
        params.put("type", type);//类型
        // The raw pictureBookType code is not sent directly; PictureBookTypes.getPictureBookType
        // maps it to the value put under picture_book_type.
        params.put("picture_book_type",PictureBookTypes.getPictureBookType(pictureBookType));
        params.put("op_path", "abctime.book.submitreadresult");

        ApiRequest<SubmitPKResultEntity> netRequest = new ApiRequest<SubmitPKResultEntity>(
                new TypeToken<SubmitPKResultEntity>() {
                });
        return netRequest.requestDefaultG(params);
    }
}
