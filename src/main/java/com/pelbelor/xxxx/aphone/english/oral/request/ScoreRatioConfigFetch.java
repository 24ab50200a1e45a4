/*
 * Builds the oral-service request for the score ratio configuration, parsed into a list of
 * ScoreRatioEntity. It sends nothing but the op path.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.ScoreRatioEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 获取配置的分数比例
 */
public class ScoreRatioConfigFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Any params passed in are ignored.
        return getScoreRatioConfig();
    }

    public static Request getScoreRatioConfig() {
        final Map<String, Object> param = new HashMap<>();
        param.put("op_path", "oral.spokenmanager.getratioconfig");

        TypeToken<List<ScoreRatioEntity>> typeToken = new TypeToken<List<ScoreRatioEntity>>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
