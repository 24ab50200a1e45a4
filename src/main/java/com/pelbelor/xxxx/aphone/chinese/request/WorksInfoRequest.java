/*
 * Builds the request for the details of one Chinese work by works_id, parsed into
 * SentenceWorksInfoEntity.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class WorksInfoRequest extends BaseRequest {
    /**
     * Static builder for direct use; the varargs override passes its first argument, which must be
     * an Integer, and the subject is always Chinese.
     */
    public static Request createRequest(int worksId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("works_id", worksId);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getworksinfo");
        TypeToken<SentenceWorksInfoEntity> token = new TypeToken<SentenceWorksInfoEntity>() {
        };
        return new ApiRequest<SentenceWorksInfoEntity>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        return createRequest((int) objects[0]);
    }
}
