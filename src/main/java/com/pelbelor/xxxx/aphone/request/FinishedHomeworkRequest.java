/*
 * Builds one page of finished homework, fifteen entries per page, decoded as a list of
 * HomeworkInfoEntity and sent through requestDefaultM.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class FinishedHomeworkRequest extends BaseRequest {
    public static final int PAGE_SIZE = 15;

    @Override
    public Request execute(Object... params) {
        // Only the page number comes from the arguments. The page size sent is always PAGE_SIZE.
        return getFinishedHomeworkList((int) params[0]);
    }

    public static Request getFinishedHomeworkList(int pageNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", pageNo);
        params.put("page_size", PAGE_SIZE);
        params.put("op_path", "exercise.shomework.getnewhomeworkfinishedlist");

        return new ApiRequest<List<HomeworkInfoEntity>>(new TypeToken<List<HomeworkInfoEntity>>() {
        }).requestDefaultM(params);
    }
}
