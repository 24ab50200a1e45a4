/*
 * Builds the call that fetches the full Chinese dictionary entry for a query string. createRequest
 * forwards args[0] to the static getChineseWordInfo. That method fixes the subject to Chinese and
 * sends the query with the operation path through requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class ChineseWordInfoRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        return getChineseWordInfo((String) args[0]);
    }

    /**
     * 获取中文词典数据结果
     */
    public static Request getChineseWordInfo(String query) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("query", query);
        params.put("op_path", "resource.dict.cn.getcnwordinfo");
        // The reply is decoded as one WordInfoChineseEntity. The English lookup decodes into a
        // separate entity type.
        return new ApiRequest<WordInfoChineseEntity>(WordInfoChineseEntity.class).requestDefault(params);
    }

}
