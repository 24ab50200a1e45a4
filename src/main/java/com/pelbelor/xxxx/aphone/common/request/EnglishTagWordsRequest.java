/*
 * Requests one page of English words under a category tag, paged by offset rather than by page
 * number, and reads the reply as an EnglishCategoryWordsEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.EnglishCategoryWordsEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the English words under a category tag.
 */
public class EnglishTagWordsRequest extends BaseRequest {

    /** args: the category's English tag (String), offset, page size (Integers). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tag", args[0]);
        // args[1] goes out under offset, not page_no as in the other paged requests here.
        params.put("offset", args[1]);
        params.put("page_size", args[2]);
        // The subject is fixed to English, whatever the caller passes.
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.dict.en.getwordsbytag");
        // TypeToken names the reply type.
        return new ApiRequest<EnglishCategoryWordsEntity>(new TypeToken<EnglishCategoryWordsEntity>() {
        }).requestDefaultG(params);
    }
}
