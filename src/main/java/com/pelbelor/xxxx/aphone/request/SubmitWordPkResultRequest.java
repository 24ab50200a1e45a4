/*
 * Builds the call that submits a word PK result for a picture book. From a SubmitEntity it sends
 * the book id, win flag, the user's and the opponent's scores, PK record id, the user's answer and
 * time. The picture book type is converted through PictureBookTypes, and the reply is an untyped
 * Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交单词pk结果
 * 
 * 
 */
public class SubmitWordPkResultRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... values) {
        // The second argument is unboxed through the int cast, so it must be a non-null Integer.
        return submitWordPkResult((SubmitEntity) values[0],(int)values[1]);
    }

    public Request submitWordPkResult(SubmitEntity entity,int pictureBookType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("book_id", entity.book_id);//绘本ID
        params.put("if_win", entity.if_win);//是否胜利
        params.put("score", entity.score);//得分
        // Unlike the sentence PK submission, this sends be_pk_score and user_answer but no
        // sentence_result.
        params.put("be_pk_score", entity.be_pk_score);//对手得分
        params.put("pk_record_id", entity.pk_record_id);// 记录id
        params.put("user_answer", entity.user_answer);//用户答案
        params.put("spend_time", entity.spend_time);//耗时
        params.put("picture_book_type",PictureBookTypes.getPictureBookType(pictureBookType));

        params.put("op_path", "abctime.book.submitwordpkresult");

        ApiRequest<Object> netRequest = new ApiRequest<Object>(
                new TypeToken<Object>() {
                });
        return netRequest.requestDefaultG(params);
    }
}
