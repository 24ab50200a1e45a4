/*
 * Builds the request for a catalog's resources, parsed straight into a list of
 * CourseResourceEntity. After a successful response, the listener tags each resource with the
 * caller's course type and fills in the catalog id wherever the server sent 0.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * <p>
 * desc   : 目录下相关资源获取
 * <p/>
 */

public class CatalogResourcesRequest extends BaseRequest {

    public static Request buildCatalogResourcesRequest(final int catalogId, final int courseType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("catalog_id", catalogId);
        params.put("op_path", "course.inner.getcatalogresources");

        TypeToken<List<CourseResourceEntity>> typeToken = new TypeToken<List<CourseResourceEntity>>() {
        };
        Request request = new ApiRequest<>(typeToken)
                .requestDefaultG(params);
        // The listener reads the final catalogId and courseType captured from the builder's
        // arguments.
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Unchecked cast that relies on the List<CourseResourceEntity> type token used
                    // to parse the reply.
                    List<CourseResourceEntity> list = (List<CourseResourceEntity>) response.getData();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).course_type = courseType;
                            // Example: with catalogId 12 and courseType 5, every item gets
                            // course_type 5; one with catalog_id 0 becomes 12, and one with 30
                            // stays 30.
                            if (list.get(i).catalog_id == 0) {
                                list.get(i).catalog_id = catalogId;
                            }
                        }
                    }
                }
            }
        });
        return request;
    }


    @Override
    public Request buildRequest(Object... objects) {
        // Expects two Integers: the catalog id first, then the course type.
        return buildCatalogResourcesRequest((int) objects[0], (int) objects[1]);
    }
}
