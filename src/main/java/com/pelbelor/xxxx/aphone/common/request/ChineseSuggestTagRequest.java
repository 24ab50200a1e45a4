/*
 * Requests the Chinese dictionary's idiom categories, big tags with their sub tags, and reads the
 * reply as a ChineseCategoryEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.ChineseCategoryEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The idiom categories (big tags with their sub tags) of the Chinese dictionary.
 */
public class ChineseSuggestTagRequest extends BaseRequest {

    /** Takes no arguments. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the fixed Chinese subject id and the operation path are sent, so any args are
        // ignored.
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "resource.dict.cn.getsuggesttag");
        // A TypeToken subclass tells the parser to build a ChineseCategoryEntity from the reply.
        return new ApiRequest<ChineseCategoryEntity>(new TypeToken<ChineseCategoryEntity>() {
        }).requestDefaultG(params);
    }
}
