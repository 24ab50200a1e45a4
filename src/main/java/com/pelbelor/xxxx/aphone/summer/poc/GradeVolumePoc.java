/*
 * Builds the server request for the grade and volume list of one subject, whose reply is read as a
 * list of GradeVolumeEntity.
 */
package com.pelbelor.xxxx.aphone.summer.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request;

/**
 * The request of the grades and volumes of a subject's books.
 */
public class GradeVolumePoc {

    /**
     * op_path names the server operation and subject_id the subject; the anonymous TypeToken
     * subclass keeps the generic list type at runtime, so the reply can be parsed as
     * List<GradeVolumeEntity>.
     */
    public Request buildRequest(int subjectId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "resource.book.getgradevolumelist");
        params.put("subject_id", subjectId);
        return new ApiRequest<List<GradeVolumeEntity>>(new TypeToken<List<GradeVolumeEntity>>() {}).requestDefault(params);
    }
}
