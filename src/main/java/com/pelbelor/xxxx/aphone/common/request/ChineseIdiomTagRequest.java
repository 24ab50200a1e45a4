/*
 * Requests the idiom tags for the Chinese dictionary home, with no caller arguments, and reads the
 * reply as a DictionaryHomeChineseEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryHomeChineseEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The idiom tags the Chinese dictionary home suggests.
 */
public class ChineseIdiomTagRequest extends BaseRequest {

    /** Takes no arguments. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The subject is fixed to Chinese through SubjectEnum, so anything passed in args is
        // ignored.
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "resource.dict.cn.getidiomtag");
        // The TypeToken names the reply type for the parser.
        return new ApiRequest<DictionaryHomeChineseEntity>(new TypeToken<DictionaryHomeChineseEntity>() {
        }).requestDefaultG(params);
    }
}
