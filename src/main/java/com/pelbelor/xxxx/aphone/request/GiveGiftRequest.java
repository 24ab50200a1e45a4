/*
 * Builds the gift-giving request. The recipient, gift type, gift id and count pass either straight
 * to giveGift or as four positional objects to createRequest.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Gives a classmate a gift: its kind, id and count.
 */
public class GiveGiftRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        // Only the first argument is read as a generic Number; the other three must be Integers,
        // or the casts throw ClassCastException.
        return giveGift(((Number) objs[0]).longValue(), (int) objs[1], (int) objs[2], (int) objs[3]);
    }

    /**
     * The count goes to the server as given; no check here rejects zero or negative values.
     */
    public static Request giveGift(long uid, int giftType, int giftId, int count) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("to_uid", uid);
        params.put("gift_type", giftType);
        params.put("gift_id", giftId);
        params.put("count", count);
        params.put("op_path", "mall.gift.givegift");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
