/*
 * Builds the parameterless request for the menu version. The reply is decoded as a plain Object,
 * so callers must inspect or cast whatever Gson produces.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class MenuVersionRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getMenuVersion();
    }


    public Request getMenuVersion() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "appmenu.menu.getmenuversion");
        return new ApiRequest<Object>(new TypeToken<Object>(){}).requestDefaultG(params);
    }
}
