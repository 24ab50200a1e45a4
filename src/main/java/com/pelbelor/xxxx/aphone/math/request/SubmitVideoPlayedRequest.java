/*
 * Builds the request that reports a catalog's video as played for a module and parses the reply as
 * TodayGoldEntity.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.TodayGoldEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubmitVideoPlayedRequest extends BaseRequest {
    public Request submitVideoPlayed(long catalog_id, int module_id) {
        HashMap<String, Object> params = new HashMap();
        params.put("catalog_id", catalog_id);
        params.put("module_id", module_id);
        params.put("op_path", "course.inner.submitcatalogvideoplayed");
        return new ApiRequest<TodayGoldEntity>(new TypeToken<TodayGoldEntity>() {
        }).requestMathPrefixed(params);
    }

    @Override
    public Request createRequest(Object... entity) {
        // entity[0] must be a boxed Long and entity[1] a boxed Integer, or the casts throw
        // ClassCastException.
        return submitVideoPlayed((long) entity[0], (int) entity[1]);
    }
}
