/*
 * Requests a courseware's lit star pages from one body entity and reads the reply as a
 * PPTGetStarResponseEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.courseware.entity.PPTGetStarResponseEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 课件已点亮的星星页（PPTGetStarEntity）
 */
public class PPTGetStarRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        // Null fields of args[0] are left out of the parameters rather than sent as null.
        java.util.HashMap<String, Object> params = BodyParams.of("courseware.star.getstarpages", args[0]);
        return new ApiRequest<>(PPTGetStarResponseEntity.class).requestDefault(params);
    }
}
