/*
 * Builds a request for op_path "pay.rjbook.getuserrjbooklist" with no other parameters. It is sent
 * through requestByOpPath, and the response is mapped to a list of RJBookPermissionEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.RJBookPermissionEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class GetRjBookListRequest extends BaseRequest {

    public static Request getRjBookList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "pay.rjbook.getuserrjbooklist");
        TypeToken<List<RJBookPermissionEntity>> type = new TypeToken<List<RJBookPermissionEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<RJBookPermissionEntity>>(type);
        return request.requestByOpPath(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // Ignores every argument in objs, so each call builds the same request.
        return getRjBookList();
    }
}
