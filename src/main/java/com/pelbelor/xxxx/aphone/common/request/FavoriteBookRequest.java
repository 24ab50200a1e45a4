/*
 * Requests the user's favourite books with no arguments. The reply is read only as a plain Object,
 * so callers must interpret its structure themselves.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The books the user marked as favourites.
 */
public class FavoriteBookRequest extends BaseRequest {

    /** Takes no arguments. */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the operation path is sent, so args is never read.
        params.put("op_path", "collect.book.getfavoritebooks");
        return new ApiRequest<Object>(new TypeToken<Object>() {
        }).requestDefaultG(params);
    }
}
