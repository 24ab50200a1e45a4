/*
 * Builds the request for sharing a dubbing record, sending the record id with a client
 * identification string and expecting a plain String in reply.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：分享
 */

public class DubShareRecordRequest extends BaseRequest {

    /**
     * materialId is sent under dub_id and identification under client_sign; both go in unchanged.
     */
    public Request getShareDubRecord(int materialId, String identification) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dub_id", materialId);
        params.put("client_sign", identification);
        params.put("op_path", "course.dub.getsharedubrecord");

        TypeToken<String> mToken = new TypeToken<String>() {
        };

        ApiRequest<String> mListRequest = new ApiRequest<>(mToken);

        return mListRequest.requestDefaultG(params);
    }

    @Override
    public Request build(Object... params) {
        // Expects an Integer, then a String. A null first argument throws NullPointerException on
        // unboxing.
        return getShareDubRecord((Integer) params[0], (String) params[1]);
    }

}
