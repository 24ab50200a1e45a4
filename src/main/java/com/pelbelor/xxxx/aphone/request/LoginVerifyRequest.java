/*
 * Sends a login verification request with no parameters besides op_path; the response is mapped to
 * VerificationEntity through requestDefault.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.VerificationEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class LoginVerifyRequest extends BaseRequest {

    public static Request loginVerify() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "information.userinfo.loginverify");

        ApiRequest request = new ApiRequest<VerificationEntity>(VerificationEntity.class);
        return request.requestDefault(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // Ignores objs.
        return loginVerify();
    }
}
