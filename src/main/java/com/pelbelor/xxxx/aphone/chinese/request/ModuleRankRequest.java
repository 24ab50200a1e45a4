/*
 * Builds the rank request for a module, parsed into CNRankEntity; the type argument is sent as
 * given, with no range check.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.CNRankEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ModuleRankRequest extends BaseRequest {

    public static Request createRequest(int moduleId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("type", type);
        params.put("op_path", "cn.sentence.getmodulerank");
        TypeToken<CNRankEntity> token = new TypeToken<CNRankEntity>() {
        };
        return new ApiRequest<CNRankEntity>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The argument order is module id, then type, and both must be Integers or the unboxing
        // casts throw.
        return createRequest((int) objects[0], (int) objects[1]);
    }
}
