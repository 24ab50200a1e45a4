/*
 * Builds a request that posts a comment on a dub. It sends the comment text and dub id, and the
 * reply is parsed as a plain Object because no typed result is needed.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 添加（回复）评论
 */

public class DubCommentAddRequest extends BaseRequest {

    public static Request buildAddCommentRequest(int dubId, String content) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // content goes out as given; this builder does no length, empty or null check.
        params.put("content", content);
        params.put("dub_id", dubId);

        params.put("op_path", "course.dub.adddubcomment");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // Expects an Integer dub id followed by a String comment.
        return buildAddCommentRequest((int) objects[0], (String) objects[1]);
    }
}
