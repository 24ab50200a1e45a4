/*
 * Builds the call that adds a digital textbook to the user's collection for one subject.
 * createRequest unboxes the caller's arguments and passes them to the static addCollectBook. That
 * method puts both ids and the operation path into a parameter map and sends it through
 * ApiRequest.requestDefault.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class AddCollectBookRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // Order is fixed: args[0] is the subject id and args[1] the book id. A missing, null or
        // non-Integer entry fails here with a runtime exception.
        return addCollectBook(((Integer) args[0]).intValue(), ((Integer) args[1]).intValue());
    }

    /**
     * 收藏同步教材
     */
    public static Request addCollectBook(int subjectId, int bookId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", subjectId);
        params.put("book_id", bookId);
        params.put("op_path", "resource.digitalbook.addcollectbook");
        // The anonymous subclass keeps the generic type at runtime, and the reply is typed only as
        // Object.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<Object>(typeToken).requestDefault(params);
    }
}
