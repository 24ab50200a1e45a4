/*
 * Builds the request for one section's new words and attaches a listener. Once a non-null word
 * list arrives, the listener hands it to the audio download helper, so the words' audio starts
 * downloading as soon as the data comes in.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordInfo;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class WordListRequest extends BaseRequest {

    /**
     * Unlike most builders here, this one is an instance method, and the subject is fixed to
     * Chinese.
     */
    public Request createRequest(int se_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("se_id", se_id);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.book.getcnnewwritewordsbysecid");
        TypeToken<List<ChineseWordInfo>> token = new TypeToken<List<ChineseWordInfo>>() {
        };
        Request request = new ApiRequest<List<ChineseWordInfo>>(token).requestServerP(params);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response wrapper) {
                if (wrapper.getData() != null) {
                    // The unchecked cast holds only because the type token above parses the body
                    // as a list of ChineseWordInfo.
                    AudioDownloadHelper.downloadChineseAudio((List<ChineseWordInfo>) wrapper.getData());
                }
            }
        });
        return request;
    }

    @Override
    public Request createRequest(Object... objects) {
        return createRequest((int) objects[0]);
    }
}
