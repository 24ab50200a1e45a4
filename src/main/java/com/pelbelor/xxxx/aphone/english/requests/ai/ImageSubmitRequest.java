/*
 * Submits a photographed image's height, width and URL, plus an expected answer and a subject id,
 * for dictation checking; the response is parsed as plain Object. The first four arguments pass
 * through untyped, and the fifth is unboxed as subject_id.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ImageSubmitRequest extends BaseRequest {


    @Override
    public Request buildRequest(Object... params) {
        return buildSubmit(params[0], params[1], params[2], params[3], (int) params[4]);
    }

    public Request buildSubmit(Object image_height, Object image_width, Object image_url, Object correct_answer, int subject_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("image_height", image_height);
        params.put("image_width", image_width);
        params.put("image_url", image_url);
        // For math, an empty string replaces whatever correct_answer the caller supplied. Every
        // other subject sends the caller's value unchanged.
        if (subject_id == SubjectEnum.MATH.getSubjectId()) {
            params.put("correct_answer", "");//等于数学时 correct_answer为空
        } else {
            params.put("correct_answer", correct_answer);
        }
        params.put("subject_id", subject_id);
        params.put("op_path", "zxf.checkworddictation.submitimage");
        return new ApiRequest<>(Object.class).withParams(params);
    }


}
