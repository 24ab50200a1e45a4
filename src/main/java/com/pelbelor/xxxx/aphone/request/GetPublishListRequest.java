/*
 * Builds a parameterless request for the publisher list, parsed as a list of PublishEntity and
 * sent with requestDefaultQ; createRequest ignores any arguments it is given.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.PublishEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取出版社列表
 */

public class GetPublishListRequest extends BaseRequest {
    public static Request getPublishList() {
        HashMap<String, Object> map = new HashMap<>();
        // Only op_path is sent, so the list is not narrowed by grade or volume.
        map.put("op_path", "resource.book.getpublishlist");
        TypeToken<List<PublishEntity>> typeToken = new TypeToken<List<PublishEntity>>() {
        };
        return new ApiRequest(typeToken).requestDefaultQ(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        return getPublishList();
    }
}
