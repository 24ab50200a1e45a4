/*
 * Builds the request for the resources in a catalog's box, parsed into one CatalogResources
 * object. On a successful response, the attached listener writes the caller's course type into
 * every resource in catalog_resource_list. It also sets the catalog id on any resource where the
 * server returned 0.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CatalogResources;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * <p>
 * desc   : 目录下相关资源获取--盒子
 * <p/>
 */

public class CatalogResourcesBoxRequest extends BaseRequest {

    /**
     * Both parameters are final because the anonymous listener below captures them and uses them
     * when the response arrives.
     */
    public static Request buildCatalogResourcesBoxRequest(final int catalogId, final int courseType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("catalog_id", catalogId);
        params.put("op_path", "course.inner.getcatalogresourcesbox");

        TypeToken<CatalogResources> typeToken = new TypeToken<CatalogResources>() {
        };
        Request request = new ApiRequest<>(typeToken)
                .requestDefaultG(params);
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    CatalogResources entity = (CatalogResources) response.getData();
                    List<CourseResourceEntity> resourceEntities = entity.catalog_resource_list;
                    // A null or empty resource list leaves nothing to tag, and the response passes
                    // through unchanged.
                    if (resourceEntities != null && resourceEntities.size() > 0) {
                        for (int i = 0; i < resourceEntities.size(); i++) {
                            resourceEntities.get(i).course_type = courseType;
                            // Only a 0 catalog id is replaced. With catalogId 57, a resource with
                            // catalog_id 0 becomes 57, while one with 60 keeps 60; course_type is
                            // overwritten on every resource either way.
                            if (resourceEntities.get(i).catalog_id == 0) {
                                resourceEntities.get(i).catalog_id = catalogId;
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
        // objects[0] is the catalog id and objects[1] is the course type; both must be Integers.
        return buildCatalogResourcesBoxRequest((int) objects[0], (int) objects[1]);
    }
}
