/*
 * Builds a filtered homework list page, twenty per page, decoded as a list of HomeworkInfoEntity.
 * The caller chooses a finish status, a page number and an on-time status.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class SimpleHomeworkListRequest extends BaseRequest {
    public static final int PAGE_SIZE = 20;

    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;

    public static final int TIME_ZERO = 0;
    public static final int TIME_ONE = 1;
    public static final int TIME_TWO = 2;

    @Override
    public Request execute(Object... params) {
        // Argument order is finish status, page number, on-time status, matching the method's
        // parameters. The STATUS_ values 0 and 1 and the TIME_ values 0 to 2 are declared here,
        // but the ints received are sent without being checked against them.
        return getSimpleHomeworkList((int) params[0], (int) params[1],(int) params[2]);
    }
    /**
     * 前端根据自定义条件来请求接口获取列表
     */

    public Request getSimpleHomeworkList(int finishedStatus, int pageNo,int on_time_status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", pageNo);
        params.put("finish_status", finishedStatus);
        params.put("on_time_status", on_time_status);
        params.put("page_size", PAGE_SIZE);
        params.put("op_path", "exercise.shomework.getsimplehomeworklist");
        return new ApiRequest<List<HomeworkInfoEntity>>(new TypeToken<List<HomeworkInfoEntity>>() {
        }).requestDefaultG(params);
    }
}
