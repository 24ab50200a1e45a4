package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.SignInInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Asks for today's sign-in state (SignInInfoEntity); the day is signed by the sign-in reward (SubmitRewardResultRequest, reward type 1).
 */
public class SignInDataRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return signIn();
    }

    public static Request signIn() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", OwnApplicationLike.getUserId());
        params.put("op_path", "mall.reward.getsignininfo");
        return new ApiRequest<SignInInfoEntity>(SignInInfoEntity.class).requestDefaultG(params);
    }
}
