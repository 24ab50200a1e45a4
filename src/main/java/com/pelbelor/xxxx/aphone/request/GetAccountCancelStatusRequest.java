/*
 * Asks whether the current account may be cancelled, sending only the op path through
 * requestDefaultQ and parsing the reply as CheckAccountStatusEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.CheckAccountStatusEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 检测用户可否注销
 */
public class GetAccountCancelStatusRequest extends BaseRequest {

    /**
     * 检测用户可否注销
     */
    public static Request getAccountCancelStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "information.userinfo.getaccountcancelapplystatus");

        return new ApiRequest<CheckAccountStatusEntity>(CheckAccountStatusEntity.class).requestDefaultQ(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // No parameters are read from the arguments.
        return GetAccountCancelStatusRequest.getAccountCancelStatus();
    }
}
