/*
 * Requests the star ranking of the current user's class with the type fixed at 1, parsed as
 * List<StudentRankEntity>. The class id is read from cached user info when the request is built.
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
 * 功能描述：星级榜排行
 */

public class StarRankRequest extends BaseRequest{

    public static Request getStarRankByClassId(){
        HashMap<String,Object> params=new HashMap<>();
        // If user info or class_info is null, this line throws NullPointerException.
        params.put("class_id",OwnApplicationLike.getUserInfo().class_info.class_id);
        params.put("type",1);
        params.put("op_path","group.classmanage.getstarrankbyclassid");
        TypeToken<List<StudentRankEntity>> t=new TypeToken<List<StudentRankEntity>>(){};
        ApiRequest request=new ApiRequest<List<StudentRankEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // Arguments are ignored.
        return getStarRankByClassId();
    }
}
