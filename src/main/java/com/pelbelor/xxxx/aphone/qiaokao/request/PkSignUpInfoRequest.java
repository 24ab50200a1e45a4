/*
 * Builds the sign-up information request for one PK type, taken from the first argument. The
 * answer's data is parsed into a list of PkSignUpInfoEntity.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.summer.entity.PkSignUpInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * PK的报名信息（PK类型）
 */
public class PkSignUpInfoRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pk_type", args[0]);
        params.put("op_path", "pk.pk.getsignupinfo");
        // The diamond operator infers ApiRequest<List<PkSignUpInfoEntity>> from the TypeToken, so
        // the list's element type survives for parsing.
        return new ApiRequest<>(new TypeToken<List<PkSignUpInfoEntity>>() {}).requestDefault(params);
    }
}
