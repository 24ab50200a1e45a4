/*
 * Builds the request for the user's ranking on one dubbing material, keyed by material id, with
 * the reply parsed into a DubDetailEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubDetailEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：通过素材ID获取用户排名情况
 */

public class DubRankByMaterialRequest extends BaseRequest {

    /**
     * This is an instance method, unlike the static builders in the sibling requests, so callers
     * need an instance; build calls it on this.
     */
    public Request getDubRankByMaterialId(int mateiralId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("material_id", mateiralId);
        params.put("op_path", "course.dub.getrankbymaterialid");

        TypeToken<DubDetailEntity> mToken = new TypeToken<DubDetailEntity>() {
        };

        ApiRequest<DubDetailEntity> mListRequest = new ApiRequest<>(mToken);

        return mListRequest.requestDefaultG(params);
    }

    @Override
    public Request build(Object... params) {
        // params[0] is cast to Integer and unboxed, so a null argument throws
        // NullPointerException.
        return getDubRankByMaterialId((Integer) params[0]);
    }

}
