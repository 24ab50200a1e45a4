/*
 * Builds the exercise-service request that submits a whole paper's results. Questions are
 * flattened into three lists matched by position: guids, right flags and serialized answers. A
 * compound question contributes its sub-questions instead of itself. The paper supplies the
 * subject, paper id, total score and time taken.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.utils.JsonHp;

public class PaperResultSubmit extends BaseRequest {
    public static Request submitPaperResult(List<QInfoEntity> qInfoEntities, PaperEntity paperEntity) {
        final Map<String, Object> param = new HashMap<>();
        List<String> guids = new ArrayList<>();
        List<Integer> ifRights = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        // For example, a plain question followed by a classify 2 question with three sub-questions
        // yields four guids. The compound question's own guid is left out.
        for (QInfoEntity qInfoEntity : qInfoEntities) {
            // 复合题，特殊处理。
            if (qInfoEntity.classify == 2 && qInfoEntity.subQuestionList != null && !qInfoEntity.subQuestionList.isEmpty()) {
                // Only classify 2 with a non-empty sub-question list reaches this loop. A classify
                // 2 question whose list is null or empty falls to the else branch and is sent as
                // one question.
                for (QInfoEntity subQuestionEntity : qInfoEntity.subQuestionList) {
                    subQuestionEntity.getUserAnswer().can_submit = true;
                    guids.add(subQuestionEntity.getUserAnswer().question_guid);
                    ifRights.add(Integer.valueOf(subQuestionEntity.getUserAnswer().if_right));

                    try {
                        remarks.add(JsonHp.toJson(subQuestionEntity.getUserAnswer()));
                    } catch (JSONException ex) {
                        // A failed serialization prints the trace and adds no remark for this
                        // sub-question, while its guid and flag are already listed.
                        ex.printStackTrace();
                    }
                }

            } else {
                // Plain questions, and compound ones without sub-questions, are sent through their
                // own answer, which is marked submittable first and so keeps the flag afterwards.
                qInfoEntity.getUserAnswer().can_submit = true;
                guids.add(qInfoEntity.getUserAnswer().question_guid);
                ifRights.add(Integer.valueOf(qInfoEntity.getUserAnswer().if_right));

                try {
                    remarks.add(JsonHp.toJson(qInfoEntity.getUserAnswer()));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        param.put("question_guids", guids);
        param.put("if_right", ifRights);
        param.put("remark", remarks);
        param.put("subject_id", paperEntity.subject_id);
        param.put("paper_id", paperEntity.business_id);
        param.put("total_score", paperEntity.score);
        param.put("take_time", paperEntity.take_time);
        param.put("op_path", "exercise.paper.submitpaperresult");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).exerciseRequest(param);
    }
    @Override
    public Request createRequest(Object... params) {
        // Both casts are unchecked for element type; a list holding other objects fails only
        // inside the loop.
        return submitPaperResult((List<QInfoEntity>) params[0],
                (PaperEntity) params[1]);
    }
}
