/*
 * Sends a roster-claim request for the current user's class, combining the given sid with the
 * class id read from the cached user info; the reply body is parsed as a plain Object.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ClaimRosterRequest extends BaseRequest {

    public static Request claimRoster(long sid) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sid", sid);
        // Needs a logged-in user with class info; a null user or class_info throws here.
        map.put("class_id", OwnApplicationLike.getUserInfo().class_info.class_id);
        map.put("op_path", "ketangbao.class.claimroster");

        return new ApiRequest<Object>(new TypeToken<Object>() {
        }).requestDefaultF(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The argument must be boxed as a Long; an Integer fails the cast.
        return claimRoster((Long) objects[0]);
    }
}
