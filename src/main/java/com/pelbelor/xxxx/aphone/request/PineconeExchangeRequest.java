/*
 * Builds the request that submits a pinecone-to-gold exchange, decoded as a
 * MathExchangePineconeEntity. No amount or user goes into the map, so each execute call sends the
 * same parameterless submission.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.MathExchangePineconeEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 将松果兑换成金币
 */

public class PineconeExchangeRequest extends BaseRequest{
    @Override
    public Request execute(Object... params) {
        return submitPineconeChangeGold();
    }
    private Request submitPineconeChangeGold(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("op_path","mall.reward.submitpineconechangegold");
        return new ApiRequest<MathExchangePineconeEntity>(new TypeToken<MathExchangePineconeEntity>() {
        }).requestDefaultG(param);
    }
}
