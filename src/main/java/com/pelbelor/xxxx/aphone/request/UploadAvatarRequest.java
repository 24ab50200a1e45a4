/*
 * Uploads a new avatar as a base64 string taken from a SendUploadAvatarEntity and parses the reply
 * as UploadAvatarEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.entity.SendUploadAvatarEntity;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 上传头像
 */
public class UploadAvatarRequest extends BaseRequest {

    public static Request uploadAvatar(SendUploadAvatarEntity vo){

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only base64_str is read from the entity; a null entity throws.
        map.put("base64_str",vo.base64_str);
        map.put("op_path", "information.userinfo.uploadavatar");

        return new ApiRequest<UploadAvatarEntity>(UploadAvatarEntity.class).requestDefault(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The argument must be a SendUploadAvatarEntity.
        return UploadAvatarRequest.uploadAvatar((SendUploadAvatarEntity) objects[0]);
    }
}
