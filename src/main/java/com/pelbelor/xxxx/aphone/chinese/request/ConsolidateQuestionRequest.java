/*
 * Builds the request for a section's practice questions and attaches a response listener that
 * starts downloading audio for the returned question_list. Audio fetching therefore begins as soon
 * as the data arrives.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspConsolidate;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class ConsolidateQuestionRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("se_id", objects[0]);
        params.put("subject_id", objects[1]);
        params.put("op_path", "cn.book.getcnquestion");
        TypeToken typeToken = new TypeToken<RspConsolidate>() {
        };
        Request request = new ApiRequest(typeToken).requestServerP(params);
        // The listener is set before the request is returned, so callers receive the request
        // already wired.
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response wrapper) {
                // A null payload skips the download, and the cast relies on the type token above.
                if (wrapper.getData() != null) {
                    RspConsolidate rspConsolidate = (RspConsolidate) wrapper.getData();
                    QuestionHelper.downloadQuestionAudio(rspConsolidate.question_list);
                }
            }
        });
        return request;
    }
}
