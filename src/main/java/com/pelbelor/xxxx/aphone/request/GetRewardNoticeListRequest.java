/*
 * Builds a parameterless request for the reward notice list, parsed as a list of GlodTaskEntity
 * and sent with requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.GlodTaskEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取奖励公告列表
 *      user_type=1
 */
public class GetRewardNoticeListRequest extends BaseRequest {
    //获取奖励公告列表
    public static Request getRewardNoticeList(){
        HashMap<String,Object> map=new HashMap<>();
        // user_type is always 1, the same fixed value SubmitRewardResultRequest sends.
        map.put("user_type",1);
        map.put("op_path","mall.reward.getnoticelist");
        TypeToken<List<GlodTaskEntity>> typeToken=new TypeToken<List<GlodTaskEntity>>(){};
        return new ApiRequest(typeToken).requestDefaultG(map);

    }

    @Override
    public Request createRequest(Object... objects) {
        return getRewardNoticeList();
    }
}
