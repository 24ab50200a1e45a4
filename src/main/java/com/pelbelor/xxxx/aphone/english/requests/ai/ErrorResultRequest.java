/*
 * Submits an error result for an English correction record. record_id and error_type come from the
 * caller's first two arguments. Grade, volume and exercise type are read from the current English
 * book held by OwnApplicationLike, and type is always sent as 2.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * desc: 纠错 提交纠错的结果
 */

public class ErrorResultRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("record_id", params[0]);
        mParams.put("error_type", params[1]);
        // Requires a book to be set for English, because each of these three lines dereferences
        // the result of getBook.
        int grade =  OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id;
        int volume =  OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume;
        int type =  OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).exercise_type;
        mParams.put("type", 2);
        mParams.put("grade", grade);
        mParams.put("volume", volume);
        mParams.put("exercise_type", type);
        mParams.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        mParams.put("op_path", "zxf.aicorrect.submitaierrorresulttwo");
        return new ApiRequest<>().withParams(mParams);
    }
}
