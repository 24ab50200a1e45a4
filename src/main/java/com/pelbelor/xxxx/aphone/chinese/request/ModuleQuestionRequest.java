/*
 * Builds the request for one module's questions, keyed by module_id and parsed into
 * SentenceQuestionEntity.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ModuleQuestionRequest extends BaseRequest {

    /**
     * Static, so callers can build the request directly; the subject is fixed to Chinese, so only
     * the module id varies.
     */
    public static Request createRequest(int moduleId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getmodulequestion");
        TypeToken<SentenceQuestionEntity> token = new TypeToken<SentenceQuestionEntity>() {
        };
        return new ApiRequest<SentenceQuestionEntity>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Forwards the first argument, which must be an Integer.
        return createRequest((int) objects[0]);
    }
}
