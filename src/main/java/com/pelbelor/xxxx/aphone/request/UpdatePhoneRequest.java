/*
 * Switches the account to a new phone number, sending the number and the verification code with
 * the op path and parsing the reply as a plain Object.
 */
package com.pelbelor.xxxx.aphone.request;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 更换手机号
 */
public class UpdatePhoneRequest extends BaseRequest{

    public static Request updatePhone(String newPhone ,String code){

        HashMap<String, Object> map = new HashMap<>();
        map.put("new_phone", newPhone);
        map.put("code", code);
        map.put("op_path", "message.security.updatephone");

        return new ApiRequest<Object>(Object.class).requestDefault(map);

    }

    @Override
    public Request createRequest(Object... objects) {
        // The order is the new phone, then the code.
        return UpdatePhoneRequest.updatePhone((String) objects[0], (String) objects[1]);
    }
}
