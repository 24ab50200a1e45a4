/*
 * Requests the word list for a set of material ids. When data arrives, it hands the parsed
 * ReciteWordEntity list to AudioDownloadHelper to download the audio.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class ReciteWordListRequest extends BaseRequest {
    @Override
    public Request buildRequest(Object... args) {
        // args[0] must itself be an array, passed as a single element.
        return fetchWordList((Object[]) args[0]);
    }

    /**
     * 获取背单词列表
     */
    public Request fetchWordList(Object[] paperIds) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // A String[] is converted element by element with Integer.parseInt, so {"3","7"} becomes
        // {3,7}, and a non-numeric string throws NumberFormatException. Any other array is cast
        // straight to Integer[], so an array of another runtime type throws ClassCastException.
        Integer[] array = new Integer[paperIds.length];
        if (paperIds instanceof String[]) {
            for (int i = 0; i < paperIds.length; i++) {
                array[i] = Integer.parseInt((String) paperIds[i]);
            }
        } else {
            array = (Integer[]) paperIds;
        }
        paramsMap.put("material_ids", array);
        paramsMap.put("op_path", "course.inner.getbookwordlist");
        TypeToken<ArrayList<ReciteWordEntity>> tt = new TypeToken<ArrayList<ReciteWordEntity>>() {
        };
        Request request = new ApiRequest<>(tt).requestDefaultG(paramsMap);
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // The audio download starts whenever the data is non-null, without checking
                // isSuccess.
                if (response.getData() != null) {
                    AudioDownloadHelper.downloadReciteAudio((List<ReciteWordEntity>) response.getData(), true);
                }
            }
        });
        return request;
    }
}
