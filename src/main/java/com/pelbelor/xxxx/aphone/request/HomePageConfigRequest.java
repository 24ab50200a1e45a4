/*
 * Fetches the home page configuration for the English subject with user_type 1, mapped to a
 * HomeNewsConfigEntity. It takes no input.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.HomeNewsConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class HomePageConfigRequest extends BaseRequest {

    public static Request getHomePageConfig() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        // The user type is fixed at 1 and cannot be changed by callers.
        params.put("user_type", 1);
        params.put("op_path", "resource.app.gethomepageintelligentconfig");
        TypeToken<HomeNewsConfigEntity> type = new TypeToken<HomeNewsConfigEntity>() {
        };
        ApiRequest request = new ApiRequest<HomeNewsConfigEntity>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // Ignores objs, so every call builds the same request.
        return getHomePageConfig();
    }
}
