/*
 * Submits an uploaded image's height, width and URL, with a subject id, for AI correction, and
 * parses the response as AiUploadEntity. buildRequest passes the first three arguments through
 * untyped and unboxes the fourth as subject_id, which must be a non-null Integer.
 */
package com.pelbelor.xxxx.aphone.english.requests.ai;

import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiUploadEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class UploadImageRequest extends BaseRequest {


    @Override
    public Request buildRequest(Object... params) {
        return buildUpload(params[0], params[1], params[2], (int) params[3]);
    }

    public Request buildUpload(Object image_height, Object image_width, Object image_url, int subject_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("image_height", image_height);
        params.put("image_width", image_width);
        params.put("image_url", image_url);
        params.put("subject_id", subject_id);
        params.put("op_path", "zxf.aicorrect.submitaiimage");
        return new ApiRequest<>(AiUploadEntity.class).withParams(params);
    }
}
