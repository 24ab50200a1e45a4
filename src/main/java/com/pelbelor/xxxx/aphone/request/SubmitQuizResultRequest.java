/*
 * Submits a finished picture-book quiz. Book id, score, user answer and time spent are copied from
 * the entity, and the picture-book type is converted through PictureBookTypes; the reply is parsed
 * as a ReadSubmitResponseEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ReadSubmitResponseEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubmitQuizResultRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        // args[0] must be an ABCTimeQuizResultEntity and args[1] an Integer; a null entity throws
        // NullPointerException when its fields are read.
        return submitQuizResult((ABCTimeQuizResultEntity) params[0], (int) params[1]);
    }

    public Request submitQuizResult(ABCTimeQuizResultEntity entity , int pictureBookType) {

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("book_id", entity.book_id);
        paramsMap.put("score", entity.score);
        paramsMap.put("user_answer", entity.user_answer);
        paramsMap.put("spend_time", entity.spend_time);
        paramsMap.put("picture_book_type", PictureBookTypes.getTypeValue(pictureBookType));
        paramsMap.put("op_path", "abctime.book.submitquizresult");
        // Passes the Class rather than a TypeToken, because the reply is a single non-generic
        // object.
        return new ApiRequest<>(ReadSubmitResponseEntity.class).requestDefaultG(paramsMap);
    }

}
