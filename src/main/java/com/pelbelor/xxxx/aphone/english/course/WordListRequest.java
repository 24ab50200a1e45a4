/*
 * Fetches recite-word entries for an array of word ids and parses them as a list of
 * ReciteWordEntity. A listener on the returned request hands a non-null result list to
 * AudioDownloadHelper.downloadReciteAudio.
 */
package com.pelbelor.xxxx.aphone.english.course;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 获取单词列表
 */
public class WordListRequest extends BaseRequest
{

    /**
     * @param word_ids 单词ID列表
     */
    public static Request getWordList(int[] word_ids) {
        Map<String, Object> p = new HashMap<>();
        // The int array goes into the map as it is; nothing here checks for an empty or null
        // array.
        p.put("word_ids", word_ids);
        p.put("op_path", "course.extend.getwordlist");
        TypeToken<List<ReciteWordEntity>> typeToken = new TypeToken<List<ReciteWordEntity>>() {
        };
        ApiRequest<List<ReciteWordEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultM(p);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                // Only a non-null data list reaches the download helper.
                if (null != response.getData()) {
                    AudioDownloadHelper.downloadReciteAudio((List) response.getData());
                }
            }
        });
        return request;
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be an int[]; an Integer[] or a List throws ClassCastException.
        return getWordList((int[]) params[0]);
    }
}
