/*
 * Builds the request that asks the server to translate a sentence, parsing the reply into a
 * TranslateResultEntity.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.TranslateResultEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description ：翻译意思
 */

public class TranslateResultRequest extends BaseRequest {

    public static Request translateText(final String sentence) {
        HashMap<String, Object> params = new HashMap<>();
        // The sentence is sent as given under text, with no check for null or empty values.
        params.put("text", sentence);
        params.put("op_path", "resource.book.getbaidutranslateresult");

        TypeToken<TranslateResultEntity> mToken = new TypeToken<TranslateResultEntity>() {
        };

        ApiRequest<TranslateResultEntity> mListRequest = new ApiRequest<>(mToken);

        // Uses requestDefaultQ, unlike the G and M variants used by the other requests here.
        return mListRequest.requestDefaultQ(params);
    }

    @Override
    public Request build(Object... params) {
        return translateText((String) params[0]);
    }
}
