/*
 * Builds a request for registration information from a phone number and a code, sent with
 * requestDefault and parsed as a plain Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取注册信息
 */

public class GetRegisterInfoRequest extends BaseRequest {
    /**
     * Private, so createRequest with two String arguments is the only way in.
     */
    private static Request getRegisterInfo(String phone, String code){

        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("code", code);
        param.put("op_path", "information.userinfo.getregisterinfo");
        TypeToken<Object> typeToken=new TypeToken<Object>(){};
        return new ApiRequest(typeToken).requestDefault(param);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getRegisterInfo((String) objects[0],(String) objects[1]);
    }
}
