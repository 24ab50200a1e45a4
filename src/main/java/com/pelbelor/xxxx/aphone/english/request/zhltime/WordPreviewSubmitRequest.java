/*
 * Builds a request that submits a word-preview result. It copies six fields of a
 * `WordPreviewResultEntity` into request parameters and parses the reply as a
 * `WordPreviewRsponseEntity`.
 */
package com.pelbelor.xxxx.aphone.english.request.zhltime;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.WordPreviewResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.WordPreviewRsponseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 提交生词预习
 */

public class WordPreviewSubmitRequest extends BaseRequest{

    /**
     * `result` must be non-null; its fields are sent as they are, with no checking or conversion.
     */
    public Request submitResult(WordPreviewResultEntity result){
        Map<String, Object> params = new HashMap<>();
        params.put("book_id", result.book_id);
        params.put("picture_book_type", result.picture_book_type);
        params.put("score", result.score);
        params.put("spend_time",result. spend_time);
        params.put("subject_id", result.subject_id);
        params.put("word_result", result.word_result);
        params.put("op_path", "abctime.book.submitwordresult");
        TypeToken<WordPreviewRsponseEntity> token = new TypeToken<WordPreviewRsponseEntity>() {
        };
        return new ApiRequest(token).requestDefaultG( params);
    }
    @Override
    public Request createRequest(Object... objects) {
        // The first argument must be a `WordPreviewResultEntity`, or the cast throws
        // `ClassCastException`.
        return submitResult((WordPreviewResultEntity) objects[0]);
    }
}
