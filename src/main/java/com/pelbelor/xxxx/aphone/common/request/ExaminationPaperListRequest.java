/*
 * Requests one page of exam papers filtered by subject, grade, volume, edition and area, read as a
 * list of ExaminationPaperEntity. getPaperList builds the parameters from typed values, and
 * createRequest unpacks seven untyped arguments into it.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.ExaminationPaperEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 试卷库的试卷列表（按学科、年级、册别、版本、地区分页）
 */
public class ExaminationPaperListRequest extends BaseRequest {

    public static Request getPaperList(int subjectId, int gradeId, int volume, int versionId, String areaCode,
                                       int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("subject_id", subjectId);
        params.put("grade_id", gradeId);
        params.put("volume", volume);
        // versionId is sent under edition_id.
        params.put("edition_id", versionId);
        params.put("area_code", areaCode);
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);
        params.put("op_path", "exercise.paper.getexampaperlist");
        TypeToken<List<ExaminationPaperEntity>> typeToken = new TypeToken<List<ExaminationPaperEntity>>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultM(params);
    }

    /**
     * subjectId, gradeId, volume, versionId, areaCode, pageNo, pageSize
     */
    @Override
    public Request createRequest(Object... objects) {
        // The (int) casts unbox Integers, so a null or non-Integer in any int slot throws.
        // objects[4] may be null and is then stored as a null area_code.
        return getPaperList((int) objects[0], (int) objects[1], (int) objects[2], (int) objects[3],
                (String) objects[4], (int) objects[5], (int) objects[6]);
    }
}
