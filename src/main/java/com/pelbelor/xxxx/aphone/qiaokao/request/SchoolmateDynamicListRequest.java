/*
 * Builds one page of the schoolmate feed from a page number and page size. The answer is parsed
 * into a list of QuickMultipleEntity.StudyDynamicEntity.
 */
package com.pelbelor.xxxx.aphone.qiaokao.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 同学圈的动态列表（页码, 每页条数）
 */
public class SchoolmateDynamicListRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", args[0]);
        // The arguments are positional: swapping them would send the page size as page_no. For
        // example, (2, 20) asks for page 2 with 20 entries per page.
        params.put("page_size", args[1]);
        params.put("op_path", "schoolmate.circle.getdynamiclist");
        return new ApiRequest<>(new TypeToken<List<QuickMultipleEntity.StudyDynamicEntity>>() {}).requestDefault(params);
    }
}
