/*
 * Builds the request for the user's English dubbing records, grouped into series and filtered by
 * series type. It attaches a listener that, on success, copies each series' series_type onto every
 * catalog entry of every course in that series.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * Description ：配音所有记录列表
 */

public class CourseSeriesDubRecordRequest extends BaseRequest {

	public static Request getCourseSeriesDubRecords(int type) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
		// type is sent unchanged as series_type. The listener below does not use it and takes the
		// type from each returned series instead.
		params.put("series_type", type);
		params.put("op_path", "course.inner.getdubrecordinchange");

		TypeToken<List<CourseSerieEntity>> mToken = new TypeToken<List<CourseSerieEntity>>() {
		};

		ApiRequest<List<CourseSerieEntity>> mListRequest = new ApiRequest<>(mToken);

		Request request = mListRequest.requestDefaultG(params);
		request.setRequestListener(new zhl.common.request.Request.RequestListener() {
			@Override
			public void onResponse(Response response) {
				if (response.isSuccess()) {
					// The cast matches the TypeToken given to ApiRequest above. A null or empty
					// list, or a series or course with no list, is skipped rather than failing.
					List<CourseSerieEntity> list = (List<CourseSerieEntity>) response.getData();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							CourseSerieEntity courseSerieEntity = list.get(i);
							if (courseSerieEntity.course_info != null && courseSerieEntity.course_info.size() > 0) {
								for (int j = 0; j < courseSerieEntity.course_info.size(); j++) {
									CourseEntity courseEntity = courseSerieEntity.course_info.get(j);
									if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
										for (int k = 0; k < courseEntity.course_catalog_list.size(); k++) {
											// Example: a series with series_type 2 holding two
											// courses of three catalog entries each ends with all
											// six entries at course_type 2.
											courseEntity.course_catalog_list.get(k).course_type = courseSerieEntity.series_type;
										}
									}
								}
							}
						}
					}
				}
			}
		});
		return request;
	}

	@Override
	public Request build(Object... params) {
		// Only params[0] is read, as an int; extra arguments are ignored.
		return getCourseSeriesDubRecords((int) params[0]);
	}

}
