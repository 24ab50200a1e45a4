/*
 * Requests the category and level list with a map that holds only the op path, and parses the
 * reply into a list of ABCTimeBookLevelEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

//分类、等级接口
public class GetAbcCatsRequest extends BaseRequest {

    public Request getAbcCats() {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("op_path", "abctime.book.getabccats");

        // The anonymous TypeToken subclass keeps the generic List element type, so Gson can build
        // typed entities rather than raw maps.
        TypeToken<List<ABCTimeBookLevelEntity>> type = new TypeToken<List<ABCTimeBookLevelEntity>>() {
        };
        return new ApiRequest<List<ABCTimeBookLevelEntity>>(type).requestDefaultG(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Ignores any arguments passed in.
        return GetAbcCatsRequest.this.getAbcCats();
    }
}
