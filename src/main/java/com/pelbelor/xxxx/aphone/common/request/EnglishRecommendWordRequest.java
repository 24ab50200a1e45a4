/*
 * Builds the call that fetches recommended words for the English dictionary.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.entity.SearchRecommendEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class EnglishRecommendWordRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // Arguments are ignored; the request depends on no caller input.
        return getEnglishRecommendWords();
    }

    /**
     * 获取英语词典推荐词
     */
    public static Request getEnglishRecommendWords() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The subject is always the English entry of SubjectEnum, the only thing that differs from
        // the Chinese request apart from the operation path.
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.dict.en.getensuggestword");
        // The reply is a SearchRecommendEntity, shared with the Chinese recommended-word request.
        return new ApiRequest<SearchRecommendEntity>(SearchRecommendEntity.class).requestDefault(params);
    }

}
