/*
 * Builds a config-service request that fetches one configuration entry by key and expects a
 * SpokenConfigEntity back.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 获取配置信息
 */
public class ConfigFetch extends BaseRequest {

    /**
     * Key strings that can be passed as the type argument of getConfig, which sends them as the
     * key parameter.
     */
    public static final String COURSE_BACKGROUND_IMG_URL = "course_background_img_url";
    public static final String MIGU_ITEM_SHOW = "migu_item_show";

    @Override
    public Request createRequest(Object... params) {
        return getConfig((String) params[0]);
    }

    /**
     * Unlike the oral requests in this package, this goes through configRequest; the type string
     * is put into the map unchanged.
     */
    public static Request getConfig(String type) {
        final Map<String, Object> param = new HashMap<>();
        param.put("key", type);
        param.put("op_path", "config.common.getconfig");

        TypeToken<SpokenConfigEntity> typeToken = new TypeToken<SpokenConfigEntity>() {
        };
        return new ApiRequest<>(typeToken).configRequest(param);
    }
}
