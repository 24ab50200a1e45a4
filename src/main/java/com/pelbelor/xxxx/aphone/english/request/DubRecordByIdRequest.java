/*
 * Builds the request for the details of one dubbing record, identified by its dub id, parsing the
 * reply into a UserDubEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：配音记录详情
 */

public class DubRecordByIdRequest extends BaseRequest {

    /**
     * Instance method; the id goes unchanged into dub_id.
     */
    public Request getDubRecordById(int dubId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dub_id", dubId);
        params.put("op_path", "course.dub.getdubrecordbydubid");

        TypeToken<UserDubEntity> mToken = new TypeToken<UserDubEntity>() {
        };

        ApiRequest<UserDubEntity> mListRequest = new ApiRequest<>(mToken);

        return mListRequest.requestDefaultG(params);
    }

    @Override
    public Request build(Object... params) {
        // A null first argument fails on unboxing with NullPointerException.
        return getDubRecordById((Integer) params[0]);
    }
}
