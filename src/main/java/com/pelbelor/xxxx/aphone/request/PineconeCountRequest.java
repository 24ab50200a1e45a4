/*
 * Builds the parameterless request for the current user's pinecone count, decoded as a
 * MathPineconeEntity. The builder is private, so execute is the only way in, and no user id is put
 * in the map.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.MathPineconeEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 得到当前用户所持有的松果总数
 */

public class PineconeCountRequest extends BaseRequest{
    @Override
    public Request execute(Object... params) {
        return getUserPineconeCount();
    }
    private Request getUserPineconeCount(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("op_path","mall.reward.getuserpineconecount");
        return new ApiRequest<MathPineconeEntity>(new TypeToken<MathPineconeEntity>() {
        }).requestDefaultG(param);
    }
}
