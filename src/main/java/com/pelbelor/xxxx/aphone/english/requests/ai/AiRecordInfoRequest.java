/*
 * Fetches the correction result of one record as AiInfoEntity. The same builder serves both
 * endpoints below, selected by op_path. The arguments are record_id, op_path and subject_id.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AiRecordInfoRequest extends BaseRequest {

    /**
     * The first path returns perception correction results; the second returns photo dictation
     * correction results.
     */
    public static final String AICORRECT_RECORD_PATH = "zxf.aicorrect.getairecordinfo";//感知的批改结果
    public static final String DICTATION_RECORD_PATH = "zxf.checkworddictation.getairecordinfo";//拍照听写的批改结果

    @Override
    public Request buildRequest(Object... params) {
        // params[0] and params[2] must be non-null Integers and params[1] a String; otherwise the
        // casts or unboxing throw.
        return buildRecordInfo((Integer) params[0], (String) params[1], (int) params[2]);
    }

    public Request buildRecordInfo(int record_id, String op_path, int subject_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("record_id", record_id);
        params.put("subject_id", subject_id);
        params.put("op_path", op_path);
        return new ApiRequest<>(AiInfoEntity.class).withParams(params);

    }

}
