/*
 * Fetches the purchase product for one category, sending the category id as cid with a fixed
 * if_buy flag, and parses the reply as AbcPayProductEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取abc产品信息
 */
public class GetAbcMemberProductRequest extends BaseRequest {

    public Request getAbcMemberProduct(final int cat_id) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cid", cat_id);
        // Always 1, so callers cannot ask for any other value through this class.
        map.put("if_buy", 1);

        map.put("op_path", "pay.abcproduct.getabcmemberproductbycid");

        TypeToken<AbcPayProductEntity> type = new TypeToken<AbcPayProductEntity>() {
        };
        return new ApiRequest<AbcPayProductEntity>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Expects one Integer category id; a null element fails on unboxing.
        return GetAbcMemberProductRequest.this.getAbcMemberProduct((Integer)objects[0]);
    }
}
