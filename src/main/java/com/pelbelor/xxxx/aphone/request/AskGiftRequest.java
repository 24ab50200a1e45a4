/*
 * Builds the gift-asking request from a classmate's user id and a gift id, through the static
 * askGift or the argument-array createRequest.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Asks a classmate for a gift.
 */
public class AskGiftRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] may be any Number and is widened to long. objs[1] must be an Integer, since the
        // cast unboxes it; a Long there throws ClassCastException.
        return askGift(((Number) objs[0]).longValue(), (int) objs[1]);
    }

    public static Request askGift(long uid, int giftId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The recipient key is to_uid, with the id sent as a long.
        params.put("to_uid", uid);
        params.put("gift_id", giftId);
        params.put("op_path", "mall.gift.askgift");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
