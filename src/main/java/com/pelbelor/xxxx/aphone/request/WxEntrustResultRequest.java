/*
 * Sends a smaller set of RechargeInfo fields: channel, type, product and a contract code. It uses
 * op_path "pay.purchase.getwxentrustinfo" and maps the response to WxEntrustResult. No amount,
 * voucher, remark or platform key is sent.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter.RechargeInfo;
import com.pelbelor.xxxx.aphone.entity.WxEntrustResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description: 请求获取签约结果
 */
public class WxEntrustResultRequest extends BaseRequest {


    public static Request getWxEntrustResult(RechargeInfo rechargeInfo) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel_id", rechargeInfo.payMethod);//支付渠道
        params.put("type", rechargeInfo.rechargeType);//充值类型
        params.put("product_id", rechargeInfo.productType);//产品编号
        // The contract code is read from rechargeInfo.description, so that field must hold it
        // before this call.
        params.put("contract_code", rechargeInfo.description);//签约编号
        params.put("op_path", "pay.purchase.getwxentrustinfo");
        TypeToken<WxEntrustResult> payType = new TypeToken<WxEntrustResult>() {
        };
        ApiRequest request = new ApiRequest<WxEntrustResult>(payType);
        return request.requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be a RechargeInfo.
        return getWxEntrustResult((RechargeInfo) objs[0]);
    }

}
