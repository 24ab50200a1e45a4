/*
 * Builds a login call whose only map entry is the op_path, and returns the pending Request that
 * ApiRequest creates for a result typed as ABCTimeUserInfoEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeUserInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：ABCTime登陆
 */

public class AbcUserLoginRequest extends BaseRequest{

    public Request abcUserLogin(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("op_path", "information.userinfo.abcuserlogin");
        // The anonymous TypeToken subclass keeps the full generic type at runtime, and that type
        // is what ApiRequest is given to describe the expected result.
        TypeToken<ABCTimeUserInfoEntity> type = new TypeToken<ABCTimeUserInfoEntity>(){};
        ApiRequest request = new ApiRequest<ABCTimeUserInfoEntity>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // Any arguments passed in are ignored.
        return abcUserLogin();
    }
}
