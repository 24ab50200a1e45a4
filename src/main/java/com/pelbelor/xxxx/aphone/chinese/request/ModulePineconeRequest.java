/*
 * Builds the request for a module's pinecone data keyed by module_id. The response is parsed only
 * as a plain Object, so callers get no typed fields.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ModulePineconeRequest extends BaseRequest {

    public static Request createRequest(int moduleId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getmodulepinecone");
        TypeToken<Object> token = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The first argument must be an Integer, because it is unboxed before it reaches the
        // static builder.
        return createRequest((int) objects[0]);
    }
}
