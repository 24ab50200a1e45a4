/*
 * Builds the request for member products, decoded as a list of ProductMemberEntity. Unlike the
 * op_path builders, it puts the operation under the key op and sends it with requestByOpPath.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ProductMemberEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class MemberProductRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getMemberProduct();
    }

    public static Request getMemberProduct() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op", "product.getmemberproduct");
        return new ApiRequest<List<ProductMemberEntity>>(new TypeToken<List<ProductMemberEntity>>() {
        }).requestByOpPath(params);
    }
}
