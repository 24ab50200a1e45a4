/*
 * Fetches the dubbing record count for the current user and expects a UserDubCountEntity. The user
 * id is taken from OwnApplicationLike when the request is built and is sent as add_uid. execute
 * passes no arguments through.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubCountEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获得配音录音的录音次数
 */

public class DubRecordCountRequest extends BaseRequest {
    public static Request getDubRecordCount() {
        HashMap<String, Object> params = new HashMap<>();
        // The id is read at build time, so the request carries whatever getUserId returns at that
        // moment.
        params.put("add_uid", OwnApplicationLike.getUserId());
        params.put("op_path", "course.dub.getdubrecordcount");
        TypeToken<UserDubCountEntity> t = new TypeToken<UserDubCountEntity>() {
        };
        ApiRequest request = new ApiRequest<UserDubCountEntity>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        return getDubRecordCount();
    }
}
