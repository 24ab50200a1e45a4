/*
 * Builds the request that asks the resource.app.getapprestoreinfo operation for restore
 * information, decoded as a single FixPackageInfoEntity. execute ignores its arguments and
 * delegates to the static builder, so callers can use either path.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.FixPackageInfoEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class AppRestoreInfoRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getAppRestoreInfo();
    }

    public static Request getAppRestoreInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", "3200");
        params.put("op_path", "resource.app.getapprestoreinfo");

        return new ApiRequest<FixPackageInfoEntity>(
                FixPackageInfoEntity.class).requestDefaultQ(params);
    }
}
