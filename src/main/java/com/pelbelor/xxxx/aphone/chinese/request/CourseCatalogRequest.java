/*
 * Builds the request for the course catalog and module info of one Chinese grade and volume,
 * parsed into SentenceHomeEntity.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceHomeEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class CourseCatalogRequest extends BaseRequest {

    /**
     * Static, so callers can build it without an instance; the varargs override forwards its first
     * two arguments here, and both must be Integers.
     */
    public static Request createRequest(int gradeId, int volume) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        // Sent under the key volumn, which differs from the volume key that other requests here
        // use.
        params.put("volumn", volume);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getcoursecatalogmoduleinfo");
        TypeToken<SentenceHomeEntity> token = new TypeToken<SentenceHomeEntity>() {
        };
        return new ApiRequest<SentenceHomeEntity>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        return createRequest((int) objects[0], (int) objects[1]);
    }
}
