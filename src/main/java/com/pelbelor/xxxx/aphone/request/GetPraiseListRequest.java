/*
 * Builds a paged request for a user's praise list, sized by every_group_count and group_count,
 * parsed as a list of PirseUserInfoEntity via requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.PirseUserInfoEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取分页点赞列表
 * 参数user_id 与every_group_count group_count
 */
public class GetPraiseListRequest extends BaseRequest {
    public static Request getPraiseList(long userId, int everyGroupCount, int groupCount) {
        //获取点赞列表
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("every_group_count", everyGroupCount);
        map.put("group_count", groupCount);
        map.put("op_path", "oral.spokenmanager.getpraiselist");
        TypeToken<List<PirseUserInfoEntity>> typeToken = new TypeToken<List<PirseUserInfoEntity>>() {
        };
        return new ApiRequest(typeToken).requestDefaultG(map);
    }

    /**
     * The first argument must be a boxed Long and the other two boxed Integers; casting an Integer
     * with (long) throws ClassCastException.
     */
    @Override
    public Request createRequest(Object... objects) {
        //user_id, every_group_count, group_count
        return getPraiseList((long)objects[0],(int)objects[1],(int)objects[2]);
    }
}
