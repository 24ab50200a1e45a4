/*
 * Creates a purchase order for a top-up by copying RechargeInfo fields into server parameters. It
 * sends them through requestByOpPath and expects a UnionPayEntity. Several server keys differ from
 * the RechargeInfo field names, so the mapping here is the contract to keep when either side is
 * renamed.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述： 基于银联支付的充值接口
 */

public class UpmPurchaseOrderRequest extends BaseRequest{

    public static Request getUpmPurchaseOrder(RechargePresenter.RechargeInfo info){
        HashMap<String,Object> params = new HashMap<>();
        // For example, payMethod goes out as channel_id, productType as product_id, and
        // channelType as or_member_type.
        params.put("channel_id",info.payMethod);
        params.put("type",info.rechargeType);
        params.put("other_monery",info.amountFen);
        params.put("product_id",info.productType);
        params.put("or_member_type",info.channelType);
        params.put("benefit_uid",info.userId);
        // voucher_id is filled from sourceType, and ifuse_remain_money from sourceId.
        params.put("voucher_id",info.sourceType);
        params.put("ifuse_remain_money",info.sourceId);
        params.put("remark",info.remark);
        params.put("plateform", 1);
        params.put("op_path", "pay.purchase.getupmporder");
        params.put("plateform", 1);
        TypeToken<UnionPayEntity> type = new TypeToken<UnionPayEntity>(){};
        ApiRequest request = new ApiRequest<UnionPayEntity>(type);
        return request.requestByOpPath(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be a RechargeInfo. A null one throws NullPointerException at the first
        // field read.
        return getUpmPurchaseOrder((RechargePresenter.RechargeInfo) args[0]);
    }
}
