/*
 * Builds the request for one activity's question list. Grade and volume come from the English book
 * held by OwnApplicationLike, and book type and exercise type come from its user info. A listener
 * attached before the request is returned starts audio downloads for the questions in any response
 * that carries data.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * desc   : 活动题库列表获取
 */

public class ActivityQuestionListRequest extends BaseRequest {

    public static Request buildActivityQuestionRequest(int activityId) {
        HashMap<String, Object> params = new HashMap<>();

        // getBook and getUserInfo are dereferenced directly, so both must return non-null values
        // before this builder runs.
        params.put("grade_id", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        params.put("activity_id", activityId);

        params.put("book_type", OwnApplicationLike.getUserInfo().book_type);
        params.put("excise_type", OwnApplicationLike.getUserInfo().exercise_type);
        params.put("grade_id", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        params.put("volume", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume);

        params.put("op_path", "activity.activityquestion.getactivityquestionlistbytype");

        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        Request request = new ApiRequest<>(typeToken)
                .requestDefaultM(params);
        // The listener checks only that data is non-null, not isSuccess, so any response carrying
        // data triggers the downloads.
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.getData() != null) {
                    // Raw List cast: the data is expected to be the List<QInfoEntity> described by
                    // the type token above.
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });

        return request;
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] is the activity id and must be an Integer.
        return buildActivityQuestionRequest((int) objects[0]);
    }
}
