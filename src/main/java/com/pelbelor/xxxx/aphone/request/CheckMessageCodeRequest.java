/*
 * Builds the request that asks the server to verify an SMS code for a phone number. It packs the
 * phone, previous phone, code and type into a parameter map and parses the reply as a
 * MessageValidateEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 判断验证码是否正确
 */
public class CheckMessageCodeRequest extends BaseRequest{

    public static Request checkMessageCode(String phone, String oldPhone, String code, int type) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("old_phone",oldPhone);
        map.put("code",code);
        map.put("type",type);
        map.put("op_path", "message.security.checkmsgcode");

        return new ApiRequest<MessageValidateEntity>(MessageValidateEntity.class).requestDefault(map);

    }


    @Override
    public Request createRequest(Object... objects) {
        // Arguments must arrive in the order phone, old phone, code, type; a null or missing
        // fourth element fails when it is unboxed or indexed.
        return CheckMessageCodeRequest.checkMessageCode((String) objects[0], (String) objects[1], (String) objects[2], (Integer)objects[3]);
    }
}
