/*
 * Builds the request for the home page button configuration, decoded as one
 * HomePageButtonConfigEntity. Four values come from execute's Integer arguments, but the volume is
 * read from the English book that OwnApplicationLike returns. The result therefore depends on that
 * shared app state at the moment the request is built.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.HomePageButtonConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;

public class HomePageButtonConfigRequest extends BaseRequest {
    @Override
    public Request execute(Object... params) {
        return getHomePageButtonConfig((int) params[0], (int) params[1], (int) params[2], (int) params[3]);
    }

    public Request getHomePageButtonConfig(int bookType, int classId, int gradeId, int exerciseType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_type", bookType);
        params.put("class_id", classId);
        params.put("grade_id", gradeId);
        // getBook must return a non-null book for the English subject id. Otherwise reading volume
        // throws NullPointerException before any request is built.
        params.put("volume", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume);
        params.put("exercise_type", exerciseType);
        params.put("op_path", "resource.app.gethomepagebuttonconfig");
        return new ApiRequest<HomePageButtonConfigEntity>(new TypeToken<HomePageButtonConfigEntity>() {
        }).requestDefaultG(params);
    }
}
