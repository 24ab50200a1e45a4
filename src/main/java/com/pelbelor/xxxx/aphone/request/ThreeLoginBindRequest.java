package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Binds a WeChat sign-in to the phone and password it carries; the reply says whether it is bound (ThreeIsBindEntity).
 */
public class ThreeLoginBindRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return bind((ThreeLoginEntity) objs[0]);
    }

    public static Request bind(ThreeLoginEntity entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("open_id", entity.openid);
        params.put("app_id", entity.app_id);
        params.put("union_id", entity.uid);
        params.put("access_token", entity.accesstoken);
        params.put("nick_name", entity.name);
        params.put("avatar_url", entity.iconurl);
        params.put("sex", entity.sex);
        params.put("phone", entity.phone);
        params.put("code", entity.code);
        params.put("password", entity.password);
        params.put("business_id", 7);
        params.put("client_id", "jjeng");
        params.put("op_path", "information.weixinapi.bindweixinopenid");
        TypeToken<ThreeIsBindEntity> type = new TypeToken<ThreeIsBindEntity>() {
        };
        return new ApiRequest<ThreeIsBindEntity>(type).requestDefault(params);
    }
}
