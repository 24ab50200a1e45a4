/*
 * Fetches the user's member card information for a given user type, parsed as UserMemberEntity,
 * through requestByOpPath.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取学生月、年卡信息
 */

public class UserMemberInfoRequest extends BaseRequest{

    public static Request getUserMemberInfo(int user_type){
        HashMap<String,Object> params = new HashMap<>();
        // user_type is sent unchanged; its allowed values are not checked here.
        params.put("user_type",user_type);
        params.put("op_path","pay.member.getusermemberinfov3");
        TypeToken<UserMemberEntity> t = new TypeToken<UserMemberEntity>(){};
        ApiRequest request = new ApiRequest<UserMemberEntity>(t);

        return request.requestByOpPath(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be an Integer. A null there throws NullPointerException on unboxing.
        return getUserMemberInfo((Integer) args[0]);
    }
}
