/*
 * Builds a request that carries nothing but the operation path. The answer's data is parsed into a
 * list of PaperVolumeEntity, each with a grade id, volume number and name.
 */
package com.pelbelor.xxxx.aphone.qiaokao.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.qiaokao.entity.PaperVolumeEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request;

/**
 * The request of the exam-paper volumes a grade can switch to.
 */
public class PaperVolumePoc {

    public Request buildRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "resource.paper.getpapervolumelist");
        // The anonymous TypeToken keeps the list's element type for parsing; List.class alone
        // would lose it.
        return new ApiRequest<List<PaperVolumeEntity>>(new TypeToken<List<PaperVolumeEntity>>() {}).requestDefault(params);
    }
}
