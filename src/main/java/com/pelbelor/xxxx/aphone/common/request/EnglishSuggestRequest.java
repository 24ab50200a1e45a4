/*
 * Builds the English dictionary suggestion lookup for a typed query. createRequest casts args[0]
 * to the query string and passes it to the static getEnglishSuggest. That method adds the fixed
 * English subject id and the operation path, then sends the map through requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.SearchResultEnglishEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class EnglishSuggestRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        return getEnglishSuggest((String) args[0]);
    }

    /**
     * 查询单词结果
     */
    public static Request getEnglishSuggest(String query) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        // The query goes into the map as given; no trimming, lowercasing or empty check happens
        // here.
        params.put("query", query);
        params.put("op_path", "resource.dict.en.getensuggest");
        return new ApiRequest<SearchResultEnglishEntity>(SearchResultEnglishEntity.class).requestDefault(params);
    }

}
