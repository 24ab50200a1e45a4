/*
 * Builds a request for a user's prizes, parsed as a list of MyGiftEntity and sent with
 * requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.MyGiftEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取我的奖品
 */
public class GetMyGiftRequest extends BaseRequest {

    public static Request getMyGift(long uid){
        HashMap<String,Object> map=new HashMap<>();
        map.put("uid",uid);
        map.put("op_path","mall.gift.getmygift");
        TypeToken<List<MyGiftEntity>> typeToken=new TypeToken<List<MyGiftEntity>>(){};
        return new ApiRequest(typeToken).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The argument must be a boxed Long; an Integer fails this cast, and a null throws a
        // NullPointerException when unboxed.
        Long uid= (Long) objects[0];
       return getMyGift(uid);

    }
}
