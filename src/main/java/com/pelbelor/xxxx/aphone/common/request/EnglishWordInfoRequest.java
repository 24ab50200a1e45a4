/*
 * Builds the call that fetches the full English dictionary entry for a query string. createRequest
 * forwards args[0] to the static getEnglishWordInfo. That method fixes the subject to English and
 * sends the query with the operation path through requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class EnglishWordInfoRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        return getEnglishWordInfo((String) args[0]);
    }

    /**
     * 获取英语词典数据结果
     */
    public static Request getEnglishWordInfo(String query) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("query", query);
        params.put("op_path", "resource.dict.en.getenwordinfo");
        // The reply is decoded as a WordInfoEnglishEntity, the English counterpart of the Chinese
        // word-info entity.
        return new ApiRequest<WordInfoEnglishEntity>(WordInfoEnglishEntity.class).requestDefault(params);
    }

}
