/*
 * Builds the menu-list request, whose only parameter is the operation path. The answer's data is
 * parsed as a list of MenuInfo, each carrying its second-level menus.
 */
package com.pelbelor.xxxx.aphone.qiaokao.poc;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request;

/**
 * The request of the study home's menus and their second-level menus.
 */
public class MenuListPoc {

    public Request buildRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "app.menu.getmenulist");
        // An anonymous TypeToken subclass keeps the generic List<MenuInfo> type at runtime, which
        // a plain class literal cannot express.
        return new ApiRequest<List<MenuInfo>>(new TypeToken<List<MenuInfo>>() {}).requestDefault(params);
    }
}
