/*
 * Removes collected dictation words for a subject by sending their ids under "word_id_list"; the
 * response is untyped.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class DeleteCollectRequest extends BaseRequest {

    public static Request deleteCollect(int subject_id, List<Integer> ids) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subject_id);
        // The list goes in as given; nothing here rejects an empty or null list.
        params.put("word_id_list", ids);
        params.put("op_path", "collect.dictation.deletecollect");
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        ApiRequest request = new ApiRequest<Object>(type);
        return request.requestDefaultG(params);
    }


    @Override
    public Request createRequest(Object... objs) {
        // objs[0] is an Integer unboxed to the subject id, and objs[1] is the list of word ids.
        return deleteCollect((int) objs[0], (List<Integer>) objs[1]);
    }
}
