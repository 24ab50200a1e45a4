/*
 * Deletes AI records listed by id, sent to the endpoint named in op_path; the two constants cover
 * dictation records and perception records. The arguments are type, the id list, op_path and
 * subject_id. The response is declared as a List of AbcBookListEntity.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcBookListEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class DeleteRecordRequest extends BaseRequest {

    public static final String DELETE_DICTATION_PATH = "zxf.checkworddictation.deleteairecord";//拍照听写的删除
    public static final String DELETE_AICORRECT_PATH = "zxf.aicorrect.deleteairecord";//感知删除


    @Override
    public Request buildRequest(Object... params) {
        // The cast to List<Integer> is unchecked: generics are erased, so the element types are
        // not verified at this point.
        return buildDelete((Integer) params[0], (List<Integer>) params[1], (String) params[2],
                (int) params[3]);
    }


    public Request buildDelete(int type, List<Integer> idList, String op_path, int subject_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id_list", idList);
        // subject_id is sent only for the perception path; for the dictation path it is dropped. A
        // null op_path throws NullPointerException here.
        if (op_path.equals(DELETE_AICORRECT_PATH)) {
            params.put("subject_id", subject_id);
        }
        params.put("op_path", op_path);
        TypeToken<List<AbcBookListEntity>> entityToken = new TypeToken<List<AbcBookListEntity>>() {
        };
        return new ApiRequest<>(entityToken).withParams(params);

    }

}
