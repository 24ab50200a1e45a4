/*
 * Builds a request that opens the treasure box of a catalog, sending only the catalog id. The
 * reply is parsed into a single TreasureBoxEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.TreasureBoxEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 开启宝箱
 * <p/>
 */

public class OpenTreasureBoxRequest extends BaseRequest {

    public static Request buildOpenBoxRequest(int catalogId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("catalog_id", catalogId);
        params.put("op_path", "course.inner.submitopenbox");

        // The token names a single entity, not a list, so the reply is expected to be one object.
        TypeToken<TreasureBoxEntity> typeToken = new TypeToken<TreasureBoxEntity>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] must be an Integer catalog id.
        return buildOpenBoxRequest((int) objects[0]);
    }
}
