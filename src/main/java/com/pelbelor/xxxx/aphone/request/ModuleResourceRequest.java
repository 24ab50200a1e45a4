/*
 * Builds the request for one course module's resources. The module id, subject id and module type
 * are sent under separate keys. The answer's data is parsed into a single CourseResourceEntity.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 模块的资源（按模块id、学科、模块类型）
 */
public class ModuleResourceRequest extends BaseRequest {

    /**
     * Key order in the map does not matter, because each value is put under its own key; only the
     * argument order of this method does.
     */
    public static Request getModuleResource(int moduleId, int subjectId, int moduleType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("subject_id", subjectId);
        params.put("module_type", moduleType);
        params.put("op_path", "course.inner.getmoduleresource");
        // An anonymous TypeToken subclass is used, though CourseResourceEntity is not generic, so
        // a class literal would give the same type.
        TypeToken<CourseResourceEntity> typeToken = new TypeToken<CourseResourceEntity>() {
        };
        return new ApiRequest<>(typeToken).requestDefaultG(params);
    }

    /**
     * moduleId, subjectId, moduleType
     */
    @Override
    public Request createRequest(Object... objects) {
        // Each argument must be an Integer because of the int casts. Fewer than three arguments
        // throws ArrayIndexOutOfBoundsException.
        return getModuleResource((int) objects[0], (int) objects[1], (int) objects[2]);
    }
}
