/*
 * Builds the request for the series lesson catalogue of the current English textbook. Grade and
 * volume come from the book that OwnApplicationLike returns for the English subject id. On success
 * it stamps each returned series' series_type onto every catalog entry of its courses, so callers
 * can read the type from each entry.
 */
package com.pelbelor.xxxx.aphone.english.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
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
 * Description ：课程目录，口语，配音，课本剧，电影
 */

public class CourseSeriesLessonRequest extends BaseRequest {

	public static Request getCourseSeriesLessons(int type) {
		HashMap<String, Object> params = new HashMap<>();
		// grade_id and volume are read from the current English book when the request is built. A
		// book switched later does not change a request already built.
		params.put("grade_id", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
		params.put("volume", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume);
		// The caller's type is sent as type. course_type on the catalog entries comes from each
		// series' series_type in the reply, not from this argument.
		params.put("type", type);
		params.put("op_path", "course.inner.getserieslesson");

		TypeToken<List<CourseSerieEntity>> mToken = new TypeToken<List<CourseSerieEntity>>() {
		};

		ApiRequest<List<CourseSerieEntity>> mListRequest = new ApiRequest<>(mToken);

		Request request = mListRequest.requestDefaultG(params);
		request.setRequestListener(new zhl.common.request.Request.RequestListener() {

			@Override
			public void onResponse(Response response) {
				if (response.isSuccess()) {
					List<CourseSerieEntity> list = (List<CourseSerieEntity>) response.getData();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							CourseSerieEntity courseSerieEntity = list.get(i);
							if (courseSerieEntity.course_info != null && courseSerieEntity.course_info.size() > 0) {
								for (int j = 0; j < courseSerieEntity.course_info.size(); j++) {
									CourseEntity courseEntity = courseSerieEntity.course_info.get(j);
									if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
										for (int k = 0; k < courseEntity.course_catalog_list.size(); k++) {
											// Example: a reply of two series with types 1 and 3
											// leaves entries under the first at course_type 1 and
											// under the second at 3. Null or empty lists at any
											// level are skipped.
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
		// Expects a single int argument, the series type.
		return getCourseSeriesLessons((int) params[0]);
	}

}
