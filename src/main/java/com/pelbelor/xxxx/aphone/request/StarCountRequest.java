/*
 * Fetches the star count for a given user id, parsed as StudentStarCountEntity, through
 * requestDefaultF.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentStarCountEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取学生的学习星级
 */

public class StarCountRequest extends BaseRequest{

    public static Request getStarCountByUid(long user_id){
        HashMap<String,Object> params=new HashMap<>();
        // user_id is a long and is boxed to Long when it goes into the map.
        params.put("user_id",user_id);
        params.put("op_path","ketangbao.star.getstarcountbyuid");
        TypeToken<StudentStarCountEntity> t=new TypeToken<StudentStarCountEntity>(){};
        ApiRequest request=new ApiRequest<StudentStarCountEntity>(t);
        return request.requestDefaultF(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be a Long. An Integer there throws ClassCastException instead of being
        // widened.
        return getStarCountByUid((Long) args[0]);
    }
}
