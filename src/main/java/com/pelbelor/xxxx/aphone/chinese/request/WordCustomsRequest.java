/*
 * Builds the request for the word customs list of one book, keyed by book_id and parsed into
 * RspWordCustomsList.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspWordCustomsList;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class WordCustomsRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the first argument is read, and any extra arguments are ignored.
        params.put("book_id", objects[0]);
        params.put("op_path", "cn.book.getwordcustomslist");
        TypeToken typeToken = new TypeToken<RspWordCustomsList>() {
        };
        return new ApiRequest(typeToken).requestServerP(params);
    }
}
