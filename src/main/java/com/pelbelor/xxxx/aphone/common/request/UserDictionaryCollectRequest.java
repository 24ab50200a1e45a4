package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.DictionaryCollectEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the words the user collected in the dictionary.
 */
public class UserDictionaryCollectRequest extends BaseRequest {

    /** args: subject id, page index, page size (Integers). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", args[0]);
        params.put("page_no", args[1]);
        params.put("page_size", args[2]);
        params.put("op_path", "collect.dictionary.getusercollectlist");
        return new ApiRequest<List<DictionaryCollectEntity>>(new TypeToken<List<DictionaryCollectEntity>>() {
        }).requestDefaultG(params);
    }
}
