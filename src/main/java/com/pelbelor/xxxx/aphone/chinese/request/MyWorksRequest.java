/*
 * Builds one page of a user's Chinese works, keyed by page number and uid and parsed into
 * SentenceWorkListEntity.
 */
package com.pelbelor.xxxx.aphone.chinese.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorkListEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class MyWorksRequest extends BaseRequest {
    public static Request createRequest(int page_no, int uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", page_no);
        params.put("uid", uid);
        // The page size is fixed at 20, so paging callers can only advance page_no and cannot ask
        // for a different page length.
        params.put("page_size", 20);
        params.put("subject_id", SubjectEnum.CHINESE.getSubjectId());
        params.put("op_path", "cn.sentence.getmyworks");
        TypeToken<SentenceWorkListEntity> token = new TypeToken<SentenceWorkListEntity>() {
        };
        return new ApiRequest<SentenceWorkListEntity>(token).requestServerP(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The order is page number, then uid, and both must be Integers.
        return createRequest((int) objects[0], (int) objects[1]);
    }
}
