/*
 * Builds the call that asks whether a word is already in the user's dictionary collection.
 * createRequest forwards a word id and a subject id to the static checkDictionaryCollect, which
 * sends them through ApiRequest.requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.CollectStatusEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class CheckDictionaryCollectRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        return checkDictionaryCollect((String) args[0], ((Integer) args[1]).intValue());
    }

    /**
     * 查看字词收藏状态
     */
    public static Request checkDictionaryCollect(String wordId, int subjectId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("word_id", wordId);
        params.put("subject_id", subjectId);
        params.put("op_path", "collect.dictionary.checkusercollect");
        // The result type is a plain class rather than a generic one, so the Class object is
        // enough and no TypeToken is needed.
        return new ApiRequest<CollectStatusEntity>(CollectStatusEntity.class).requestDefault(params);
    }
}
