/*
 * Builds one page of the homework list, fifteen per page, decoded as a list of HomeworkInfoEntity.
 * It mirrors FinishedHomeworkRequest apart from the operation path.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class HomeworkListRequest extends BaseRequest {
    public static final int PAGE_SIZE = 15;

    @Override
    public Request execute(Object... params) {
        // The single argument is the page number, cast to Integer and unboxed, so null or a Long
        // throws.
        return getHomeworkList((int) params[0]);
    }

    public static Request getHomeworkList(int pageNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", pageNo);
        params.put("page_size", PAGE_SIZE);
        params.put("op_path", "exercise.shomework.getnewhomeworklist");

        return new ApiRequest<List<HomeworkInfoEntity>>(new TypeToken<List<HomeworkInfoEntity>>() {
        }).requestDefaultM(params);
    }
}
