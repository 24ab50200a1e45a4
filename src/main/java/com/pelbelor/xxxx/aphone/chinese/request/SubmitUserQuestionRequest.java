/*
 * Builds the request that submits a batch of answered Chinese questions and credits any gold that
 * comes back. The answers are flattened into four parallel lists, and a combined question
 * contributes its sub-questions instead of itself. These lists are sent along with the score,
 * course, index, se_id and time fields. A listener on the request adds the returned gold to the
 * local award total on success. createRequest unpacks six positional arguments in the same order
 * as submitQuestions.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.AwardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class SubmitUserQuestionRequest extends BaseRequest {


    public static Request submitQuestions(List<QInfoEntity> questionInfoEntity, int score, int course_type, int
            index, int se_id, int spend_time) {
        Map<String, Object> params = new HashMap<>();
        List<String> question_guids = new ArrayList<>();
        List<Integer> if_rights = new ArrayList<>();
        List<Integer> if_collections = new ArrayList<>();
        List<String> remarks = new ArrayList<>();

        for (QInfoEntity questionEntity : questionInfoEntity) {

            // classify 2 with at least one sub-question marks a combined question, and only its
            // sub-questions are sent. An empty sub-list falls to the else branch, where the
            // question is sent as itself. For example, plain A plus combined B holding B1 and B2
            // gives guids [A, B1, B2].
            if (questionEntity.classify == 2 && questionEntity.subQuestionList.size() > 0) {//组合题目
                for (QInfoEntity subQuestionEntity : questionEntity.subQuestionList) {
                    // Sets can_submit on each answer object itself, so the caller's entities are
                    // changed.
                    subQuestionEntity.getUserAnswer().can_submit = true;
                    question_guids.add(subQuestionEntity.getUserAnswer().question_guid);
                    if_rights.add(subQuestionEntity.getUserAnswer().if_right);
                    // The collection flag is always sent as 0.
                    if_collections.add(0);
                    // If serialising an answer throws, the stack trace is printed and no remark is
                    // added for it, while the other three lists still get their entry.
                    try {
                        remarks.add(JsonHp.toJson(subQuestionEntity.getUserAnswer()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {

                questionEntity.getUserAnswer().can_submit = true;
                question_guids.add(questionEntity.getUserAnswer().question_guid);
                if_rights.add(questionEntity.getUserAnswer().if_right);
                if_collections.add(0);
                try {
                    remarks.add(JsonHp.toJson(questionEntity.getUserAnswer()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("course_type", course_type);
        params.put("if_right", if_rights);
        params.put("if_collection", if_collections);
        params.put("question_guids", question_guids);
        params.put("index", index);
        params.put("remark", remarks);
        params.put("se_id", se_id);
        // The subject is fixed to Chinese, whatever the caller passes.
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("spend_time", spend_time);
        params.put("score", score);
        params.put("op_path", "cn.book.submituserquestion");

        TypeToken<CourseGoldEntity> type = new TypeToken<CourseGoldEntity>() {
        };

        Request re = new ApiRequest<CourseGoldEntity>(type).requestServerP(params);
        // On success, a gold value above 0 is added through AwardHelper; a failure, a null body or
        // zero gold adds nothing.
        re.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    CourseGoldEntity data = (CourseGoldEntity) response.getData();
                    if (data != null && data.gold > 0) {
                        AwardHelper.addGold(data.gold);
                    }
                }
            }
        });
        return re;
    }

    @Override
    public Request createRequest(Object... objects) {
        // Arguments must come in this order: list, score, course_type, index, se_id, spend_time.
        // The int casts unbox Integers and throw if any of them is null or of another type.
        return submitQuestions((List<QInfoEntity>) objects[0], (int) objects[1], (int)objects[2], (int) objects[3],
                (int)objects[4], (int)objects[5]);
    }
}
