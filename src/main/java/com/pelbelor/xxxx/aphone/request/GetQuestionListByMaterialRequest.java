/*
 * Builds a request for the questions of several materials at once, parsed as a list of QInfoEntity
 * via requestDefaultM. A listener attached before the request is returned passes each non-null
 * result to QuestionHelper.downloadQuestionAudio, so fetching questions also starts their audio
 * downloads.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

import java.util.HashMap;
import java.util.List;

/**
 * 批量获取素材题目列表
 */

public class GetQuestionListByMaterialRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        //material_ids, source_ids, 可选的subject_id（缺省为英语）
        HashMap<String, Object> params = new HashMap<>();
        // Material and source ids are stored as passed, with no cast or check, so their form is
        // whatever the caller built.
        params.put("material_ids", objects[0]);
        params.put("source_ids", objects[1]);
        params.put("source_type", 1);
        // Only exactly three arguments set the subject; two, or four or more, use English, e.g. a
        // four-argument call ignores its third and fourth values.
        if (objects.length == 3)
            params.put("subject_id", objects[2]);
        else
            params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "course.inner.getquestionlistbymid");
        TypeToken<List<QInfoEntity>> typeToken = new TypeToken<List<QInfoEntity>>() {
        };
        Request request = new ApiRequest(typeToken).requestDefaultM(params);
        request.addListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.getData() != null) {
                    //noinspection unchecked
                    QuestionHelper.downloadQuestionAudio((List) response.getData());
                }
            }
        });
        return request;
    }
}
