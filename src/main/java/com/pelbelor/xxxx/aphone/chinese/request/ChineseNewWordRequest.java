/*
 * Builds the server request that fetches a section's new-word data by se_id and parses it into
 * RspChineseNewWord.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseNewWord;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ChineseNewWordRequest extends BaseRequest {

    private Request createRequest(int se_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("se_id", se_id);
        params.put("op_path", "cn.book.getcnnewword");
        TypeToken<RspChineseNewWord> token = new TypeToken<RspChineseNewWord>() {
        };
        return new ApiRequest<RspChineseNewWord>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The first argument must be an Integer: a missing one throws
        // ArrayIndexOutOfBoundsException, and a null or non-Integer value fails at this cast.
        return createRequest((int) objects[0]);
    }
}
