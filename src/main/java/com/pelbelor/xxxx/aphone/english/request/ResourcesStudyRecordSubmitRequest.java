/*
 * Builds the request that records playback of a study resource. On success it credits any positive
 * gold in the reply through AwardHelper.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.util.AwardHelper;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * Description ：提交资源播放结果
 */

public class ResourcesStudyRecordSubmitRequest extends BaseRequest {

    /**
     * The four arguments fill the keys in order: cardId to module_id, lessonId to score, score to
     * star and subjectId to index. Example: (7, 120, 3, 1) sends module_id 7, score 120, star 3,
     * index 1.
     */
    public static Request submitResourcesStudyRecord(int cardId, int lessonId, int score, int subjectId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_id", cardId);
        params.put("score", lessonId);
        params.put("star", score);
        params.put("index", subjectId);
        params.put("op_path", "course.inner.submitresourcesstudyrecord");

        TypeToken<CourseGoldEntity> mToken = new TypeToken<CourseGoldEntity>() {
        };

        ApiRequest<CourseGoldEntity> mListRequest = new ApiRequest<>(mToken);

        Request request = mListRequest.requestDefaultG(params);
        request.setRequestListener(new zhl.common.request.Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    CourseGoldEntity entity = (CourseGoldEntity) response.getData();
                    // A null entity or gold of 0 or less adds nothing; gold 5 calls addGold(5).
                    if (entity != null && entity.gold > 0) {
                        AwardHelper.addGold(entity.gold);
                    }
                }
            }
        });
        return request;
    }

    @Override
    public Request build(Object... params) {
        // Expects four ints in the order of the method's parameters.
        return submitResourcesStudyRecord((int) params[0], (int) params[1], (int) params[2], (int) params[3]);
    }

}
