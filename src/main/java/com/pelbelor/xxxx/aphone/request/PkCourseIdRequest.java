/*
 * Requests a PkCourseIdEntity for the given pkUserId, which is sent as be_pk_user_id.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.PkCourseIdEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取pk课程课件id
 */
public class PkCourseIdRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        // args[0] must be a boxed Long; the cast unboxes a Long, so an Integer throws
        // ClassCastException.
        return fetchPkCourseId((long) args[0]);
    }

    public static Request fetchPkCourseId(long pkUserId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("be_pk_user_id", pkUserId);
        paramsMap.put("op_path", "oral.spokenmanager.getpkcourseid");
        return new ApiRequest<>(new TypeToken<PkCourseIdEntity>() {
        }).requestDefaultG(paramsMap);
    }

}
