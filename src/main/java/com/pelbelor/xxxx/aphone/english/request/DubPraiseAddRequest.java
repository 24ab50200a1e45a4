/*
 * Builds a request that submits praise for a set of dubs. It sends the catalog, material and
 * module ids along with the dub id list and the status list, and parses the reply as a plain
 * Object.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 点赞
 */

public class DubPraiseAddRequest extends BaseRequest {

    public static Request buildAddPraiseRequest(int catalogId, ArrayList<Integer> dubId, ArrayList<Integer> status, int materialId, int moduleId) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("catalog_id", catalogId);
        // Both lists go out as the ArrayList objects the caller passed; this builder does not
        // check that their lengths match.
        params.put("dub_ids", dubId);
        params.put("status", status);
        params.put("material_id", materialId);
        params.put("module_id", moduleId);
        // Paging is fixed at page 0 with 20 entries and cannot be changed by callers.
        params.put("page_no", 0);
        params.put("page_size", 20);
        params.put("op_path", "course.dub.adddubpraise");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // Unchecked casts: objects[1] and objects[2] must be ArrayLists of Integer, and
        // objects[0], objects[3] and objects[4] must be Integers.
        return buildAddPraiseRequest((int) objects[0], (ArrayList<Integer>) objects[1], (ArrayList<Integer>) objects[2], (int) objects[3], (int) objects[4]);
    }

}
