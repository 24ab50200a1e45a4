/*
 * Fetches the list of new characters tied to a numeric se_id, with stroke-order data per entry.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderUnitCharEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWordBySeIdRequest extends BaseRequest {
    /**
     * Builds the map with se_id and the operation path. It is sent through requestChineseBook, the
     * same route the character-detail request uses.
     */
    public static Request getNewWordsBySeId(int seId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("se_id", seId);
        params.put("op_path", "cn.book.getcnnewwordbyseid");

        // The reply is a list of StrokeOrderUnitCharEntity, so a TypeToken keeps the element type.
        TypeToken<List<StrokeOrderUnitCharEntity>> typeToken = new TypeToken<List<StrokeOrderUnitCharEntity>>() {
        };
        return new ApiRequest<List<StrokeOrderUnitCharEntity>>(typeToken).requestChineseBook(params);
    }

    @Override
    public Request createRequest(Object... args) {
        // createRequest only unboxes args[0] as the se_id.
        return getNewWordsBySeId(((Integer) args[0]).intValue());
    }
}
