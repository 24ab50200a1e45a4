/*
 * Searches for a class to join by an exact query condition and parses the reply into an ArrayList
 * of ClassInfoEntity, so several matches can come back.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 精确获取加入班级
 */
public class GetClassExactRequest extends BaseRequest {

    public Request getClassExact(final String queryCondition) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The condition is sent unchanged, so any trimming or validation must happen before this
        // call.
        map.put("query_condition", queryCondition);
        map.put("op_path", "group.classmanage.getclassexact");

        TypeToken<ArrayList<ClassInfoEntity>> type = new TypeToken<ArrayList<ClassInfoEntity>>() {
        };
        return new ApiRequest<ArrayList<ClassInfoEntity>>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The first argument must be a String.
        return GetClassExactRequest.this.getClassExact((String) objects[0]);
    }

}
