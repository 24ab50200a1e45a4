/*
 * Builds the Chinese dictionary suggestion lookup for a typed query. createRequest casts args[0]
 * to the query string and forwards it to the static getChineseSuggest. That method pairs the query
 * with the fixed Chinese subject id and the operation path, then sends them through
 * requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.SearchResultChineseEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class ChineseSuggestRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        return getChineseSuggest((String) args[0]);
    }

    /**
     * 查询单词结果
     */
    public static Request getChineseSuggest(String query) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        // The query is placed in the map unchanged, with no trimming or empty check, so an empty
        // or null query is passed along as given.
        params.put("query", query);
        params.put("op_path", "resource.dict.cn.getcnsuggest");
        return new ApiRequest<SearchResultChineseEntity>(SearchResultChineseEntity.class).requestDefault(params);
    }

}
