/*
 * Turns a RechargeInfo into the parameter map for pay.purchase.getupmporder and returns a request
 * parsed into UnionPayEntity through requestByOpPath; the map is built key for key like the other
 * recharge requests, and only op_path and the result type differ.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取银联支付订单流水号
 */

public class GetUnionPayOrderRequest extends BaseRequest {
    public static Request getUnionPayOrder(RechargePresenter.RechargeInfo rechargeInfo) {

        HashMap<String, Object> map = new HashMap<>();
        // Fields are not paired with keys by name, e.g. payMethod goes to channel_id and amountFen
        // to other_monery, so keep this pairing when editing.
        map.put("channel_id", rechargeInfo.payMethod);
        map.put("type", rechargeInfo.rechargeType);
        map.put("other_monery", rechargeInfo.amountFen);
        map.put("product_id", rechargeInfo.productType);
        map.put("or_member_type", rechargeInfo.channelType);
        map.put("benefit_uid", rechargeInfo.userId);
        map.put("voucher_id", rechargeInfo.sourceType);
        map.put("ifuse_remain_money", rechargeInfo.sourceId);
        map.put("remark", rechargeInfo.remark);
        // plateform is fixed at 1.
        map.put("plateform", 1);
        map.put("op_path", "pay.purchase.getupmporder");
        TypeToken<UnionPayEntity> typeToken = new TypeToken<UnionPayEntity>() {
        };
        return new ApiRequest(typeToken).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getUnionPayOrder((RechargePresenter.RechargeInfo) objects[0]);
    }
}
