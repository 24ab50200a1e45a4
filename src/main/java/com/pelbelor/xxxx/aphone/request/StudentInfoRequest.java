/*
 * Fetches the student's profile as a UserEntity, choosing the endpoint version from the running
 * app's package name, and then patches the parsed result. A listener on the returned Request
 * copies memberInfo from the cached user info onto the new entity. This way, membership data
 * already held locally carries over into the fresh profile.
 */
package com.pelbelor.xxxx.aphone.request;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 功能描述：获取学生信息
 */

public class StudentInfoRequest extends BaseRequest {

    public static Request getStudentInfo() {
        ApiRequest request;
        HashMap<String, Object> params=new HashMap<>();
        Context appContext = OwnApplicationLike.getOauthApplicationContext().getApplicationContext();
        String packageName = appContext.getPackageName();
        // Only these two exact package names get the v4 op_path; every other package gets v3.
        if (packageName.equals("com.pelbelor.hyw.aphone") || packageName.equals("com.pelbelor.yhxx.aphone")) {
            params.put("op_path", "information.userinfo.getstudentinfov4");
        } else {
            params.put("op_path", "information.userinfo.getstudentinfov3");
        }
        // This request is built with UserEntity.class rather than a TypeToken, because the result
        // is a plain non-generic type.
        request=new ApiRequest<UserEntity>(UserEntity.class);
        Request req=request.requestDefault(params);
        req.addListener(
                new Request.RequestListener() {
                    @Override
                    public void onResponse(Response response) {
                        // The copy is skipped when the response has no data or no user info is
                        // cached. In that case memberInfo stays as parsed.
                        if (response.getData() != null && OwnApplicationLike.getUserInfo() != null) {
                            UserEntity userEntity = (UserEntity) response.getData();
                            userEntity.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
                        }
                    }
                }
        );
        return req;
    }


    @Override
    public Request execute(Object... args) {
        return getStudentInfo();
    }
}
