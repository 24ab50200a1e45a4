/*
 * Builds a request that praises a sentence work by its id for the Chinese subject. createRequest
 * casts its first argument to int and calls the static submitPraise. The request goes through
 * requestServerP with a fixed operation path, and its response is parsed as a plain Object.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class SubmitWorksPraiseRequest extends BaseRequest {

    public static Request submitPraise(int worksId) {
        Map<String, Object> params = new HashMap<>();
        params.put("works_id", worksId);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.submitworkspraise");

        TypeToken<Object> type = new TypeToken<Object>() {
        };

        return new ApiRequest<Object>(type).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        return submitPraise((int) objects[0]);
    }

}
