/*
 * Requests the user's member information using only the op path. The reply is parsed into a list
 * of ABCTimeBookLevelEntity, the same element type GetAbcCatsRequest uses.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取用户会员信息
 */
public class GetUserMemberInfoRequest extends BaseRequest {

    public Request getUserMemberInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("op_path", "pay.abcmember.getusermemberinfo");

        TypeToken<List<ABCTimeBookLevelEntity>> type = new TypeToken<List<ABCTimeBookLevelEntity>>() {
        };
        return new ApiRequest<List<ABCTimeBookLevelEntity>>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Ignores its arguments.
        return GetUserMemberInfoRequest.this.getUserMemberInfo();
    }
}
