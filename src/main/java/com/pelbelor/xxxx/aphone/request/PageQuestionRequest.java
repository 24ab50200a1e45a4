/*
 * Builds the request for the page-image questions under one catalogue entry of an English book,
 * decoded as a list of OneDirectoryUnderQuestioniEntity. The subject id is fixed to English, so
 * only the catalogue id and the type come from the caller, in that order through execute.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class PageQuestionRequest extends BaseRequest {

    @Override
    public Request execute(Object... params) {
        return getPageImgQuestions((int) params[0], (int) params[1]);
    }

    public static Request getPageImgQuestions(int catalogId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("catalog_id", catalogId);
        params.put("type", type);
        params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        params.put("op_path", "resource.book.getbookpageimgquestionsbycatalog");

        return new ApiRequest<List<OneDirectoryUnderQuestioniEntity>>(new TypeToken<List<OneDirectoryUnderQuestioniEntity>>() {
        }).requestDefaultQ(params);
    }
}
