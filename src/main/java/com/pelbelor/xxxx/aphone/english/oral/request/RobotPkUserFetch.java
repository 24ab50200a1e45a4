/*
 * Builds the oral-service request for a robot PK opponent for the current user, parsed as a
 * RobotPkEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.RobotPkEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description : 获取口语机器人PK信息
 */
public class RobotPkUserFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        // Any params passed in are ignored.
        return getOralPkUser();
    }

    public static Request getOralPkUser() {
        final Map<String, Object> param = new HashMap<>();
        // The user id is read from OwnApplicationLike.getUserInfo() each time a request is built,
        // not stored in this class.
        param.put("user_id", OwnApplicationLike.getUserInfo().user_id);
        param.put("op_path", "oral.spokenmanager.getoralpkuser");

        TypeToken<RobotPkEntity> typeToken = new TypeToken<RobotPkEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
