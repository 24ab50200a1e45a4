package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Claims a name on a class roster as the user's: the name and the roster entry (sid).
 */
public class FalselyClaimNameRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return claimName((String) objs[0], ((Number) objs[1]).longValue());
    }

    public static Request claimName(String name, long sid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("sid", sid);
        params.put("op_path", "ketangbao.class.falselyclaimname");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(type).requestDefaultG(params);
    }
}
