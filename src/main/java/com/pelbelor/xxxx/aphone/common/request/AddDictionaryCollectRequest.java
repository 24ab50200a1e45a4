/*
 * Builds the call that adds a dictionary entry to the user's collection. createRequest unpacks a
 * word id and a subject id and passes them to the static addDictionaryCollect. That method sends
 * both ids with the operation path through ApiRequest.requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class AddDictionaryCollectRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // The word id is a String and is cast directly. The subject id must be a boxed Integer;
        // passing null there throws when it is unboxed.
        return addDictionaryCollect((String) args[0], ((Integer) args[1]).intValue());
    }

    /**
     * 收藏词典
     */
    public static Request addDictionaryCollect(String wordId, int subjectId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("word_id", wordId);
        params.put("subject_id", subjectId);
        params.put("op_path", "collect.dictionary.addcollect");
        // No structured reply is expected, so the result type is plain Object.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken).requestDefault(params);
    }
}
