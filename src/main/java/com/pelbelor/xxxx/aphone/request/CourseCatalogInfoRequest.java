/*
 * Fetches the configuration for one catalog id and parses it as a single CourseCatalogEntity
 * through requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取章节配置信息接口
 */
public class CourseCatalogInfoRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        // Only args[0] is used, and it must be an Integer catalog id; any extra args are ignored.
        return fetchCourseCatalogInfo((int) params[0]);
    }

    public Request fetchCourseCatalogInfo(int catalogId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("catalog_id", catalogId);
        paramsMap.put("op_path", "course.inner.getcataloginfobyid");
        TypeToken<CourseCatalogEntity> tt = new TypeToken<CourseCatalogEntity>() {
        };
        return new ApiRequest<>(tt).requestDefaultG(paramsMap);
    }

}
