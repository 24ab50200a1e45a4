/*
 * Submits a picture book reading result. Book id, type, score, time spent and sentence results are
 * copied from an ABCTimeReadResultEntity, the subject is fixed to English, and the caller's book
 * type is translated by PictureBookTypes before sending. The reply is decoded through a Class
 * literal, since ReadSubmitResponseEntity is not generic.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeReadResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ReadSubmitResponseEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class ReadSubmitRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        // The entity must be non-null, because its fields are read at once, and the second
        // argument must be an Integer.
        return submitReadResult((ABCTimeReadResultEntity) params[0], (int) params[1]);
    }

    public Request submitReadResult(ABCTimeReadResultEntity entity, int book_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id", entity.book_id);
        params.put("type", entity.type);
        params.put("score", entity.score);
        params.put("spend_time", entity.spend_time);
        params.put("sentence_result", entity.sentence_result);
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("picture_book_type", PictureBookTypes.getPictureBookType(book_type));//需要上传的绘本类型
        params.put("op_path", "abctime.book.submitreadresult");
        return new ApiRequest<ReadSubmitResponseEntity>(ReadSubmitResponseEntity.class).requestDefaultG(params);
    }
}
