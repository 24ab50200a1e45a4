/*
 * Builds the call that fetches detailed character data for a set of words in one subject.
 * createRequest unboxes args[0] as the subject id and passes args[1] through untouched as the word
 * list.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrokeOrderDetailRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        return getStrokeOrderDetail(((Integer) params[0]).intValue(),params[1]);
    }

    /**
     * wordList is typed as Object, so whatever collection or string the caller supplies goes into
     * the map as is. No type check or conversion happens here.
     */
    public static Request getStrokeOrderDetail(int subjectId,Object wordList){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("subject_id",subjectId);
        map.put("word_list",wordList);
        map.put("op_path","ketangbao.wordinfo.getwordinfodetail");
        // The reply is a list of StrokeOrderEntity held by a TypeToken.
        TypeToken<List<StrokeOrderEntity>> typeToken = new TypeToken<List<StrokeOrderEntity>>(){};
        return new ApiRequest<List<StrokeOrderEntity>>(typeToken).requestDefault(map);
    }
}
