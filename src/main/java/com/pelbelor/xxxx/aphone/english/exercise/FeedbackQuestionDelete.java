/*
 * Builds the exercise-service request that deletes a feedback question, identified by a type code,
 * a question guid and a subject id.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class FeedbackQuestionDelete extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // With two arguments the English subject id is used. A third argument, an Integer,
        // overrides it: (1, "g") sends ENGLISH's id, while (1, "g", 3) sends 3. A null Integer
        // throws when unboxed.
        return params.length == 3 ?
                deleteFeedbackQuestion((Integer) params[0],
                        (String) params[1], ((Integer) params[2]).intValue())
                : deleteFeedbackQuestion((Integer) params[0],
                (String) params[1], SubjectEnum.ENGLISH.getSubjectId());
    }

    public static Request deleteFeedbackQuestion(int type, String question_guid, int subject_id) {
        final Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("question_guid", question_guid);
        param.put("subject_id", subject_id);
        param.put("op_path", "exercise.question.deletefeedbackquestion");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).exerciseRequest(param);
    }
}
