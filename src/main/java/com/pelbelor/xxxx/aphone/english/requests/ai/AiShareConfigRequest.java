/*
 * Fetches the share configuration for one record, parsed as AiShareEntity. buildRequest unboxes
 * params[0] as record_id, so it must be a non-null Integer.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiShareEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AiShareConfigRequest extends BaseRequest {


    @Override
    public Request buildRequest(Object... params) {
        return buildShareConfig((Integer) params[0]);
    }

    public Request buildShareConfig(int record_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("record_id", record_id);
        params.put("op_path", "zxf.aicorrect.getaishareconfig");
        // A TypeToken is used here even though AiShareEntity is not generic; the parse target is
        // still AiShareEntity.
        TypeToken<AiShareEntity> entityToken = new TypeToken<AiShareEntity>() {
        };
        return new ApiRequest<>(entityToken).withParams(params);
    }


}
