/*
 * Builds the parameterless request for the menu icon configuration, decoded as a list of
 * IconConfigEntity. getMenuInfo is an instance method, so it is reached through execute or an
 * instance of this class.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class MenuInfoRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getMenuInfo();
    }


    public Request getMenuInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "appmenu.menu.getmenuinfo");
        return new ApiRequest<List<IconConfigEntity>>(new TypeToken<List<IconConfigEntity>>(){}).requestDefaultG(params);
    }
}
