/*
 * Builds the request for the dictation list of one customs_id, filtered by study status and
 * subject and parsed as a list of RspDictationList.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class DictationListRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        // The three arguments are read by position and passed through untyped, so callers must
        // keep this order.
        params.put("customs_id", objects[0]);
        params.put("study_status", objects[1]);
        params.put("subject_id", objects[2]);
        params.put("op_path", "cn.book.getdictationlist");
        TypeToken typeToken = new TypeToken<List<RspDictationList>>() {
        };
        return new ApiRequest(typeToken).requestServerP(params);
    }
}
