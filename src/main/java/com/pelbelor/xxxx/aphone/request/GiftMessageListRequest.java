/*
 * Fetches one page of gift messages for a given type, 20 per page, parsed as
 * List<StudentMessageEntity>.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取礼物收发列表
 */

public class GiftMessageListRequest extends BaseRequest{

    public static Request getGiftMessageList(int type,int page){
        HashMap<String,Object> params=new HashMap<>();
        params.put("type",type);
        params.put("page_no",page);
        params.put("page_size",20);//每次最多获取20条
        // The parameters and entity type match the class message list; only this op_path differs.
        params.put("op_path", "mall.gift.getmessagelist");
        TypeToken<List<StudentMessageEntity>> t=new TypeToken<List<StudentMessageEntity>>(){};
        ApiRequest request=new ApiRequest<List<StudentMessageEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // Expects an Integer type and then an Integer page. A wrong count or type of argument
        // throws before any request is built.
        return getGiftMessageList((Integer) args[0],(Integer) args[1]);
    }
}
