/*
 * Fetches one page of class messages of a given type, with the page size fixed at 20, and expects
 * a List<StudentMessageEntity>. execute takes the type and then the page number as two Integer
 * arguments.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 功能描述：获取班级消息列表
 */

public class ClassMessageListRequest extends BaseRequest{
    public static Request getClassMessageList(int type,int page){
        HashMap<String,Object> params=new HashMap<>();
        params.put("type",type);
        // page_no is sent unchanged, so the caller decides which page number comes first and how
        // paging advances.
        params.put("page_no",page);
        params.put("page_size",20);//每次最多获取20条
        params.put("op_path", "group.classmanage.getmessagelist");
        TypeToken<List<StudentMessageEntity>> t=new TypeToken<List<StudentMessageEntity>>(){};
        ApiRequest request=new ApiRequest<List<StudentMessageEntity>>(t);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // The type comes first and the page second. Swapping them still compiles, because both are
        // Integer.
        return getClassMessageList((Integer) args[0],(Integer) args[1]);
    }
}
