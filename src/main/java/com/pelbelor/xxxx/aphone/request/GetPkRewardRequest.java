/*
 * Builds a request that claims the reward of one pk record, sent with requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;

import java.util.HashMap;

/**
 * 领取pk奖励
 */

public class GetPkRewardRequest extends BaseRequest {
    public Request getPkReward(int recordId, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("record_id", recordId);
        // The picture book type goes through PictureBookTypes.toRequestValue before sending.
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "abctime.book.getpkreward");
        // Typed as plain Object, so the reply data is not mapped to any entity class.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest(typeToken).requestDefaultG(params);
    }

    @Override
    public Request createRequest(Object... objects) {
        //record_id, picture_book_type
        return getPkReward((int) objects[0], (int) objects[1]);
    }
}
