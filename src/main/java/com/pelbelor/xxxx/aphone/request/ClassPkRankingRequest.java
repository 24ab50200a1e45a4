/*
 * Requests the PK ranking of the current user's class with the type fixed at 1, and expects a
 * List<StudentRankEntity>. execute ignores its arguments.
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
 * 功能描述：获取班级pk榜
 */

public class ClassPkRankingRequest extends BaseRequest{


    public static Request getClassPkRanking(){
        HashMap<String,Object> params=new HashMap<>();
        // This line needs non-null user info and class_info; otherwise it throws
        // NullPointerException.
        params.put("class_id",OwnApplicationLike.getUserInfo().class_info.class_id);
        // The type is always 1 here, unlike the gold ranking request, where the caller chooses it.
        params.put("type",1);
        params.put("op_path","group.classmanage.getclasspkranking");
        TypeToken<List<StudentRankEntity>> t=new TypeToken<List<StudentRankEntity>>(){};
        ApiRequest request=new ApiRequest<List<StudentRankEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        return getClassPkRanking();
    }
}
