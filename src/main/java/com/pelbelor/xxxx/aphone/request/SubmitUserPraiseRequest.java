package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Praises a classmate (praise 1) or takes the praise back (2), from a source screen (1 ranking, 2 student page) and a ranking type.
 */
public class SubmitUserPraiseRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitUserPraise(((Number) objs[0]).longValue(), (int) objs[1], (int) objs[2], (int) objs[3]);
    }

    public static Request submitUserPraise(long uid, int praise, int source, int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("praise_type", praise);
        params.put("source", source);
        params.put("type", type);
        params.put("op_path", "group.classmanage.submituserpraise");
        TypeToken<Object> token = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(token).requestDefaultG(params);
    }
}
