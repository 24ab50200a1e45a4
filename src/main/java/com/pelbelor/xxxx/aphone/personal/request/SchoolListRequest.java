/*
 * Builds the school list request filtered by city code, area code and a query type, returning a
 * list of ChooseClassEntity. buildRequest unpacks its three arguments in that order.
 */
package com.pelbelor.xxxx.aphone.personal.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * @describe:
 *
 * city_code	String	市代码
 area_code	String	县/区 代码
 branch_type	int	查询类型
 */

public class SchoolListRequest extends BaseRequest {
    public static Request buildSchoolListRequest(String city_code,String area_code,int branch_type){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("city_code", city_code);
        hashMap.put("area_code", area_code);
        hashMap.put("branch_type", branch_type);
        hashMap.put("op_path", "resource.school.getschoolinfo");
        TypeToken<List<ChooseClassEntity>> typeToken = new TypeToken<List<ChooseClassEntity>>() {
        };
        return new ApiRequest<List<ChooseClassEntity>>(typeToken).requestDefaultG(hashMap);
    }

    @Override
    public Request buildRequest(Object... param) {
        // Arguments must be String, String and a boxed Integer; a missing third argument throws
        // ArrayIndexOutOfBoundsException, and a null one throws NullPointerException on unboxing.
        return buildSchoolListRequest((String) param[0],(String) param[1],(int)param[2]);
    }
}
