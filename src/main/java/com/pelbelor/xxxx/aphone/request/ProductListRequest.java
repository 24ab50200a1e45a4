/*
 * Builds the product list request, decoded as a list of ProductMoneyEntity. Like
 * MemberProductRequest, it uses the op key with requestByOpPath.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ProductMoneyEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class ProductListRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getProductList();
    }

    public static Request getProductList() {
        HashMap<String, Object> params = new HashMap<>();
        // channel_id is always -1, so the caller cannot choose a channel through execute.
        params.put("channel_id", -1);
        params.put("op", "product.getproduct");
        return new ApiRequest<List<ProductMoneyEntity>>(new TypeToken<List<ProductMoneyEntity>>() {
        }).requestByOpPath(params);
    }
}
