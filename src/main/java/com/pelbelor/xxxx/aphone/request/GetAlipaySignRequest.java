/*
 * Turns a RechargeInfo into the parameter map for the pay.purchase.getalipaysign operation and
 * returns a request whose reply is parsed into AlipayEntity; createRequest only unpacks the first
 * argument and delegates.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.entity.AlipayEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取支付宝订单签名
 */

public class GetAlipaySignRequest extends BaseRequest {


    public static Request getAlipaySign(RechargePresenter.RechargeInfo rechargeInfo) {
        HashMap<String, Object> map = new HashMap<>();
        // Most RechargeInfo fields go under server keys named differently from the fields, so keep
        // this key-to-field pairing exactly as it is when editing.
        map.put("channel_id", rechargeInfo.payMethod);
        map.put("type", rechargeInfo.rechargeType);
        map.put("other_monery", rechargeInfo.amountFen);
        map.put("product_id", rechargeInfo.productType);
        map.put("or_member_type", rechargeInfo.channelType);
        map.put("benefit_uid", rechargeInfo.userId);
        map.put("voucher_id", rechargeInfo.sourceType);
        map.put("ifuse_remain_money", rechargeInfo.sourceId);
        map.put("remark", rechargeInfo.remark);
        // plateform is fixed at 1 for every call.
        map.put("plateform", 1);

        map.put("op_path", "pay.purchase.getalipaysign");
        TypeToken<AlipayEntity> typeToken = new TypeToken<AlipayEntity>() {
        };
        return new ApiRequest(typeToken).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... args) {
       return getAlipaySign((RechargePresenter.RechargeInfo) args[0]);
    }
}
