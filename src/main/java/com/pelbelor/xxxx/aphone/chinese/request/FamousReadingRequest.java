/*
 * Builds the unit-list request for a grade, volume, subject and type, parsed into
 * RspFamousReading.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class FamousReadingRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {


        HashMap<String, Object> params = new HashMap<>();
        // Four positional arguments are required in this order; fewer throw
        // ArrayIndexOutOfBoundsException, and the values pass through untyped.
        params.put("grade", objects[0]);
        params.put("volume", objects[1]);
        params.put("subject_id", objects[2]);
        params.put("type", objects[3]);
        params.put("op_path", "cn.book.getcnunitlist");
        TypeToken typeToken = new TypeToken<RspFamousReading>() {
        };
        return new ApiRequest(typeToken).requestServerP(params);

    }
}
