/*
 * Requests one student's homework report for a catalog section, decoded as a list of
 * CourseResourceEntity. For math only, a listener copies the request context (catalog, homework,
 * course type, item type) onto each entry and numbers the entries by their position.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 作业报告（章节列表）
 */
public class CatalogHomeworkReportRequest extends BaseRequest {

    @Override
    public Request buildRequest(Object... args) {
        // Takes six Integer args: homework id, catalog id, homework item id, subject id, course
        // type and item type.
        return fetchCatalogHomeworkReport((int) args[0], (int) args[1], (int) args[2], (int) args[3], (int) args[4], (int) args[5]);
    }

    public Request fetchCatalogHomeworkReport(final int homeworkId, final int catalogId, int homeworkItemId, int subjectId,
                                              final int courseType, final int itemType) {

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("catalog_id", catalogId);
        paramsMap.put("homework_id", homeworkId);
        paramsMap.put("subject_id", subjectId);
        // The homework_item_type sent to the server comes from homeworkItemId, while the listener
        // writes the separate itemType argument onto each entry, so the two values can differ.
        paramsMap.put("homework_item_type", homeworkItemId);
        paramsMap.put("student_id", OwnApplicationLike.getUserId());
        paramsMap.put("op_path", "exercise.homeworkreport.gethomeworkcatalogreport");
        TypeToken<List<CourseResourceEntity>> tt = new TypeToken<List<CourseResourceEntity>>() {};
        Request request = new ApiRequest<>(tt).requestDefaultG(paramsMap);

        // For any other subject no listener is set here, so entries keep only what the parsed
        // reply holds.
        if (SubjectEnum.MATH.getSubjectId() == subjectId) {
            request.setListener(new Request.RequestListener() {
                @Override
                public void onResponse(Response response) {
                    if (response.isSuccess()) {
                        List<CourseResourceEntity> courseResourceEntities = (List<CourseResourceEntity>) response.getData();
                        // A null or empty list is skipped.
                        if (courseResourceEntities != null && !courseResourceEntities.isEmpty()) {
                            for (int i = 0; i < courseResourceEntities.size(); i++) {
                                courseResourceEntities.get(i).catalog_id = catalogId;
                                // The index is the entry's position in the reply, so the third
                                // entry gets 2.
                                courseResourceEntities.get(i).index = i;
                                courseResourceEntities.get(i).homework_id = homeworkId;
                                courseResourceEntities.get(i).course_type = courseType;
                                courseResourceEntities.get(i).homework_item_type = itemType;
                            }
                        }
                    }
                }
            });
        }
        return request;
    }

}
