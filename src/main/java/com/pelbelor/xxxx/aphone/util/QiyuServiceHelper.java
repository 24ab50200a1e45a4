package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the customer-service SDK is given: its options, the signed-in user and where a
 * conversation was opened from.
 */
public class QiyuServiceHelper {

    public static String getServiceName() {
        return "在线客服";
    }

    public static YSFOptions buildOptions(UserEntity user) {
        return new YSFOptions();
    }

    /** The user's id, and name and phone as the service shows them. */
    public static YSFUserInfo buildUserInfo(UserEntity user) {
        YSFUserInfo info = new YSFUserInfo();
        if (user == null) {
            return info;
        }
        info.userId = String.valueOf(user.user_id);
        try {
            JSONArray data = new JSONArray();
            data.put(item("real_name", CommonUtils.getDisplayName(user)));
            data.put(item("mobile_phone", user.phone == null ? "" : user.phone));
            data.put(item("avatar", user.avatar_url == null ? "" : user.avatar_url));
            info.data = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private static JSONObject item(String key, String value) throws Exception {
        JSONObject object = new JSONObject();
        object.put("key", key);
        object.put("value", value);
        return object;
    }

    /** source: the screen the conversation is opened from. */
    public static ConsultSource buildConsultSource(Context context, int source) {
        return new ConsultSource(context.getClass().getName(), getServiceName(), String.valueOf(source));
    }
}
