/*
 * Builds the argument-free request for the list of grades and volumes, parsed as a list of
 * GradeVolumeEntity, with the subject fixed to Chinese.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class GradeListRequest extends BaseRequest {
    public static Request createRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getgradelist");
        TypeToken<List<GradeVolumeEntity>> token = new TypeToken<List<GradeVolumeEntity>>() {
        };
        return new ApiRequest(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        return createRequest();
    }
}
