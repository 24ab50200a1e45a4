/*
 * Builds a Weixin pay order request from RechargeInfo with the same keys as WxContractPayRequest
 * minus "phone". It is sent through requestByOpPath with op_path "pay.purchase.getwxpayorder", and
 * the response is mapped to WXPayEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter.RechargeInfo;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description: 微信支付接口
 */
public class WxPayOrderRequest extends BaseRequest {

    public static Request getWxPayOrder(RechargeInfo rechargeInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel_id", rechargeInfo.payMethod);//支付渠道
        params.put("type", rechargeInfo.rechargeType);//充值类型
        // amountFen is sent under "other_monery".
        params.put("other_monery", rechargeInfo.amountFen);//产品金额
        params.put("product_id", rechargeInfo.productType);//产品编号
        params.put("or_member_type", rechargeInfo.channelType);
        params.put("benefit_uid", rechargeInfo.userId);
        // voucher_id takes sourceType and ifuse_remain_money takes sourceId.
        params.put("voucher_id", rechargeInfo.sourceType);//优惠券编号
        params.put("ifuse_remain_money", rechargeInfo.sourceId);//是否使用余额
        params.put("remark", rechargeInfo.remark);//支付订单备注
        // Unlike the contract and entrust builders, no "phone" key follows.
        params.put("plateform", 1);//平台类型

        params.put("op_path", "pay.purchase.getwxpayorder");
        TypeToken<WXPayEntity> payType = new TypeToken<WXPayEntity>() {
        };
        ApiRequest request = new ApiRequest<WXPayEntity>(payType);
        return request.requestByOpPath(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be a RechargeInfo.
        return getWxPayOrder((RechargeInfo) objs[0]);
    }


}
