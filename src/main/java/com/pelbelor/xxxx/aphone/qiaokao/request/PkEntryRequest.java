/*
 * Builds the request to enter a PK. Its first argument becomes pk_type, and further arguments are
 * ignored.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 进入某类PK（PK类型）
 */
public class PkEntryRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        // An empty argument array throws ArrayIndexOutOfBoundsException here, before any request
        // exists.
        params.put("pk_type", args[0]);
        params.put("op_path", "pk.pk.enterpk");
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
