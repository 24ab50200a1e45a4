/*
 * Requests the Chinese unit list for a grade and volume, using the lock and type options from the
 * params entity. The response is mapped to LWChineseSourceEntity. It is sent through
 * requestServerP rather than requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.LWChineseSourceEntity;
import com.pelbelor.xxxx.aphone.entity.LWChineseSourceParamsEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ChineseUnitListRequest extends BaseRequest {
    public static Request getChineseUnitList(LWChineseSourceParamsEntity params) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("enable_lock", params.enable_lock);
        requestParams.put("grade", params.grade);
        requestParams.put("volume", params.volume);
        // The subject is always Chinese, whatever the params entity holds.
        requestParams.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        requestParams.put("type", params.type);
        requestParams.put("op_path", "cn.book.getcnunitlist");
        // A Class is enough here instead of a TypeToken, because the result type is not generic.
        ApiRequest request = new ApiRequest<LWChineseSourceEntity>(LWChineseSourceEntity.class);
        return request.requestServerP(requestParams);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be an LWChineseSourceParamsEntity.
        return getChineseUnitList((LWChineseSourceParamsEntity) objs[0]);
    }
}
