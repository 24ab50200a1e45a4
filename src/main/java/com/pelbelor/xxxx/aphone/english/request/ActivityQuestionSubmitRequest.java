/*
 * Builds the request that submits an activity's answered questions. Each question's user answer is
 * marked submittable and split into three parallel lists: guids, right flags and JSON remarks.
 * These go out with the paper's business id, score and take time. The reply is typed as a plain
 * Object and is not read here.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.utils.JsonHp;

/**
 * Description ：提交活动练习题结果
 */

public class ActivityQuestionSubmitRequest extends BaseRequest {

    /**
     * The order of qdata sets the order of all three lists, so entry i of question_guids, if_right
     * and remark refers to the same answer. Empty qdata sends three empty lists.
     */
    public static Request submitActivityQuestionResult(List<QInfoEntity> qdata, PaperEntity paperEntity) {
        HashMap<String, Object> params = new HashMap<>();
        List<String> ids = new ArrayList<>();
        List<Integer> rights = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        for (QInfoEntity qInfoEntity : qdata) {
            // 设置可提交
            qInfoEntity.getUserAnswer().can_submit = true;
            ids.add(qInfoEntity.getUserAnswer().question_guid);
            rights.add(qInfoEntity.getUserAnswer().if_right);
            try {
                // 答案备注
                remarks.add(JsonHp.toJson(qInfoEntity.getUserAnswer()));
            } catch (JSONException e) {
                // On failure the remark is dropped and only the stack trace is printed. The guid
                // and right flag were already added, so remark then holds one entry fewer than the
                // other lists.
                e.printStackTrace();
            }
        }

        params.put("question_guids", ids);
        params.put("if_right", rights);
        params.put("remark", remarks);
        params.put("activity_id", paperEntity.business_id);
        params.put("total_score", paperEntity.score);
        params.put("take_time", paperEntity.take_time);
        params.put("op_path", "activity.activityquestion.submitactivityquestionresult");

        TypeToken<Object> mToken = new TypeToken<Object>() {
        };

        ApiRequest<Object> mListRequest = new ApiRequest<>(mToken);

        return mListRequest.requestDefaultM(params);
    }

    @Override
    public Request build(Object... params) {
        // params must be the question list, then the paper entity. The list cast is unchecked, and
        // a wrong type at index 1 throws ClassCastException.
        return submitActivityQuestionResult((List<QInfoEntity>) params[0], (PaperEntity) params[1]);
    }

}
