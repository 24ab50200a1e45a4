/*
 * Asks for the claim state of the current user's class and decodes the reply as a
 * UserClaimInfoEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.mclass.UserClaimInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取本班认领状态
 */
public class ClaimStateRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        // All arguments are ignored, since the class id comes from the logged-in user's info.
        return fetchClaimState();
    }

    public static Request fetchClaimState() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The class id is read when the request is built, so this line needs both the user info
        // and its class_info to be non-null.
        paramsMap.put("class_id", OwnApplicationLike.getUserInfo().class_info.class_id);
        paramsMap.put("op_path", "ketangbao.class.getclaimstate");
        return new ApiRequest<>(new TypeToken<UserClaimInfoEntity>() {
        }).requestDefaultF(paramsMap);
    }

}
