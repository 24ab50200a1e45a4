/*
 * Fetches study tool material for a condition string, parsed as List<SearchWordEntity>, and starts
 * audio downloads for the returned words. A listener on the Request passes each non-null result
 * list to AudioDownloadHelper. The Request is returned to the caller after the listener is
 * attached.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SearchWordEntity;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 功能描述：获取课本单词和重点句
 */

public class StudyToolMaterialRequest extends BaseRequest {

    private Request getStudyToolMaterial(String cond) {
        ApiRequest request;
        HashMap<String, Object> params = new HashMap<>();
        // cond is sent as given, so a null cond is stored as a null value.
        params.put("cond", cond);
        params.put("op_path", "course.inner.getstudytoolmaterial");
        TypeToken<List<SearchWordEntity>> t = new TypeToken<List<SearchWordEntity>>() {
        };
        request = new ApiRequest<List<SearchWordEntity>>(t);
        Request req = request.requestDefaultG(params);
        req.addListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // Only null data is skipped; an empty list is still passed to the helper.
                if (response.getData() != null) {
                    //缓存词汇发音
                    AudioDownloadHelper.downloadSearchAudio((List<SearchWordEntity>) response.getData());
                }
            }
        });
        return req;
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be a String.
        return getStudyToolMaterial((String) args[0]);
    }
}
