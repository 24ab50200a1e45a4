/*
 * Builds a request for several words by id, parsed as a list of ReciteWordEntity via
 * requestDefaultM. A listener attached before the request is returned hands each non-null result
 * to AudioDownloadHelper.downloadReciteAudio, so the word audio downloads start once the reply
 * arrives.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

import java.util.HashMap;
import java.util.List;

/**
 * 批量获取单词列表
 */

public class GetWordListRequest extends BaseRequest {
    public static Request getWordList(final String[] words) {
        HashMap<String, Object> params = new HashMap<>();
        // The String array is put into the map as is, not joined into one string.
        params.put("word_ids", words);
        params.put("op_path", "exercise.shomework.getwordlist");
        TypeToken<List<ReciteWordEntity>> typeToken=new TypeToken<List<ReciteWordEntity>>(){};
        Request wordRequest = new ApiRequest(typeToken).requestDefaultM(params);
        wordRequest.addListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.getData() != null) {
                    //noinspection unchecked
                    AudioDownloadHelper.downloadReciteAudio((List<ReciteWordEntity>) response.getData(), true);
                }
            }
        });
        return wordRequest;
    }

    @Override
    public Request createRequest(Object... objects) {
        // The argument must be a String[]; a List fails this cast.
        return getWordList((String[]) objects[0]);
    }
}
