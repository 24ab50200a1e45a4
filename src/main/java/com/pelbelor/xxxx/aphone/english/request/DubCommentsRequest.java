/*
 * Builds a paged request for a dub's comments, parsed as a list of DubCommentEntity. The caller
 * chooses the dub and the page number.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubCommentEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * <p>
 * desc   : 获取评论列表（回复列表）
 * <p/>
 */

public class DubCommentsRequest extends BaseRequest {

    public static Request buildDubCommentsRequest(int dubId, int pageNo) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("dub_id", dubId);
        params.put("page_no", pageNo);
        // The page size is fixed at 20, so callers choose only which page to load, and each reply
        // holds at most that many entries if the server honours it.
        params.put("page_size", 20);

        params.put("op_path", "course.dub.getdubcomments");

        TypeToken<List<DubCommentEntity>> typeToken = new TypeToken<List<DubCommentEntity>>() {
        };
        return new ApiRequest<>(typeToken)
                .requestDefaultG(params);
    }

    @Override
    public Request buildRequest(Object... objects) {
        // Expects an Integer dub id followed by an Integer page number.
        return buildDubCommentsRequest((int) objects[0], (int) objects[1]);
    }
}
