/*
 * Fetches the word list for the given materials and word catalogs, mapped to a list of
 * ReciteWordEntity. A listener is attached that starts downloading the words' audio once data
 * arrives. The coursedDirect flag is passed on unchanged to AudioDownloadHelper.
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

public class BookWordListRequest extends BaseRequest {

    public static Request getBookWordList(List<Integer> material_ids, List<Integer> words_catalog_ids, boolean coursedDirect) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both id lists go into the map as List objects, not as joined strings.
        params.put("material_ids", material_ids);
        params.put("words_catalog_ids", words_catalog_ids);
        params.put("op_path", "course.inner.getbookwordlist");
        TypeToken<List<ReciteWordEntity>> type = new TypeToken<List<ReciteWordEntity>>() {
        };
        ApiRequest request = new ApiRequest<List<ReciteWordEntity>>(type);
        Request requestDefaultG = request.requestDefaultG(params);
        // The listener is attached before the Request is returned, so the caller gets it already
        // wired. The download runs only for non-null data, and the raw List cast relies on the
        // TypeToken above.
        requestDefaultG.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.getData() != null) {
                    AudioDownloadHelper.downloadReciteAudio((List) response.getData(), coursedDirect);
                }
            }
        });
        return requestDefaultG;
    }

    @Override
    public Request createRequest(Object... objs) {
        // objs[2] must be a Boolean. The list casts are unchecked, so a wrong element type shows
        // up only when the elements are used.
        return getBookWordList((List<Integer>) objs[0], (List<Integer>) objs[1], (boolean) objs[2]);
    }
}
