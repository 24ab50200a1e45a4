/*
 * Requests the roster of the current user's class and expects a List<RosterInfoEntity>. It sends
 * through requestDefaultF, not the requestDefaultG that most neighbouring requests use. The class
 * id comes from cached user info.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.mclass.RosterInfoEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取学生花名册
 */

public class ClassRosterRequest extends BaseRequest{

    public static Request getRosterInfo(){
        HashMap<String,Object> params = new HashMap<>();
        // If user info or its class_info is null, this line throws NullPointerException.
        params.put("class_id", OwnApplicationLike.getUserInfo().class_info.class_id);
        params.put("op_path", "ketangbao.class.getrosterinfo");
        TypeToken<List<RosterInfoEntity>> type = new TypeToken<List<RosterInfoEntity>>(){};
        ApiRequest request = new ApiRequest<List<RosterInfoEntity>>(type);
        return request.requestDefaultF(params);
    }

    @Override
    public Request execute(Object... args) {
        // Arguments are ignored.
        return getRosterInfo();
    }
}
