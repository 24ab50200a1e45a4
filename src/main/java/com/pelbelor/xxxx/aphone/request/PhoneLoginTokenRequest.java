/*
 * Requests a user token by SMS code for a user id, with business id fixed at 7 and client id fixed
 * at "jjeng". The response is mapped to PhoneLoginEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class PhoneLoginTokenRequest extends BaseRequest {

    public static Request getUserTokenBySmsCode(String phone_number, int user_id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("business_id", 7);
        params.put("client_id", "jjeng");
        // The phone_number argument is the value sent under "code", and user_id is sent under
        // "uid".
        params.put("code", phone_number);
        params.put("uid", user_id);
        params.put("op_path", "information.userinfo.getusertokenbysmscode");
        TypeToken<PhoneLoginEntity> type = new TypeToken<PhoneLoginEntity>() {
        };
        ApiRequest request = new ApiRequest<PhoneLoginEntity>(type);
        return request.requestDefault(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be a String and objs[1] an Integer.
        return getUserTokenBySmsCode((String) objs[0], (int) objs[1]);
    }
}
