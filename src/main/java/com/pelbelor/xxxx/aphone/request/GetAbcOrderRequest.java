/*
 * Builds a request that creates an order and parses the reply into AbcOrderEntity; the caller's
 * own parameter map goes to a caller-given URL through createDirectRequest, with no op_path added.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * ABCTime生成order单号
 */

public class GetAbcOrderRequest extends BaseRequest {
    public static Request getAbcOrder(HashMap<String,Object> paramter,String url){
        TypeToken<AbcOrderEntity> typeToken= new TypeToken<AbcOrderEntity>(){};
        return new ApiRequest<>(typeToken).createDirectRequest(paramter,url);
    }

    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be the parameter HashMap and objects[1] the URL String, or these casts
        // throw.
        HashMap<String,Object> paramter= (HashMap<String, Object>) objects[0];
        String url= (String) objects[1];
       return getAbcOrder(paramter,url);
    }
}
