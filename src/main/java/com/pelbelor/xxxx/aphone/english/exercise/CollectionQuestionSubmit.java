/*
 * Builds the exercise-service request that adds one answered question to the collection. The
 * question guid comes from the answer, the source type and id come from the paper, and the whole
 * answer is serialized as the remark.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.utils.JsonHp;

public class CollectionQuestionSubmit extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Params must be answer, paper and subject id, in that order. A missing slot throws
        // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. The subject
        // id is stored as the raw Object passed in.
        QUserAnswerEntity model = (QUserAnswerEntity) params[0];
        PaperEntity paperEntity = (PaperEntity) params[1];
        Map<String, Object> param = new HashMap<>();
        param.put("question_guid", model.question_guid);
        param.put("source_type", paperEntity.paper_type.getCode());
        param.put("source_id", paperEntity.business_id);
        param.put("subject_id", params[2]);

        try {
            // The flag is set on the caller's own answer object before serializing, so the remark
            // JSON carries can_submit true and the object keeps it afterwards. If serialization
            // fails, the remark is sent as an empty string.
            model.can_submit = true;
            param.put("remark", JsonHp.toJson(model));
        } catch (JSONException ex) {
            param.put("remark", "");
            ex.printStackTrace();
        }

        param.put("op_path", "exercise.question.submitcollectionquestion");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).exerciseRequest(param);
    }
}
