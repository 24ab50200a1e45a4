/*
 * Submits homework answers. submitExerciseResult walks the answered questions and builds three
 * parallel lists: guid, correctness, and the user answer serialized to JSON. It sends them with
 * the paper's business_id as homework_id and its score as total_score, and the reply is parsed as
 * a plain Object.
 */
package com.pelbelor.xxxx.aphone.english.exercise;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.utils.JsonHp;

/**
 * 提交作业答案
 */
public class SubmitExerciseResultRequest extends BaseRequest
{

    /**
     * @param qInfoEntities   题目列表
     * @param paperEntity     试卷实体
     */
    public static Request submitExerciseResult(List<QInfoEntity> qInfoEntities, final PaperEntity paperEntity) {
        Map<String, Object> p = new HashMap<>();
        List<String> question_guids = new ArrayList<>();
        List<Integer> if_right = new ArrayList<>();
        List<String> remark = new ArrayList<>();
        for (QInfoEntity qInfoEntity : qInfoEntities) {
            // can_submit is set before serializing, so the JSON in remark carries it as true, and
            // the flag stays set on the caller's answer objects afterwards. A question whose
            // getUserAnswer returns null throws NullPointerException.
            qInfoEntity.getUserAnswer().can_submit = true;
            question_guids.add(qInfoEntity.getUserAnswer().question_guid);
            if_right.add(qInfoEntity.getUserAnswer().if_right);
            try {
                remark.add(JsonHp.toJsonString(qInfoEntity.getUserAnswer()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty question list sends three empty lists.
        p.put("question_guids", question_guids);
        p.put("if_right", if_right);
        p.put("remark", remark);
        p.put("homework_id", paperEntity.business_id);
        p.put("total_score", paperEntity.score);
        p.put("op_path", "exercise.shomework.submitexerciseresult");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        ApiRequest<Object> paramsRequest = new ApiRequest<>(typeToken);
        return paramsRequest.requestDefaultM(p);
    }

    @Override
    public Request buildRequest(Object... params) {
        // params[0] must be a List of QInfoEntity and params[1] a PaperEntity; the list cast is
        // unchecked.
        return submitExerciseResult((List<QInfoEntity>) params[0], (PaperEntity) params[1]);
    }
}
