package com.pelbelor.xxxx.aphone.qiaokao.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request;

/**
 * The request of the menu state: which menu layout the study home shows.
 */
public class MenuStatusPoc {

    public Request buildRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "app.menu.getmenustatus");
        return new ApiRequest<Integer>(new TypeToken<Integer>() {}).requestDefault(params);
    }
}
