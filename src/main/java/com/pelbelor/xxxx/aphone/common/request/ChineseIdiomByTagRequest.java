package com.pelbelor.xxxx.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.common.entity.ChineseCategoryUnderWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the idioms under a big tag and one of its sub tags.
 */
public class ChineseIdiomByTagRequest extends BaseRequest {

    /** args: big tag, sub tag (Strings), page index, page size (Integers). */
    @Override
    public Request createRequest(Object... args) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tag", args[0]);
        params.put("sub_tag", args[1]);
        params.put("page_no", args[2]);
        params.put("page_size", args[3]);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "resource.dict.cn.getidiombytag");
        return new ApiRequest<ChineseCategoryUnderWordEntity>(new TypeToken<ChineseCategoryUnderWordEntity>() {
        }).requestDefaultG(params);
    }
}
