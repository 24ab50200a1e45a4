/*
 * Requests purview entries for a grade and volume for the logged-in user. The user id is read from
 * OwnApplicationLike, and the response is mapped to a list of UserPurviewEntity sent through
 * requestByOpPath.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserPurviewEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class GetUserPurviewRequest extends BaseRequest {
    public static Request getUserPurview(int grade, int volume) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The grade argument is sent under the key "grade_id", not "grade".
        params.put("grade_id", grade);
        params.put("volume", volume);
        params.put("user_id", OwnApplicationLike.getUserId());
        params.put("op_path", "pay.member.getusernewpurviewinfov3");
        TypeToken<List<UserPurviewEntity>> type = new TypeToken<List<UserPurviewEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<UserPurviewEntity>>(type);
        return request.requestByOpPath(params);
    }

    @Override
    public Request createRequest(Object... objs) {
        // Both arguments must be Integers, in the order grade then volume.
        return getUserPurview((int) objs[0], (int) objs[1]);
    }
}
