/*
 * Requests the per-question homework report for the current student. On success it replaces each
 * returned entry with a QUserAnswerEntity parsed from that entry's answer field.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * 作业报告（题目列表接口）
 */
public class HomeworkQuestionReportRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // These args go into the map as they are, without casts, so whatever types the caller
        // passes are sent.
        paramsMap.put("homework_id", args[0]);
        paramsMap.put("module_id", args[1]);
        paramsMap.put("homework_item_type", args[2]);
        // args[3] is used only when four or more args are passed. With fewer than four, the
        // subject defaults to English.
        if (args.length > 3) {
            paramsMap.put("subject_id", args[3]);
        } else {
            paramsMap.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        }
        paramsMap.put("student_id", OwnApplicationLike.getUserId());
        paramsMap.put("op_path", "exercise.homeworkreport.gethomeworkquesreport");
        TypeToken<List<QUserAnswerEntity>> tt = new TypeToken<List<QUserAnswerEntity>>() {
        };
        Request request = new ApiRequest<>(tt).requestDefaultG(paramsMap);
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    List<QUserAnswerEntity> arrayList = (List<QUserAnswerEntity>) response.getData();
                    // Each entry is reparsed from answer.toString() and written back at the same
                    // index. An entry whose answer fails to parse keeps its original object, and
                    // the loop goes on to the next.
                    for (int i = 0; i < arrayList.size(); i++) {
                        QUserAnswerEntity userAnswerEntity = arrayList.get(i);
                        try {
                            arrayList.set(i, JsonHp.fromJson(userAnswerEntity.answer.toString(), QUserAnswerEntity.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return request;
    }
}
