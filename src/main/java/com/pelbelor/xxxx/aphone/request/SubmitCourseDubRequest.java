package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits a finished dubbing of a course resource (the dubbing's id) as the course's study result.
 */
public class SubmitCourseDubRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitCourseDub((CourseResourceEntity) objs[0], (int) objs[1]);
    }

    public static Request submitCourseDub(CourseResourceEntity resource, int dubId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("catalog_id", resource.catalog_id);
        params.put("module_id", resource.module_id);
        params.put("dub_id", dubId);
        params.put("op_path", "course.inner.submitcoursedubresult");
        return new ApiRequest<CourseGoldEntity>(CourseGoldEntity.class).requestDefaultG(params);
    }
}
