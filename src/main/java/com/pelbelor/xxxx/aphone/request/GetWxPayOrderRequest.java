/*
 * Turns a RechargeInfo into the parameter map for pay.purchase.getwxpayorder and returns a request
 * parsed into WXPayEntity through requestByOpPath; the keys match the other recharge requests, and
 * only op_path and the result type set it apart.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 生成微信支付订单
 */

public class GetWxPayOrderRequest extends BaseRequest {
    public static Request getWxPayOrder(RechargePresenter.RechargeInfo rechargeInfo) {

        HashMap<String, Object> map = new HashMap<>();
        // Fields go to differently named keys, e.g. rechargeType to type and userId to
        // benefit_uid; keep the pairing when editing.
        map.put("channel_id", rechargeInfo.payMethod);
        map.put("type", rechargeInfo.rechargeType);
        map.put("other_monery", rechargeInfo.amountFen);
        map.put("product_id", rechargeInfo.productType);
        map.put("or_member_type", rechargeInfo.channelType);
        map.put("benefit_uid", rechargeInfo.userId);
        map.put("voucher_id", rechargeInfo.sourceType);
        map.put("ifuse_remain_money", rechargeInfo.sourceId);
        map.put("remark", rechargeInfo.remark);
        // plateform is always 1 here.
        map.put("plateform", 1);

        map.put("op_path", "pay.purchase.getwxpayorder");
        TypeToken<WXPayEntity> typeToken = new TypeToken<WXPayEntity>() {
        };
        return new ApiRequest(typeToken).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getWxPayOrder((RechargePresenter.RechargeInfo) objects[0]);
    }
}
