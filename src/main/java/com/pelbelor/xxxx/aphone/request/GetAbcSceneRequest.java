/*
 * Fetches the books for one category, sending the category id as cid and parsing the reply into a
 * list of AbcBookListEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcBookListEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class GetAbcSceneRequest extends BaseRequest{
    /**
     * Instance method, so createRequest reaches it through this.
     */
    public Request getAbcScene(final int cat_id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cid", cat_id);
        map.put("op_path", "abctime.book.getabcscene");

        TypeToken<List<AbcBookListEntity>> type = new TypeToken<List<AbcBookListEntity>>() {
        };
        return new ApiRequest<List<AbcBookListEntity>>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // A null or non-Integer first argument throws before the map is built.
        return GetAbcSceneRequest.this.getAbcScene((Integer)objects[0]);
    }
}
