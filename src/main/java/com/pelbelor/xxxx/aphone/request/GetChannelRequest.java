/*
 * Builds a parameterless request for the channel list, parsed as a list of ChannelEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ChannelEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取渠道列表
 */

public class GetChannelRequest extends BaseRequest {
    public static Request getChannel() {

        HashMap<String, Object> map = new HashMap<>();
        // This map carries an op key rather than op_path, yet it is still sent through
        // requestByOpPath.
        map.put("op", "Channel.GetChannel");
        TypeToken<List<ChannelEntity>> typeToken = new TypeToken<List<ChannelEntity>>() {
        };
        return new ApiRequest(typeToken).requestByOpPath(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getChannel();
    }
}
