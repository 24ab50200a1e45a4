/*
 * Builds the call that removes several collected textbooks from one subject in a single request.
 * createRequest passes a subject id and a list of book ids to the static removeCollectBooks. That
 * method places the list object itself into the map under book_ids.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveCollectBooksRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // The cast to List<Integer> is unchecked: only the List type is verified at runtime, and
        // element types are not checked here.
        return removeCollectBooks(((Integer) args[0]).intValue(), (List<Integer>) args[1]);
    }

    /**
     * 删除收藏同步教材
     */
    public static Request removeCollectBooks(int subjectId, List<Integer> bookIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subjectId);
        // The list is sent as given; an empty list still produces a request.
        params.put("book_ids", bookIds);
        params.put("op_path", "resource.digitalbook.removecollectbooks");
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken).requestDefault(params);
    }

}
