/*
 * Lists the catalog levels of one course for the English book currently selected in the app,
 * filtered by a unit type passed in the Intent, under a zooming header that shows a cover image, a
 * daily sentence pair and today's date. onCreate wires events first, then reads the type, sets the
 * title, builds header, footer and adapter, sends request type 191 and applies the custom font.
 * onFinish stores the response in unitList, which the header scroll listener, the adapter and the
 * item click all read, always using only the first course_info entry. A catalog tap opens
 * StudyGuideActivity and starts a duration record that onResume closes when the user comes back.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.UnitListEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.PullToZoomListView;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import java.util.Calendar;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.DateUtils;

public class UnitPartListActivity extends BaseActivity implements RequestCallback {

	private static final String TYPE_KEY = "TYPE";
	@ViewInject(R.id.tv_back)
	TextView backView;
	@ViewInject(R.id.rl_title)
	RelativeLayout titleBar;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.zlv_units)
	PullToZoomListView listView;
	@ViewInject(R.id.tv_date)
	TextView dateView;
	@ViewInject(R.id.tv_sentence)
	TextView sentenceView;
	@ViewInject(R.id.tv_chinese_sentence)
	TextView chineseSentenceView;
	@ViewInject(R.id.tv_date_tip)
	TextView dateTipView;
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;

	private UnitListEntity unitList;
	private int unitType;
	private Request unitRequest;
	private CatalogAdapter adapter;
	/**
	 * True while the header is being pulled (scroll fraction below zero); item taps are ignored
	 * during that time.
	 */
	private boolean headerScrolled;
	private Typeface typeface;
	private RequestLoadingView footerLoadingView;
	/**
	 * Holds the duration record started by a catalog tap until onResume finishes it.
	 */
	private DurationTracker.DurationRecord recordHandle;
	private CourseCatalogEntity selectedCatalog;

	public static void start(Context context, int unitType) {
		Intent startIntent = new Intent(context, UnitPartListActivity.class);
		startIntent.putExtra(TYPE_KEY, unitType);
		if (!(context instanceof BaseActivity)) {
			// A Context that is not an activity has no task to start into, so Android requires
			// FLAG_ACTIVITY_NEW_TASK.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(startIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useDefaultStatusBar = false;
		setContentView(R.layout.unit_part_list_activity);
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume recordHandle is still null. After a catalog tap it holds the record
		// opened in recordCatalog, so returning here closes that record and clears the handle.
		DurationTracker.finishRecord(recordHandle);
		recordHandle = null;
		EventSessionCache.release();
	}

	@Override
	public void initComponentValue() {
		// Order matters: the title depends on unitType, and setupListView injects the header views
		// that applyTypeface and bindUnitInfo use later.
		readUnitType();
		setTitleText();
		setupListView();
		loadUnits();
		applyTypeface();
	}

	/**
	 * 使用自定义字体展示动态数据
	 */
	private void applyTypeface() {
		typeface = Typeface.createFromAsset(getAssets(), "fonts/AndikaBasic.ttf");
		if (typeface != null) {
			titleView.setTypeface(typeface);
			dateView.setTypeface(typeface);
			sentenceView.setTypeface(typeface);
			chineseSentenceView.setTypeface(typeface);
			dateTipView.setTypeface(typeface);
		}
	}

	/**
	 * 读取入参
	 */
	private void readUnitType() {
		// Defaults to 1, which the title and duration label both treat as the morning-reading
		// type.
		unitType = getIntent().getIntExtra(TYPE_KEY, 1);
	}

	/**
	 * 设置标题
	 */
	private void setTitleText() {
		String title = "";
		// Types 8, 9 and anything above 10 have no case and leave the title empty.
		switch (unitType) {
			case 1:
				title = "早读";
				break;
			case 2:
				title = "课前预习";
				break;
			case 3:
				title = "课后巩固";
				break;
			case 4:
				title = "阅读训练";
				break;
			case 5:
				title = "语法训练";
				break;
			case 6:
				title = "听力训练";
				break;
			case 7:
				title = "乐配音";
				break;
			case 10:
				title = "背单词";
				break;
		}
		titleView.setText(title);
	}

	/**
	 * 初始化关卡列表控件
	 */
	private void setupListView() {
		// The header height is 240dp converted to pixels.
		listView.setmHeaderHeight(CommonUtils.dp2px(this, 240.0F));
		View header = getLayoutInflater().inflate(R.layout.unit_header, null);
		// The date, sentence and tip views live in the header layout rather than the activity
		// layout, so this second injection is what fills those fields.
		ViewUtils.inject(this, header);
		listView.getHeaderContainer().addView(header);
		listView.setupHeader();

		footerLoadingView = (RequestLoadingView) getLayoutInflater().inflate(R.layout.include_loading, null);
		//底部视图先用LinearLayout包装一次
		LinearLayout wrapper = new LinearLayout(this);
		wrapper.addView(footerLoadingView);
		footerLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
			}
		});
		footerLoadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		// The footer is prepared as an "under development" empty state and stays hidden until
		// bindUnitInfo finds the first course has no catalogs.
		footerLoadingView.showEmpty((List) null, "课程开发中,敬请期待");
		footerLoadingView.setVisibility(View.GONE);
		listView.addFooterView(wrapper);

		adapter = new CatalogAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 请求关卡列表
	 */
	private void loadUnits() {
		// Without a selected English book no request is made, and the list stays empty.
		NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
		if (bookInfo != null) {
			// Request type 191 takes grade, volume and unit type. onFinish matches on the same
			// number.
			unitRequest = RequestFactory.create(191, bookInfo.grade_id, bookInfo.volume, unitType);
			unitRequest.setCacheConfig(new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT,
					com.android.volley.CachePolicy.ReadPolicy.CACHE_NET, 0));
			loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
			loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
				@Override
				public void onRetry() {
					loadingView.showLoading("正在加载信息，请稍候...");
					// A retry builds a new request with the same parameters and the same cache
					// policy, instead of re-executing the old object.
					unitRequest = RequestFactory.create(191,
							bookInfo.grade_id, bookInfo.volume, unitType);
					unitRequest.setCacheConfig(new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT,
							com.android.volley.CachePolicy.ReadPolicy.CACHE_NET, 0));
					execute(unitRequest, UnitPartListActivity.this);
				}
			});
			loadingView.showLoading("正在加载信息，请稍候...");
			execute(unitRequest, this);
		}
	}

	@Override
	public void initComponentEvent() {
		backView.setOnClickListener(this);
		listView.setHeaderScrollListener(new PullToZoomListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(int pos, float per) {
				headerScrolled = per < 0;
				if (unitList != null && unitList.course_info != null) {
					// The scroll fraction is clamped to 0..1 and scaled to the title bar's alpha;
					// for example per 0.5 gives alpha 127 over the green 119,211,0. This only
					// happens once course data exists.
					titleBar.setBackgroundColor(Color.argb((int)(Math.min(Math.max(per, 0f), 1f) * 255), 119, 211, 0));
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the zoom header, so catalog index is position - 1. For example
				// with 4 catalogs, positions 1–4 map to indexes 0–3, and position 5 is the footer,
				// which fails the position <= getCount test.
				if(position != 0 && position <= adapter.getCount() && !headerScrolled) {
					selectedCatalog = adapter.getCatalog(position - 1);
					// These cache fields are written before StudyGuideActivity launches. onResume
					// calls EventSessionCache.release when this screen shows again.
					EventSessionCache.getInstance().eventKey = String.valueOf(unitList.course_info.get(0).course_id);
					EventSessionCache.getInstance().eventValue = unitList.course_info.get(0).title;
					EventSessionCache.getInstance().eventId = String.valueOf(selectedCatalog.catalog_id);
					EventSessionCache.getInstance().eventName = selectedCatalog.catalog_en_text;
					SensorsEventTracker.trackClickCatalog(titleView.getText().toString(),String.valueOf(unitList.course_info.get(0).course_id),unitList.course_info.get(0).title,String.valueOf(selectedCatalog.catalog_id),selectedCatalog.catalog_en_text);
					StudyGuideActivity.launchCatalog(UnitPartListActivity.this, selectedCatalog);
					if (selectedCatalog != null) {
						recordCatalog(selectedCatalog.catalog_id);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	private void recordCatalog(int catalog_id) {
		String src = null;
		// Builds the label that describes the duration record. Type 7 and unknown types have no
		// label, and the check below starts no record for them.
		switch (unitType) {
			case 1:
				src = "早读闯关，此处资源id为catalog_id";
				break;
			case 2:
				src = "课前预习闯关，此处资源id为catalog_id";
				break;
			case 3:
				src = "课后巩固闯关，此处资源id为catalog_id";
				break;
			case 4:
				src = "阅读训练闯关，此处资源id为catalog_id";
				break;
			case 5:
				src = "语法训练闯关，此处资源id为catalog_id";
				break;
			case 6:
				src = "听力训练闯关，此处资源id为catalog_id";
				break;
			case 10:
				src = "背单词闯关，此处资源id为catalog_id";
				break;
			default:
				break;
		}
		if ((unitType > 0 && unitType <= 6) || unitType == 10) {
			recordHandle = DurationTracker.createRecord(0L, 8, SubjectEnum.ENGLISH, src);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onFinish(Request request, Response response) {
		if (response != null && response.isSuccess()) {
			// Failed or null responses show the error view below; network failures reach
			// onFailure() instead.
			switch (request.getType()) {
				case 191:
					unitList = (UnitListEntity) response.getData();
					// A successful reply with no course entries is treated as unreleased content.
					// The title bar gets its normal colour here because the scroll listener only
					// colours it once course data exists.
					if (unitList != null && unitList.course_info != null && unitList.course_info.size() > 0) {
						loadingView.hide();
						SensorsEventTracker.trackShowCoursePage(titleView.getText().toString(),unitList.course_info.get(0).title,String.valueOf(unitList.course_info.get(0).course_id));
						bindUnitInfo();
					} else {
						loadingView.showError("课程开发中,敬请期待");
						titleBar.setBackgroundColor(getResources().getColor(R.color.common_title_bg_color));
					}

					break;
			}
		} else {
			loadingView.showError("加载失败，请稍后重试");
		}
	}

	/**
	 * 根据响应更新列表数据
	 */
	private void bindUnitInfo() {
		//封面图加载
		if (!TextUtils.isEmpty(unitList.image_url)) {
			listView.getHeaderView().setImageURI(ImageUrlHelper.toUri(unitList.image_url));
		}
		//短语数据更新
		if (!TextUtils.isEmpty(unitList.chinese_content)) {
			chineseSentenceView.setText(unitList.chinese_content);
		}
		if (!TextUtils.isEmpty(unitList.english_content)) {
			sentenceView.setText(unitList.english_content);
		}
		//关卡列表数据更新
		adapter.notifyDataSetChanged();
		//当前日期
		Calendar calendar = Calendar.getInstance();
		StringBuilder builder = new StringBuilder();
		// Calendar.MONTH is zero-based, hence the + 1; for example on day 5 of March this builds a
		// large bold "5", then formatMonth(3), then the year.
		builder.append("<big><big><b>").append(calendar.get(Calendar.DAY_OF_MONTH))
				.append("</b></big></big> ")
				.append(DateUtils.formatMonth(calendar.get(Calendar.MONTH) + 1))
				.append(" ")
				.append(calendar.get(Calendar.YEAR));

		dateView.setText(Html.fromHtml(builder.toString()));
		// Course entries exist at this point, but the first course may still have no catalogs;
		// then the footer's empty message is shown below the header.
		if (unitList.course_info != null && unitList.course_info.size() != 0 &&
				unitList.course_info.get(0).course_catalog_list != null &&
				unitList.course_info.get(0).course_catalog_list.size() != 0) {
			footerLoadingView.setVisibility(View.GONE);
		} else {
			footerLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(Request request, String msg) {
		loadingView.showError(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 关卡列表数据适配器
	 */
	private class CatalogAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public Object getItem(int position) {
			return getCatalog(position);
		}

		@Override
		public int getCount() {
			// Stays 0 until a response with at least one course entry and a catalog list has been
			// stored, so the list shows no rows before loading.
			return unitList != null && unitList.course_info != null && unitList.course_info.size() > 0 &&
					unitList.course_info.get(0).course_catalog_list != null ?
					unitList.course_info.get(0).course_catalog_list.size() : 0;
		}

		public CourseCatalogEntity getCatalog(int position) {
			// Only call this when getCount is above zero: it assumes unitList and the first course
			// entry exist.
			return unitList.course_info.get(0).course_catalog_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CatalogViewHolder holder = null;
			View view = null;
			// Recycled rows keep their holder in the view tag, so inflation and injection happen
			// once per row view.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.unit_item, parent, false);
				holder = new CatalogViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (CatalogViewHolder) view.getTag();
			}
			//设置数据
			if (typeface != null) {
				holder.nameView.setTypeface(typeface);
			}
			holder.nameView.setText(getCatalog(position).catalog_en_text);
			// Lock value 1 hides the badge. Value 2 shows the vip badge, and any other value shows
			// the super_vip one.
			holder.lockView.setVisibility(getCatalog(position).lock == 1 ? View.GONE : View.VISIBLE);
			if (getCatalog(position).lock != 1) {
				holder.lockView.setBackgroundResource(getCatalog(position).lock == 2 ? R.drawable.vip : R.drawable.super_vip);
			}
			holder.setPosition(position);
			return view;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The row position comes from the holder stored in the clicked view's tag, which
			// getView fills through setPosition.
			CourseCatalogEntity catalog = getCatalog(((CatalogViewHolder) v.getTag()).position);
			StudyGuideActivity.launchCatalog(UnitPartListActivity.this, catalog);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		public class CatalogViewHolder {
			@ViewInject(R.id.tv_unit_name)
			TextView nameView;
			@ViewInject(R.id.iv_permission)
			ImageView lockView;
			int position;

			CatalogViewHolder(View view) {
				ViewUtils.inject(this, view);
			}

			public void setPosition(int position) {
				this.position = position;
			}
		}
	}
}
