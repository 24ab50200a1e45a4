/*
 * Builds a request for random words from a course book using six integer arguments. When a
 * response carries data, it passes the parsed `ReciteWordEntity` list to `AudioDownloadHelper` so
 * each word's audio is downloaded.
 */
package com.pelbelor.xxxx.aphone.english.request.vocab;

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

public class RandomReciteWordRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objs) {
        // Needs six Integers in the order subject id, random count, book type, grade, type,
        // volume; note the grade goes out under the key `grade_id`, unlike the Chinese-word
        // request which uses `grade`.
        return buildRequest((int) objs[0], (int) objs[1], (int) objs[2], (int) objs[3],(int) objs[4],(int) objs[5]);
    }

    /**
     * 获取课本随机单词
     */
    private Request buildRequest(int subjectId,int randomNum,int bookType,int grade,int type,int volume) {
        Map<String,Object> params = new HashMap<>();
        params.put("subject_id", subjectId);
        params.put("random_num", randomNum);
        params.put("book_type", bookType);
        params.put("grade_id", grade);
        params.put("type", type);
        params.put("volume", volume);
        params.put("op_path", "course.inner.getbookrandomwords");
        // The anonymous `TypeToken` subclass preserves the `List<ReciteWordEntity>` element type
        // for Gson.
        TypeToken<List<ReciteWordEntity>> token = new TypeToken<List<ReciteWordEntity>>() {
        };
        Request request = new ApiRequest<>(token).requestDefaultG(params);
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // The download runs only when the response data is non-null.
                if(response.getData() != null) {
                    List<ReciteWordEntity> entities = (List<ReciteWordEntity>)response.getData();
                    AudioDownloadHelper.downloadReciteAudio(entities);
                }
            }
        });
        return request;
    }
}
