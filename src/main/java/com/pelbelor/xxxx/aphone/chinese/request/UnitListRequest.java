/*
 * Builds the unit-section request for a grade, volume, subject and type, parsed as a list of
 * CNUnitListEntity.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.CNUnitListEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class UnitListRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the same four positional arguments and keys as FamousReadingRequest, and only the
        // operation path and response type differ, so both take their arguments in the same order.
        params.put("grade", objects[0]);
        params.put("volume", objects[1]);
        params.put("subject_id", objects[2]);
        params.put("type", objects[3]);
        params.put("op_path", "cn.book.getsectionswithcnwritenewword");
        TypeToken<List<CNUnitListEntity>> token = new TypeToken<List<CNUnitListEntity>>() {
        };
        return new ApiRequest<List<CNUnitListEntity>>(token).requestServerP(params);
    }
}
