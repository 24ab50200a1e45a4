/*
 * Fetches the student info as an OldUserEntity. A listener then copies memberInfo from the cached
 * user into the new result, so the result carries the cached member info instead of whatever the
 * response held.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.OldUserEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class StudentInfoRequest2 extends BaseRequest {

    public static Request getStudentInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op_path", "information.userinfo.getstudentinfov3");
        ApiRequest request = new ApiRequest<OldUserEntity>(OldUserEntity.class);
        Request requestDefault = request.requestDefault(params);

        requestDefault.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // Both checks are needed: without data there is nothing to patch, and without a
                // cached user there is no memberInfo to copy. In either case the response is left
                // as it is.
                if (response.getData() != null && OwnApplicationLike.getUserInfo() != null) {
                    ((OldUserEntity) response.getData()).memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
                }
            }
        });

        return requestDefault;
    }


    @Override
    public Request createRequest(Object... objs) {
        // Ignores objs.
        return getStudentInfo();
    }
}
