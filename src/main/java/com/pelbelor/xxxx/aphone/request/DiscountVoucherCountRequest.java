/*
 * Asks for the count of the user's discount vouchers, with no parameter other than op_path, and
 * sends the request via requestByOpPath. The result type is Object, so callers must cast or
 * convert the data themselves.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述： 优惠券总数
 */

public class DiscountVoucherCountRequest extends BaseRequest {

    public static Request getDiscountVoucherCount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "pay.voucher.getmydiscountvouchercount");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        ApiRequest request = new ApiRequest<Object>(type);
        return request.requestByOpPath(params);
    }

    @Override
    public Request execute(Object... args) {
        // Arguments are ignored.
        return getDiscountVoucherCount();
    }
}
