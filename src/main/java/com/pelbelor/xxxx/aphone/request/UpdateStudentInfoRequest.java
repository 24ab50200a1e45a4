/*
 * Updates one student profile field by key, value and remark, then rewrites the reply so callers
 * receive the cached user object. A listener on the built request copies the server's UserEntity
 * fields into OwnApplicationLike's user info. It then replaces the response data with that shared
 * instance, so the cached profile and the reply are the same object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class UpdateStudentInfoRequest extends BaseRequest {

    public static Request updateStudentInfo(final String key, String value, String remark) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("key", key);
        map.put("value", value);
        map.put("remark", remark);
        map.put("op_path", "information.userinfo.updatestudentinfo");
        // Keys are matched after trimming and ignoring case, so " Grade_ID " gives type 1 and
        // "real_name" gives type 0; a null key throws here.
        if(key.trim().equalsIgnoreCase("school_id") || key.trim().equalsIgnoreCase("grade_id")){
            map.put("type", 1);
        }
        else{
            map.put("type", 0);
        }

        Request request = new ApiRequest<UserEntity>(UserEntity.class).requestDefault(map);
        request.setRequestListener(new Request.RequestListener(){

            @Override
            public void onResponse(Response response) {
                // The response data is cast to the UserEntity that requestDefault was told to
                // parse.
                UserEntity entity = (UserEntity)response.getData();
                UserEntity userInfo = OwnApplicationLike.getUserInfo();
                // If either object is null nothing is copied: with no cached user the data becomes
                // null, and with no entity the unchanged cached user is returned.
                if(userInfo != null && entity != null){
                    userInfo.user_id = entity.user_id;
                    userInfo.avatar_id = entity.avatar_id;
                    userInfo.avatar_url = entity.avatar_url;
                    userInfo.real_name = entity.real_name;
                    userInfo.sex = entity.sex;
                    userInfo.birthday = entity.birthday;
                    userInfo.birthday_str = entity.birthday_str;
                    userInfo.phone = entity.phone;
                    // class_info and books are assigned by reference, so the cached user and the
                    // parsed entity share those objects.
                    userInfo.class_info = entity.class_info;
                    userInfo.books = entity.books;
                    userInfo.province_code = entity.province_code;
                    userInfo.province_name = entity.province_name;
                    userInfo.city_code = entity.city_code;
                    userInfo.city_name = entity.city_name;
                    userInfo.area_code = entity.area_code;
                    userInfo.area_name = entity.area_name;
                }
                // Only the fields copied above change; callers reading the data get the cached
                // instance, not the parsed entity.
                response.setData(userInfo);

            }
        });

        return request;
    }

    @Override
    public Request createRequest(Object... objects) {
        return UpdateStudentInfoRequest.updateStudentInfo((String) objects[0], (String) objects[1], (String) objects[2]);
    }
}
