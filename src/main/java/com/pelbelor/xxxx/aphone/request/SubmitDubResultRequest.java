package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Submits a finished dubbing of a course resource (the dubbing's id) as the resource's homework result.
 */
public class SubmitDubResultRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... objs) {
        return submitDubResult((CourseResourceEntity) objs[0], (int) objs[1]);
    }

    public static Request submitDubResult(CourseResourceEntity resource, int dubId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("catalog_id", resource.catalog_id);
        params.put("module_id", resource.module_id);
        params.put("homework_id", resource.homework_id);
        params.put("homework_item_type", resource.homework_item_type);
        params.put("dub_id", dubId);
        params.put("op_path", "exercise.shomework.submithomeworkdubresult");
        return new ApiRequest<CourseGoldEntity>(CourseGoldEntity.class).requestDefaultG(params);
    }
}
