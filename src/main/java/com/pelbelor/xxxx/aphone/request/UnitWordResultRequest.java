/*
 * Asks for the unit word test result of one unit. The result is parsed as an Integer and sent
 * through requestDefaultM.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取单元单词测试次数
 */

public class UnitWordResultRequest extends BaseRequest{

    public static Request getUnitWordResult(int unit_id){
        HashMap<String,Object> params=new HashMap<>();
        params.put("unit_id",unit_id);
        // type_id is fixed at 1; callers cannot change it.
        params.put("type_id",1);
        params.put("op_path","exercise.shomework.getunitwordresult");
        TypeToken<Integer> t=new TypeToken<Integer>(){};
        ApiRequest request=new ApiRequest<Integer>(t);
        return request.requestDefaultM(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be an Integer unit id.
        return getUnitWordResult((Integer) args[0]);
    }
}
