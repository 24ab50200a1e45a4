/*
 * Builds a paged list request whose response parses as a List of AiInfoEntity, sent to whichever
 * endpoint the caller names in op_path. The arguments are page_no, op_path and subject_id, in that
 * order.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class AiListRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... params) {
        return buildList((Integer) params[0], (String) params[1], (int) params[2]);
    }

    public Request buildList(int page_no, String op_path, int subject_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_no", page_no);
        // The page size is fixed at 30, so callers choose only the page number.
        params.put("page_size", 30);
        params.put("subject_id", subject_id);
        params.put("op_path", op_path);
        // The anonymous TypeToken subclass keeps the generic List<AiInfoEntity> type available at
        // runtime, which a plain class literal cannot.
        TypeToken<List<AiInfoEntity>> entityToken = new TypeToken<List<AiInfoEntity>>() {
        };
        return new ApiRequest<>(entityToken).withParams(params);

    }
}
