/*
 * Builds a request that looks up an order's status by its internal order number, parsed into
 * OrderStatusEntity and sent through requestByOpPath.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.OrderStatusEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

/**
 * 获取订单状态
 */

public class GetOrderStatusRequest extends BaseRequest {

    public static Request getOrderStatus(String internalOrderNo){
        HashMap<String,Object> map=new HashMap<>();
        // The number goes into the map as given; a null string is stored unchanged.
        map.put("internal_order_no",internalOrderNo);
        map.put("op_path","pay.order.getorderstatus");
        TypeToken<OrderStatusEntity> typeToken=new TypeToken<OrderStatusEntity>(){};
        return new ApiRequest(typeToken).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getOrderStatus((String) objects[0]);
    }
}
