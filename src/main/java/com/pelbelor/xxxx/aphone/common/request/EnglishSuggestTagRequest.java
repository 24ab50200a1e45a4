/*
 * Requests the category tags the English dictionary home suggests, read as a
 * DictionaryHomeEnglishEntity whose getTags never returns null.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryHomeEnglishEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The category tags the English dictionary home suggests.
 */
public class EnglishSuggestTagRequest extends BaseRequest {

    /** Takes no arguments. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The English subject id from SubjectEnum is fixed, so any args are ignored.
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.dict.en.getsuggesttag");
        // The TypeToken subclass names the reply type for the parser.
        return new ApiRequest<DictionaryHomeEnglishEntity>(new TypeToken<DictionaryHomeEnglishEntity>() {
        }).requestDefaultG(params);
    }
}
