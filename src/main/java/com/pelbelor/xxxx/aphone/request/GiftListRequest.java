/*
 * Builds the parameterless request for the gift list, decoded as a list of GiftEntity. execute
 * ignores its arguments and returns a new Request from the static builder on each call.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.GiftEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class GiftListRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getGiftList();
    }
    public static Request getGiftList(){
        HashMap<String,Object> param = new HashMap<>();
        param.put("op_path","mall.gift.getgiftlist");
        return new ApiRequest<List<GiftEntity>>(new TypeToken<List<GiftEntity>>(){}).requestDefaultG(param);

    }
}
