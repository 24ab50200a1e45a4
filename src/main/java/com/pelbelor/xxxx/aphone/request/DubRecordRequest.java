/*
 * Builds one page of a user's dub records, twenty per page, decoded as a list of
 * UserDubRecordEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubRecordEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class DubRecordRequest extends BaseRequest {
    public static final int PAGE_SIZE = 20;

    @Override
    public Request execute(Object... params) {
        // The first argument must be a boxed Long, not an Integer, because the cast to Long throws
        // ClassCastException for any other type. The second argument is the page number.
        return getDubRecordList((Long) params[0], (int) params[1]);
    }

    public static Request getDubRecordList(long userId, int pageNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("add_uid", userId);
        params.put("page_no", pageNo);
        params.put("page_size", PAGE_SIZE);
        params.put("op_path", "course.dub.getdubrecordList");

        return new ApiRequest<List<UserDubRecordEntity>>(new TypeToken<List<UserDubRecordEntity>>() {
        }).requestDefaultG(params);
    }
}
