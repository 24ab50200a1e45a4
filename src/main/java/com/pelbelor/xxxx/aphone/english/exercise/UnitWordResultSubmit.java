/*
 * Builds the exercise-service request that submits a unit's word-practice results. Each question
 * adds its guid, right flag and serialized answer to three lists matched by position, and the
 * paper supplies the unit id and the total score.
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

public class UnitWordResultSubmit extends BaseRequest {
    public static Request submitUnitWordResult(List<QInfoEntity> qInfoEntities, PaperEntity paperEntity) {
        final Map<String, Object> param = new HashMap<>();
        List<String> guids = new ArrayList<>();
        List<Integer> ifRights = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        // Each answer is marked submittable before serializing, which changes the caller's objects
        // and puts the flag into the remark JSON. An empty list sends three empty lists.
        for (QInfoEntity qInfoEntity : qInfoEntities) {
            qInfoEntity.getUserAnswer().can_submit = true;
            guids.add(qInfoEntity.getUserAnswer().question_guid);
            ifRights.add(Integer.valueOf(qInfoEntity.getUserAnswer().if_right));

            try {
                remarks.add(JsonHp.toJson(qInfoEntity.getUserAnswer()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        param.put("question_guids", guids);
        param.put("if_right", ifRights);
        param.put("remark", remarks);
        param.put("unit_id", paperEntity.business_id);
        param.put("total_score", paperEntity.score);
        param.put("op_path", "exercise.shomework.submitunitwordresult");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).exerciseRequest(param);
    }
    @Override
    public Request createRequest(Object... params) {
        // Params are the question list and the paper. The list cast is unchecked, so wrong element
        // types only fail in the loop.
        return submitUnitWordResult((List<QInfoEntity>) params[0],
                (PaperEntity) params[1]);
    }
}
