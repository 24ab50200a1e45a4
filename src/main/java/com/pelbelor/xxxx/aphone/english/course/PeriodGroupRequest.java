/*
 * Builds the request for the groups of one period of a lesson, parsed as a list of
 * OutwardPeriodGroupEntity. It then attaches a listener that writes the requested period onto each
 * group once the response arrives. buildRequest unpacks two ints and forwards them.
 */
package com.pelbelor.xxxx.aphone.english.course;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 获取环节组
 */
public class PeriodGroupRequest extends BaseRequest
{

    /**
     * @param lesson_id 课程ID
     * @param period_id 环节ID
     */
    public static Request getPeriodGroups(final int lesson_id, final int period_id) {
        Map<String, Object> p = new HashMap<>();
        p.put("lesson_id", lesson_id);
        p.put("period_id", period_id);
        p.put("op_path", "course.extend.getgroupdata");
        TypeToken<List<OutwardPeriodGroupEntity>> typeToken = new TypeToken<List<OutwardPeriodGroupEntity>>() {
        };
        ApiRequest<List<OutwardPeriodGroupEntity>> paramsRequest = new ApiRequest<>(typeToken);
        Request request = paramsRequest.requestDefaultG(p);
        // The listener writes period_id onto every returned group, so each entity carries the
        // period it was requested for, whatever the payload held. A null data list is skipped, and
        // the unchecked cast assumes the data has the list type the TypeToken gives.
        request.setRequestListener(new Request.RequestListener() {
            @Override
            public void requestCompleted(Response response) {
                if (response.getData() != null) {
                    for (OutwardPeriodGroupEntity entity : (List<OutwardPeriodGroupEntity>) response.getData()) {
                        entity.period_id = period_id;
                    }
                }
            }
        });
        return request;
    }

    @Override
    public Request buildRequest(Object... params) {
        // Order matters: params[0] is the lesson and params[1] the period. Fewer than two elements
        // throw ArrayIndexOutOfBoundsException.
        return getPeriodGroups((int) params[0], (int) params[1]);
    }
}
