/*
 * Requests a registration message for a phone number and attaches a device id. getDeviceId first
 * asks SharedPrefUtil for the id. Failing that, it uses a UUID saved in preferences, and failing
 * that it creates a new UUID and saves it, so later calls reuse the same fallback id.
 */
package com.pelbelor.xxxx.aphone.request;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.HashMap;
import java.util.UUID;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.utils.DigestUtil;
import zhl.common.utils.SharedPrefUtil;

public class ApplyRegisterRequest extends BaseRequest {

    public static final int MAX_RETRY_COUNT = 15;

    public static Request applyRegister(UserEntity userEntity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", userEntity.phone);
        params.put("device_id", getDeviceId());
        params.put("type", userEntity.requestType);
        params.put("op_path", "message.security.applyregist");
        // The response is mapped to a plain String, not to an entity.
        ApiRequest request = new ApiRequest<String>(String.class);
        return request.requestDefault(params);
    }

    /**
     * 获取设备ID，取不到时使用保存的或新生成的UUID
     */
    private static String getDeviceId() {
        // Starts empty, so an exception below falls through to the preference fallback.
        String id = "";
        try {
            id = SharedPrefUtil.getDeviceId(OwnApplicationLike.getOauthApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from getDeviceId is reported with the permission tip. The toast goes
            // through runOnUIThread because Android toasts must be shown from the UI thread.
            OwnApplicationLike.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(OwnApplicationLike.getOauthApplicationContext(), R.string.req_permision_tip);
                }
            });
        }
        // Fallback order: the UUID saved under "GetValidateCode_getRegister_UUID", else a new
        // random UUID passed through DigestUtil.digest. Whichever value is created is written
        // back, so the next call reads it from preferences.
        if (CommonUtils.isEmpty((Object) id)) {
            Context context = OwnApplicationLike.getOauthApplicationContext();
            id = PreferenceKeys.getString(context, "GetValidateCode_getRegister_UUID");
            if (CommonUtils.isEmpty((Object) id)) {
                try {
                    id = DigestUtil.digest(UUID.randomUUID().toString());
                    PreferenceKeys.putString(context, "GetValidateCode_getRegister_UUID", id);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the digest throws, the raw UUID string is stored instead, so an id is
                    // still returned.
                    id = UUID.randomUUID().toString();
                    PreferenceKeys.putString(context, "GetValidateCode_getRegister_UUID", id);
                }
            }
        }
        return id;
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be a UserEntity.
        return applyRegister((UserEntity) objs[0]);
    }
}
