/*
 * Builds the paged request for the user's collected dictation resources in one subject. The static
 * getCollectDictationList places the subject id, page number and page size into the parameter map
 * with the operation path. createRequest is a thin adapter that unboxes three Integer arguments in
 * that exact order.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.LWCollectResourceEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectDictationListRequest extends BaseRequest {

    /**
     * 查询收藏的听写列表信息
     */
    public static Request getCollectDictationList(int subjectId, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subjectId);
        // Paging values are sent as given, with no range check. Zero or negative values reach the
        // request unchanged.
        params.put("page_no", pageNum);
        params.put("page_size", pageSize);
        params.put("op_path", "collect.dictation.getusercollectlist");
        // The reply is a list, so a TypeToken is needed to keep the element type
        // LWCollectResourceEntity, which erasure would otherwise lose.
        TypeToken<List<LWCollectResourceEntity>> typeToken = new TypeToken<List<LWCollectResourceEntity>>() {
        };
        return new ApiRequest<List<LWCollectResourceEntity>>(typeToken).requestDefault(params);
    }

    @Override
    public Request createRequest(Object... args) {
        // Argument order is subject id, page number, page size; swapping the last two silently
        // requests a different page.
        return getCollectDictationList(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
    }
}
