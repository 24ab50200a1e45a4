/*
 * Builds the parameterless request for the unread message count, decoded as MessageEn.MsgReadInfo.
 * Like MessageListRequest, it is sent through requestDefaultC, so both message calls share that
 * sending method.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class UnreadMessageCountRequest extends BaseRequest {

    @Override
    public Request execute(Object... params) {
        return getUnreadMessageCount();
    }

    public static Request getUnreadMessageCount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "message.notify.getunreadmessagecount");
        return new ApiRequest<MessageEn.MsgReadInfo>(new TypeToken<MessageEn.MsgReadInfo>() {
        }).requestDefaultC(params);
    }

}
