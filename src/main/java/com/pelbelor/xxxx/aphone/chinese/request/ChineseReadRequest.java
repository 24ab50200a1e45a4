/*
 * Builds the request for a section's reading content, keyed by se_id and subject_id and parsed
 * into RspChineseRead.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseRead;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ChineseReadRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        // Arguments are taken by position with no type check: index 0 is se_id and index 1 is
        // subject_id.
        params.put("se_id", objects[0]);
        params.put("subject_id", objects[1]);
        params.put("op_path", "cn.book.getcnread");
        TypeToken typeToken = new TypeToken<RspChineseRead>() {
        };
        return new ApiRequest(typeToken).requestServerP(params);
    }
}
