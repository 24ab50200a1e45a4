/*
 * Builds the request for one training catalog. The seven values and the operation path go into a
 * parameter map, and the reply is parsed as a list of TrainingEntitiy.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingEntitiy;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 专项训练的目录（按页返回）
 */
public class TrainingCatalogRequest extends BaseRequest {

    public static Request getTrainingCatalog(int subjectId, int editionId, int gradeId, int trainingType,
                                             int pageSize, int volume, int bookType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", subjectId);
        params.put("edition_id", editionId);
        params.put("grade_id", gradeId);
        params.put("training_type", trainingType);
        params.put("page_size", pageSize);
        params.put("volume", volume);
        params.put("book_type", bookType);
        params.put("op_path", "course.training.gettrainingcatalog");
        // The anonymous subclass keeps the generic type List<TrainingEntitiy> at runtime, which a
        // class literal would lose.
        TypeToken<List<TrainingEntitiy>> typeToken = new TypeToken<List<TrainingEntitiy>>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }

    /**
     * subjectId, editionId, gradeId, trainingType, pageSize, volume, bookType
     */
    @Override
    public Request createRequest(Object... objects) {
        // Expects exactly seven Integers in the documented order; fewer throws
        // ArrayIndexOutOfBoundsException, a non-Integer throws ClassCastException, and a null
        // throws NullPointerException when unboxed.
        return getTrainingCatalog((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3],
                (int) objects[4], (int) objects[5], (int) objects[6]);
    }
}
