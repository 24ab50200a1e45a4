/*
 * Builds the request for the whole math catalog tree of the current user's math textbook and
 * parses the response into a CatalogsEntity, the type that CatalogCache.initCatalogs accepts.
 * Volume, grade and edition are read from the application's math book each time the request is
 * built.
 */
package com.pelbelor.xxxx.aphone.math.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogsEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 获取目录资源
 */

public class CatalogResourceRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... entity) {
        // Ignores every argument; all values come from the current math book.
        return getCatalogResource();
    }

    public static Request getCatalogResource() {
        NewUserBookInfoEntity mathBook = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        HashMap<String, Object> params = new HashMap<>();
        params.put("volume", mathBook.volume);
        // Fixed type value, the same one StudyScheduleRequest sends.
        params.put("type", 48);
        params.put("grade_id", mathBook.grade_id);
        params.put("edition_id", mathBook.edition_id);
        params.put("subject_id", SubjectEnum.MATH.getSubjectId());
        params.put("op_path", "math.course.inner.getcoursecatalogresource");
        return new ApiRequest<CatalogsEntity>(new TypeToken<CatalogsEntity>() {
        }).requestMathPrefixed(params);
    }
}
