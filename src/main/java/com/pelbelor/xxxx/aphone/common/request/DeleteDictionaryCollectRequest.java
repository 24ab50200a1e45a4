/*
 * Builds the call that removes a dictionary entry from the user's collection. It takes the same
 * two inputs as the add call, a word id and a subject id, and differs only in the operation path.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class DeleteDictionaryCollectRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // As in the add request, args[0] is the String word id and args[1] a boxed Integer subject
        // id.
        return deleteDictionaryCollect((String) args[0], ((Integer) args[1]).intValue());
    }

    /**
     * 删除词典收藏
     */
    public static Request deleteDictionaryCollect(String wordId, int subjectId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("word_id", wordId);
        params.put("subject_id", subjectId);
        params.put("op_path", "collect.dictionary.deletecollect");
        // The reply is typed only as Object, because no result fields are read from it here.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken).requestDefault(params);
    }
}
