/*
 * Sets a new password after a forgotten one. It sends the upper-case MD5 of the password with the
 * user id and code carried by the MessageValidateEntity that CheckMessageCodeRequest returns.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 忘记密码重新设置密码
 */
public class UpdateForgetPasswordRequest extends BaseRequest {

    public static Request updateForgetPassword(String password, MessageValidateEntity mentity) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The plain password never enters the map, only its hashed form.
        map.put("new_password", CommonUtils.md5Upper(password));
        map.put("user_id", mentity.uid);
        map.put("code", mentity.code);
        map.put("op_path", "message.security.updateforgetpassword");

        return new ApiRequest<String>(String.class).requestDefault(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Arguments are the password, then the validation entity; a null entity throws on field
        // access.
        return UpdateForgetPasswordRequest.updateForgetPassword((String) objects[0], (MessageValidateEntity) objects[1]);
    }
}
