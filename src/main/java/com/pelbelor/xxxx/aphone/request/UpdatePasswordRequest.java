/*
 * Changes the password of the logged-in user. Both the old and new passwords are hashed with
 * upper-case MD5, and the current user id comes from OwnApplicationLike.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 输入原始密码修改密码
 */
public class UpdatePasswordRequest extends BaseRequest {

    public static Request updatePassword(String oldPwd, String newPwd){

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Both values go through the same hash as UpdateForgetPasswordRequest, so neither plain
        // password is placed in the map.
        map.put("old_password", CommonUtils.md5Upper(oldPwd));
        map.put("new_password", CommonUtils.md5Upper(newPwd));
        map.put("user_id", OwnApplicationLike.getUserId());
        map.put("op_path", "message.security.updatepassword");

        return new ApiRequest<Object>(Object.class).requestDefault(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Arguments are the old password, then the new one, both String.
        return UpdatePasswordRequest.updatePassword((String) objects[0], (String) objects[1]);
    }
}
