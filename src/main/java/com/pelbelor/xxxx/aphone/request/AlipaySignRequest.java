/*
 * Builds the request that asks the payment backend for an Alipay signature for a recharge. Fields
 * of RechargeInfo are copied into a parameter map under the server's key names. op_path selects
 * the operation, and buildPayRequest sends it with the response typed as AlipayEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.entity.AlipayEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 支付宝sign
 */
public class AlipaySignRequest extends BaseRequest{

	/**
	 * args[0] must be a RechargeInfo. An empty array or another type throws before any request is
	 * built.
	 */
	@Override
	public Request build(Object ... args){
		return buildAlipaySign((RechargePresenter.RechargeInfo)args[0]);
	}

	public static Request buildAlipaySign(RechargePresenter.RechargeInfo info){
		HashMap<String,Object> params = new HashMap<String,Object>();
		// Keys are the server's parameter names and are mapped from RechargeInfo fields exactly as
		// written here; they do not follow the field names.
		params.put("channel_id", info.payMethod);
		params.put("type", info.rechargeType);
		params.put("other_monery", info.amountFen);
		params.put("product_id", info.productType);
		params.put("or_member_type", info.channelType);
		params.put("benefit_uid", info.userId);
		params.put("voucher_id", info.sourceType);
		params.put("ifuse_remain_money", info.sourceId);
		params.put("remark", info.remark);
		// Fixed value sent with every signature request.
		params.put("plateform", 1);
		params.put("op_path", "pay.purchase.getalipaysign");
		// The TypeToken tells the response parser to produce an AlipayEntity.
		TypeToken<AlipayEntity> typeToken = new TypeToken<AlipayEntity>() {};
		return new ApiRequest<AlipayEntity>(typeToken).buildPayRequest(params);
	}
}
