/*
 * Fetches the words of one catalog as a list of ReciteWordEntity. A listener starts downloading
 * their audio once data arrives. The builder is private, so createRequest is the only way to reach
 * it.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.helper.AudioDownloadHelper;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class WordListByCatalogRequest extends BaseRequest {

    private Request getWordListByCatalog(int catalog_id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("catalog_id", catalog_id); // 目录id
        params.put("op_path", "course.inner.getwordlistbycatalogid");
        TypeToken<List<ReciteWordEntity>> type = new TypeToken<List<ReciteWordEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<ReciteWordEntity>>(type);
        Request wordListByCatalog = request.requestDefaultG(params);
        // Uses the one-argument downloadReciteAudio, unlike BookWordListRequest, which also passes
        // a flag. The download is started only for non-null data.
        wordListByCatalog.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.getData() != null) {
                    AudioDownloadHelper.downloadReciteAudio((List) response.getData());
                }
            }
        });

        return wordListByCatalog;
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[0] must be an Integer; a null element throws NullPointerException when unboxed.
        return getWordListByCatalog((Integer) objs[0]);
    }
}
