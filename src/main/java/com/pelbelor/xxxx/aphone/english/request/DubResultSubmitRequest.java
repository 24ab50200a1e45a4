/*
 * Builds a request that uploads one dubbing result. It copies catalog, material and module ids,
 * the recorded audio URL, the score and the star count from the given entity, and parses the reply
 * as a plain Object.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 配音结果上传
 * <p/>
 */

public class DubResultSubmitRequest extends BaseRequest {

    /**
     * Instance method, so callers need an instance or can use buildRequest; a null entity throws
     * on the first field read.
     */
    public Request buildSubmitDubResult(UserDubResultEntity entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("catalog_id", entity.catalog_id);
        params.put("material_id", entity.material_id);
        params.put("module_id", entity.module_id);
        params.put("user_audio_url", entity.user_audio_url);
        // The score is sent multiplied by 100, so a score of 2 goes out as 200.
        params.put("score", entity.score * 100);
        params.put("star", entity.star);
        params.put("op_path", "course.dub.submitdubresult");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] must be a UserDubResultEntity.
        return buildSubmitDubResult((UserDubResultEntity) objects[0]);
    }
}
