/*
 * Sends a comma-free, caller-built string of ids together with a subject id through requestServer,
 * and types the reply only as Object.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class QueryByIdsRequest extends BaseRequest {

    /**
     * queryIds is put into the map as one string, so any joining of several ids must be done by
     * the caller.
     */
    public static Request queryByIds(String queryIds, int subjectId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", queryIds);
        params.put("subject_id", subjectId);
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestServer(params);
    }

    @Override
    public Request createRequest(Object... args) {
        // args[0] must be the String of ids and args[1] a boxed Integer subject id.
        return queryByIds((String) args[0], ((Integer) args[1]).intValue());
    }
}
