/*
 * Builds the call that fetches the details of one Chinese character resource by its numeric id.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordInfo;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class ChineseWordDetailRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // args[0] must be a boxed Integer resource id; any other type throws ClassCastException.
        return getChineseWordDetail(((Integer) args[0]).intValue());
    }

    /**
     * 获取生字详情
     */
    public static Request getChineseWordDetail(int resId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        // The key here is plain "id", not a subject-qualified name like the other id keys in this
        // package.
        params.put("id", resId);
        params.put("op_path", "cn.book.getcnwordinfo");
        // This request is sent through requestChineseBook rather than requestDefault, so it
        // follows that method's routing.
        return new ApiRequest<ChineseWordInfo>(ChineseWordInfo.class).requestChineseBook(params);
    }

}
