/*
 * Shows practice courses as rows, each row holding up to six catalog tiles split into two rows.
 * The course data comes from one of three launch paths. A course type sends a network request of
 * type 193, and its result replaces courseList. A series passed in the intent, or a series type
 * looked up in the Hawk cache, supplies course_info directly. Tapping a tile records the course
 * and catalog in EventSessionCache, opens StudyGuideActivity and may start a DurationTracker
 * record, which onResume finishes when the user returns. Point2 events from the EventBus either
 * re-request the list or raise the study status of the matching catalog.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.Point2;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

public class PracticeListActivity extends BaseActivity implements RequestCallback {
	@ViewInject(R.id.tv_back)
	TextView backButton;
	@ViewInject(R.id.rl_title)
	RelativeLayout titleLayout;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.lv_practice)
	ListView practiceListView;
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;
	/**
	 * Stays -1 unless the activity was launched by startBySeriesType.
	 */
	private int seriesType;
	/**
	 * -1 when no course type extra was given; otherwise it selects the title (4, 5 or 6) and
	 * enables both the request path and the refresh path.
	 */
	private int courseType;
	private PracticeAdapter adapter;

	/**
	 * Set by a tile click only when the catalog has no homework; finished and cleared in onResume.
	 */
	private DurationTracker.DurationRecord pendingRequest;

	/**
	 * Starts as an empty list so getCount works before any data arrives. It is replaced wholesale
	 * by a series' course_info or by response data, never edited in place.
	 */
	private List<CourseEntity> courseList = new ArrayList<CourseEntity>();
	private CourseSerieEntity seriesEntity;
	/**
	 * initComponentValue reads each of these three keys; the start method used decides which one
	 * is present.
	 */
	private static final String COURSE_TYPE_EXTRA = "COURSE_TYPE";
	private static final String SERIES_TYPE_EXTRA = "KEY_SERISE_TYPE";
	private static final String SERIES_COURSE_EXTRA = "SERISE_COURSE";

	/**
	 * NEW_TASK is added whenever the caller is not a BaseActivity, so a non-activity context can
	 * still start this screen.
	 */
	public static void startByCourseType(Context context, int courseType) {
		Intent intent = new Intent(context, PracticeListActivity.class);
		intent.putExtra(COURSE_TYPE_EXTRA, courseType);
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startBySeries(Context context, CourseSerieEntity serieEntity) {
		Intent intent = new Intent(context, PracticeListActivity.class);
		intent.putExtra(SERIES_COURSE_EXTRA, serieEntity);
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startBySeriesType(Context context, int seriesType) {
		Intent intent = new Intent(context, PracticeListActivity.class);
		intent.putExtra(SERIES_TYPE_EXTRA, seriesType);
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_list_activity);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DurationTracker.finishRecord(pendingRequest);
		pendingRequest = null;
		EventSessionCache.release();
	}

	@Override
	public void initComponentEvent() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue() {
		courseType = getIntent().getIntExtra(COURSE_TYPE_EXTRA, -1);
		if (courseType != -1) {
			setTitleByCourseType();
			loadCourses();
		}
		seriesType = getIntent().getIntExtra(SERIES_TYPE_EXTRA, -1);
		seriesEntity = (CourseSerieEntity) getIntent().getSerializableExtra(SERIES_COURSE_EXTRA);

		// A cached series replaces any serialized one. If the cache has no entry the result is
		// null, and the list stays empty.
		if (seriesType != -1 && getIntent().hasExtra(SERIES_TYPE_EXTRA)) {
			seriesEntity = HawkCacheUtil.getOrDefault(AppConstants.getSeriesKey(seriesType), null);
		}

		if (seriesEntity != null) {
			courseList = seriesEntity.course_info;
			titleView.setText(seriesEntity.series_name);
		}
		adapter = new PracticeAdapter();
		practiceListView.setAdapter(adapter);
	}

	private void loadCourses() {
		// The same policy object is used for the first attempt and for every retry, so both read
		// the cache in the same way.
		final com.android.volley.CachePolicy policy = new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.CACHE_NET, 0);
		loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		// Retry repeats exactly the first request: the same loading text, type 193, the same
		// course type and the same policy.
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载课程信息，请稍候");
				execute(RequestFactory.create(193, courseType), PracticeListActivity.this, policy);
			}
		});
		loadingView.showLoading("正在加载课程信息，请稍候");
		execute(RequestFactory.create(193, courseType), this, policy);
	}

	/**
	 * Only types 4, 5 and 6 set a title. Any other value leaves the title as the layout provides
	 * it.
	 */
	private void setTitleByCourseType() {
		if (courseType == -1) {
			finish();
		}
		switch (courseType) {
			case 4:
				titleView.setText("阅读训练");
				break;
			case 5:
				titleView.setText("语法训练");
				break;
			case 6:
				titleView.setText("听力训练");
				break;
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	@Override
	public void onRequestSuccess(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getRequestType()) {
				case 193:
					List<CourseEntity> data = (List<CourseEntity>) response.getData();
					loadingView.showResult(data, "暂无课程信息,敬请期待");
					// The loading view receives the response even when it is null. The list is
					// replaced and refreshed only when there is data.
					if (data != null) {
						courseList = data;
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		} else {
			loadingView.showError(response.getMessage());
		}
	}

	@Override
	public void onRequestFailed(Request request, String error) {
		loadingView.showError(error);
	}


	public void onEventMainThread(Point2 point) {
		//收到改变课程状态的消息:按类型加载时重新发起请求,否则更新列表中对应目录的状态
		Logger.log("onEventMainThread", "request");
		if (courseType != -1) {
			// This refresh uses a no-cache store policy with 3600 as its last argument, unlike the
			// cache-first policy in loadCourses.
			execute(RequestFactory.create(193, courseType), this, new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.NO_CACHE, com.android.volley.CachePolicy.ReadPolicy.DEFAULT, 3600));
		} else if (courseList != null) {
			for (CourseEntity course : courseList) {
				if (course.course_catalog_list != null) {
					for (CourseCatalogEntity catalog : course.course_catalog_list) {
						// Catalogs are matched on point.x against catalog_id, and only the first
						// match is updated before the method returns. Taking the max means an
						// event never lowers the status; for example, a stored 2 and a point.y of
						// 1 stays 2.
						if (catalog.catalog_id == point.x) {
							catalog.study_status = Math.max(point.y, catalog.study_status);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the outer courseList directly. Reassigning that field and calling notifyDataSetChanged
	 * is therefore enough to show new data.
	 */
	private class PracticeAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return courseList.size();
		}

		public CourseEntity getCourse(int index) {
			return courseList.get(index);
		}

		@Override
		public Object getItem(int position) {
			return getCourse(position);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each inflated row gets its HeaderHolder, and its six tile CatalogHolders, only once;
			// recycled rows reuse them from the tag.
			CourseEntity course = getCourse(position);
			HeaderHolder headerHolder;
			if (convertView == null) {
				convertView = PracticeListActivity.this.getLayoutInflater().inflate(R.layout.practice_list_item, parent, false);
				headerHolder = new HeaderHolder(convertView);
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (HeaderHolder) convertView.getTag();
			}
			headerHolder.tipText.setText(course.title);
			headerHolder.moreButton.setTag(course);
			headerHolder.moreButton.setOnClickListener(this);
			// The tiles show at most six catalogs, so the "more" button appears only when the list
			// holds more than six.
			headerHolder.moreButton.setVisibility((course.course_catalog_list != null && course.course_catalog_list.size() > 6) ? View.VISIBLE : View.GONE);
			bindHeader(headerHolder, course);
			return convertView;
		}

		/**
		 * Catalogs are split so the second row starts at index 3. For example, with 5 catalogs the
		 * first row shows min(children, 5) tiles. The second row is visible because 5 > 3, and it
		 * shows min(children, 2) tiles bound to catalogs 3 and 4.
		 */
		private void bindHeader(HeaderHolder holder, CourseEntity course) {
			holder.itemsLayout1.setVisibility(View.GONE);
			holder.itemsLayout2.setVisibility(View.GONE);
			if (course.course_catalog_list != null && course.course_catalog_list.size() > 0) {
				holder.itemsLayout1.setVisibility(View.VISIBLE);
				// Hides every tile first because a recycled row may still show tiles from another
				// course. INVISIBLE, rather than GONE, keeps the spacing of the unused slots.
				for (int i = 0; i < holder.itemsLayout1.getChildCount(); i++) {
					holder.itemsLayout1.getChildAt(i).setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < Math.min(holder.itemsLayout1.getChildCount(), course.course_catalog_list.size()); i++) {
					holder.itemsLayout1.getChildAt(i).setVisibility(View.VISIBLE);

					CatalogHolder catalogHolder = (CatalogHolder) holder.itemsLayout1.getChildAt(i).getTag();
					bindCatalog(course.course_catalog_list.get(i), course, catalogHolder);

					holder.itemsLayout1.getChildAt(i).setOnClickListener(this);
				}


			} else {
				holder.itemsLayout2.setVisibility(View.GONE);
			}
			// A course with three or fewer catalogs hides the second row completely.
			if (course.course_catalog_list != null && course.course_catalog_list.size() > 3) {
				holder.itemsLayout2.setVisibility(View.VISIBLE);
				for (int i = 0; i < holder.itemsLayout2.getChildCount(); i++) {
					holder.itemsLayout2.getChildAt(i).setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < Math.min(holder.itemsLayout2.getChildCount(), course.course_catalog_list.size() - 3); i++) {
					holder.itemsLayout2.getChildAt(i).setVisibility(View.VISIBLE);
					CatalogHolder catalogHolder = (CatalogHolder) holder.itemsLayout2.getChildAt(i).getTag();
					bindCatalog(course.course_catalog_list.get(i + 3), course, catalogHolder);
					holder.itemsLayout2.getChildAt(i).setOnClickListener(this);
				}

			} else {
				holder.itemsLayout2.setVisibility(View.GONE);
			}
		}

		/**
		 * The lock value picks the badge: 1 shows no badge, 2 shows vip and any other value shows
		 * super_vip. For study_status, 0 hides the progress icon, 1 shows the studying icon and
		 * any other value shows the finished icon.
		 */
		private void bindCatalog(CourseCatalogEntity catalog, CourseEntity course, CatalogHolder catalogHolder) {
			catalogHolder.setData(catalog, course);
			catalogHolder.catalogImage.setImageURI(ImageUrlHelper.getUri(catalog.image_url));
			catalogHolder.englishText.setText(catalog.catalog_en_text);
			catalogHolder.chineseText.setText(catalog.catalog_zh_text);
			catalogHolder.permissionIcon.setVisibility(catalog.lock == 1 ? View.GONE : View.VISIBLE);
			if (catalog.lock != 1) {
				catalogHolder.permissionIcon.setBackgroundResource(catalog.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
			}
			catalogHolder.processIcon.setVisibility(catalog.study_status == 0 ? View.GONE : View.VISIBLE);
			catalogHolder.processIcon.setImageResource(catalog.study_status == 1 ? R.drawable.study_process_studying : R.drawable.study_process_finish);
		}

		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_item1:
				case R.id.rl_item2:
				case R.id.rl_item3:
				case R.id.rl_item4:
				case R.id.rl_item5:
				case R.id.rl_item6:
					CourseCatalogEntity catalog = ((CatalogHolder) v.getTag()).catalog;
					CourseEntity course = ((CatalogHolder) v.getTag()).course;
					// These session fields describe the clicked course and catalog; onResume
					// releases them after the user returns.
					EventSessionCache.getInstance().eventKey = String.valueOf(course.course_id);
					EventSessionCache.getInstance().eventValue = course.title;
					EventSessionCache.getInstance().eventId = String.valueOf(catalog.catalog_id);
					EventSessionCache.getInstance().eventName = catalog.catalog_en_text;

					StudyGuideActivity.launchCatalog(PracticeListActivity.this, catalog);
					// Timing is recorded only for catalogs without homework. The label is the
					// series name when there is one; otherwise it comes from the course type, and
					// "未知情况" is used for any type other than 4, 5 or 6.
					if (catalog.homework_id <= 0) {
						String seriesValue;
						if (seriesEntity != null) {
							seriesValue = seriesEntity.series_name;
						} else {
							switch (courseType) {
								case 4:
									seriesValue = "阅读训练";
									break;
								case 5:
									seriesValue = "语法训练";
									break;
								case 6:
									seriesValue = "听力训练";
									break;
								default:
									seriesValue = "未知情况";
									break;
							}
						}
						pendingRequest = DurationTracker.createRecord(catalog.catalog_id, 8, SubjectEnum.ENGLISH, seriesValue);
					}
					break;
				case R.id.tv_practice_more:
					// Without a series, the current title text is passed as the label instead.
					CourseCatalogListActivity.start(PracticeListActivity.this, (CourseEntity) v.getTag(), seriesEntity != null ? seriesEntity.series_name : titleView.getText().toString());
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

		}

		/**
		 * Binds the row views once and attaches a CatalogHolder to each of the six tiles;
		 * bindHeader and onClick read it back through getTag.
		 */
		public class HeaderHolder {
			@ViewInject(R.id.tv_practice_tip)
			TextView tipText;
			@ViewInject(R.id.tv_practice_more)
			TextView moreButton;
			@ViewInject(R.id.ll_practice_header)
			LinearLayout headerLayout;
			//第一行课程
			@ViewInject(R.id.ll_items1)
			LinearLayout itemsLayout1;
			//第二行课程
			@ViewInject(R.id.ll_items2)
			LinearLayout itemsLayout2;

			@ViewInject(R.id.rl_item1)
			RelativeLayout itemLayout1;
			@ViewInject(R.id.rl_item2)
			RelativeLayout itemLayout2;
			@ViewInject(R.id.rl_item3)
			RelativeLayout itemLayout3;
			@ViewInject(R.id.rl_item4)
			RelativeLayout itemLayout4;
			@ViewInject(R.id.rl_item5)
			RelativeLayout itemLayout5;
			@ViewInject(R.id.rl_item6)
			RelativeLayout itemLayout6;

			HeaderHolder(View convertView) {
				ViewUtils.inject(this, convertView);
				setItemTag(itemLayout1);
				setItemTag(itemLayout2);
				setItemTag(itemLayout3);
				setItemTag(itemLayout4);
				setItemTag(itemLayout5);
				setItemTag(itemLayout6);
			}

			private void setItemTag(View convertView) {
				convertView.setTag(new CatalogHolder(convertView));
			}


		}

		/**
		 * Besides the tile views, keeps the catalog and course last bound to this tile, so a click
		 * can find the entities without knowing its position.
		 */
		class CatalogHolder {
			public CourseCatalogEntity catalog;
			public CourseEntity course;
			@ViewInject(R.id.sdv_item_img)
			SimpleDraweeView catalogImage;
			@ViewInject(R.id.tv_item_eng)
			TextView englishText;
			@ViewInject(R.id.tv_item_ch)
			TextView chineseText;
			@ViewInject(R.id.iv_process)
			ImageView processIcon;
			@ViewInject(R.id.iv_permission)
			ImageView permissionIcon;

			CatalogHolder(View v) {
				ViewUtils.inject(this, v);
			}

			public void setData(CourseCatalogEntity catalog, CourseEntity course) {
				this.catalog = catalog;
				this.course = course;
			}
		}
	}
}
