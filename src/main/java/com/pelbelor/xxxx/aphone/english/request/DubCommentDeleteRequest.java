/*
 * Builds a request that deletes one comment. It sends the comment id together with the dub it
 * belongs to, and the reply is parsed as a plain Object.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 删除评论
 */

public class DubCommentDeleteRequest extends BaseRequest {

    public static Request buildDeleteCommentRequest(int dubCommentId, int dubId) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Both ids are sent, so callers need the dub id as well as the comment id.
        params.put("dub_comment_id", dubCommentId);
        params.put("dub_id", dubId);
        params.put("op_path", "course.dub.deldubcommentbyid");

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // objects[0] is the comment id and objects[1] is the dub id, both Integers.
        return buildDeleteCommentRequest((int) objects[0], (int) objects[1]);
    }
}
