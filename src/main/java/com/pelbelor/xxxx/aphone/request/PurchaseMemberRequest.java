/*
 * Builds the membership purchase request for one product id. The current user's id is added from
 * the application state at build time.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Buys one business line's membership with the user's coins: objs[0] is the product id.
 */
public class PurchaseMemberRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return purchaseMember((int) objs[0]);
    }

    public static Request purchaseMember(int productId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", productId);
        // The user id is read when the request is built, so a request built before a login change
        // keeps the old id.
        params.put("user_id", OwnApplicationLike.getUserId());
        params.put("op_path", "pay.purchase.purchasemember");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        // requestByOpPath builds exactly the same Request as requestDefault or requestDefaultG in
        // ApiRequest, so the method name changes nothing in what is sent.
        return new ApiRequest<Object>(type).requestByOpPath(params);
    }
}
