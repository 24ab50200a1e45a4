/*
 * Builds a request for the storage configuration of one module, parsed into OssConfigEntity with
 * requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.oss.OssConfigEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取oss相关配置
 */

public class GetOssConfigRequest extends BaseRequest {
    /**
     * Module names callers can pass to getOssConfig; the method itself accepts any string.
     */
    public static final String ABCTIME_MODULE = "abctime";
    public static final String ENGLISH_STATISTICS_MODULE = "englishStatistics";

    public Request getOssConfig(String moduleName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "config.common.getossconfig");
        // The name is sent under module_name exactly as given, e.g. ABCTIME_MODULE sends
        // "abctime".
        params.put("module_name", moduleName);
        return new ApiRequest(OssConfigEntity.class).requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        //module_name
        return getOssConfig((String) objects[0]);
    }
}
