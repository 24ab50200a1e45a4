/*
 * Builds the oral-service request for one page of PK history records, parsed as a single
 * LessonPkRecordEntity.
 */
package com.pelbelor.xxxx.aphone.english.oral.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPkRecordEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * description ：获取PK历史记录列表
 */


public class PkHistoryFetch extends BaseRequest {
    @Override
    public Request createRequest(Object... params) {
        return getPkHistory((int) params[0]);
    }

    public static Request getPkHistory(int page_no) {
        final Map<String, Object> param = new HashMap<>();
        param.put("page_no", page_no);
        // The page size is fixed at 20, so callers cannot change it and move through the history
        // only by page_no.
        param.put("page_size", 20);
        param.put("op_path", "oral.spokenmanager.getpkhistory");

        TypeToken<LessonPkRecordEntity> typeToken = new TypeToken<LessonPkRecordEntity>() {
        };
        return new ApiRequest<>(typeToken).oralRequest(param);
    }
}
