/*
 * Requests the English dictionary's category tags, with no caller arguments, and reads the reply
 * as an EnglishCategoryEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.EnglishCategoryEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The category tags of the English dictionary.
 */
public class EnglishTagListRequest extends BaseRequest {

    /** Takes no arguments. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the fixed English subject id and the operation path are sent, so args is never
        // read.
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.dict.en.gettaglist");
        // A TypeToken subclass names the reply type.
        return new ApiRequest<EnglishCategoryEntity>(new TypeToken<EnglishCategoryEntity>() {
        }).requestDefaultG(params);
    }
}
