/*
 * Builds the request that uploads a recorded sentence work. submitWorks copies the audio URL and
 * length, grade, volume, module, question id and result JSON from a SubmitWorksEntity into named
 * parameters. It fixes the subject to Chinese and the operation path, and asks for a
 * SubmitWorksResponseEntity in return.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SubmitWorksResponseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubmitWorksRequest extends BaseRequest {

    public static Request submitWorks(SubmitWorksEntity submitWorksEntity) {
        Map<String, Object> params = new HashMap<>();
        params.put("audio_url", submitWorksEntity.audio_url);
        params.put("audio_time", submitWorksEntity.audio_time);
        params.put("grade_id", submitWorksEntity.grade_id);
        params.put("volumn", submitWorksEntity.volumn);
        params.put("module_id", submitWorksEntity.module_id);
        params.put("question_id", submitWorksEntity.question_id);
        params.put("result_json", submitWorksEntity.result_json);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.submitworks");

        TypeToken<SubmitWorksResponseEntity> type = new TypeToken<SubmitWorksResponseEntity>() {
        };
        return new ApiRequest<SubmitWorksResponseEntity>(type).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Expects a SubmitWorksEntity as the first argument; any other type fails the cast, and a
        // null entity fails when its fields are read.
        return submitWorks((SubmitWorksEntity) objects[0]);
    }
}
