/*
 * Requests the gold ranking of the current user's class, filtered by a type the caller gives, and
 * expects a List<StudentRankEntity>. The class id is read from the application's cached user info
 * when the request is built, so that info and its class_info must already be present.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentRankEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：看学生排行
 */

public class ClassGoldRankingRequest extends BaseRequest{


    public static Request getClassGoldRanking(int type){
        HashMap<String,Object> params=new HashMap<>();
        // If user info or class_info is null, this line throws NullPointerException before any
        // request exists.
        params.put("class_id",OwnApplicationLike.getUserInfo().class_info.class_id);
        params.put("type",type);
        params.put("op_path","group.classmanage.getclassgoldranking");
        TypeToken<List<StudentRankEntity>> t=new TypeToken<List<StudentRankEntity>>(){};
        ApiRequest request=new ApiRequest<List<StudentRankEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // args[0] must be an Integer, and it is unboxed to int. A missing, null or differently
        // typed argument throws before the request is built.
        return getClassGoldRanking((Integer) args[0]);
    }
}
