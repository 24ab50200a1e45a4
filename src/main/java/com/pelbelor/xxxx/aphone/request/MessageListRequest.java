/*
 * Builds one page of notification messages of a given message type, twenty per page, decoded as a
 * list of MessageEn and sent through requestDefaultC.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class MessageListRequest extends BaseRequest {

    public static final int PAGE_SIZE = 20;

    @Override
    public Request execute(Object... params) {
        return getMessageList((int) params[0], (int) params[1]);
    }

    public static Request getMessageList(int addTime, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message_type", type);
        // The key type is fixed at 2 on every call, separate from the caller's message type, which
        // is sent as message_type.
        params.put("type", 2);
        // Paging uses the caller's add_time value rather than a page number.
        params.put("add_time", addTime);
        params.put("page_size", PAGE_SIZE);
        params.put("op_path", "message.notify.getmessage");
        return new ApiRequest<List<MessageEn>>(new TypeToken<List<MessageEn>>() {
        }).requestDefaultC(params);
    }

}
