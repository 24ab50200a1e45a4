/*
 * Builds a server request for a random set of new Chinese words from five integer arguments. When
 * a response carries data, it passes the parsed `ChineseWordInfo` list to `AudioDownloadHelper` to
 * fetch each word's audio.
 */
package com.pelbelor.xxxx.aphone.english.request.vocab;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordInfo;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class RandomChineseWordRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objs) {
        // Arguments must be five Integers in the order subject id, random count, grade, type,
        // volume; a shorter array throws `ArrayIndexOutOfBoundsException` and a non-Integer throws
        // `ClassCastException`.
        return buildRequest((int) objs[0], (int) objs[1], (int) objs[2], (int) objs[3], (int) objs[4]);
    }

    /**
     * 获取随机生词
     */
    private Request buildRequest(int subjectId,int randomNum,int grade,int type,int volume) {
        Map<String,Object> params = new HashMap<>();
        params.put("subject_id", subjectId);
        params.put("random_num", randomNum);
        params.put("grade", grade);
        params.put("type", type);
        params.put("volume", volume);
        params.put("op_path", "cn.book.getrandomcnnewword");
        // The anonymous `TypeToken` subclass keeps the full `List<ChineseWordInfo>` type, so Gson
        // can parse the list elements.
        TypeToken<List<ChineseWordInfo>> token = new TypeToken<List<ChineseWordInfo>>() {
        };
        Request request = new ApiRequest<>(token).requestServerP(params);
        // The listener attached here runs when the response arrives, so audio download starts
        // without the caller doing anything more.
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // A response with null data skips the download and the cast.
                if(response.getData() != null) {
                    List<ChineseWordInfo> infos = (List<ChineseWordInfo>)response.getData();
                    AudioDownloadHelper.downloadChineseAudio(infos);
                }
            }
        });
        return request;
    }
}
