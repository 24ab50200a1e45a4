/*
 * Builds the call that fetches recommended words for the Chinese dictionary.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.entity.SearchRecommendEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class ChineseRecommendWordRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // Any arguments passed in are ignored, because the request takes no input from the caller.
        return getChineseRecommendWords();
    }

    /**
     * 获取中文词典推荐词
     */
    public static Request getChineseRecommendWords() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The subject is always the Chinese entry of SubjectEnum, so callers cannot choose another
        // subject.
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "resource.dict.cn.getcnsuggestword");
        // The reply is decoded as a single SearchRecommendEntity, the same type the English
        // counterpart uses.
        return new ApiRequest<SearchRecommendEntity>(SearchRecommendEntity.class).requestDefault(params);
    }

}
