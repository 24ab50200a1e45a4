/*
 * Lists the unit test papers for the user's grade and term and opens one when it is tapped.
 * Start-up sets the title, then sends request 193 with argument 20 behind a `RequestLoadingView`
 * whose retry resends the same request. A successful reply replaces `catalogList` with the first
 * course's catalog list. `catalogList` is shared by the adapter and the `PaperUpdateEvent`
 * handler, which changes entries in place and redraws.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.constant.GradeHelper;
import com.pelbelor.fep.aphone.constant.PaperType;
import com.pelbelor.fep.aphone.manager.EventBusManager;
import com.pelbelor.fep.aphone.event.PaperUpdateEvent;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.entity.course.CourseEntity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 此类描述的是: 试卷测试页面
 */
public class PaperTestActicity extends BaseActivity implements RequestCallback {

	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;
	@ViewInject(R.id.tv_back)
	private TextView backView;
	@ViewInject(R.id.tv_test_title)
	private TextView titleView;
	@ViewInject(R.id.lv_paper_test)
	private ListView paperListView;

	private CatalogAdapter catalogAdapter;

	/**
	 * Starts empty so the adapter has a zero count before the first reply.
	 */
	private List<CourseCatalogEntity> catalogList = new ArrayList<>();

	public static void start(Context context){
		Intent starter = new Intent(context, PaperTestActicity.class);
		// The new-task flag is added only when the context is not a
		// `zhl.common.base.BaseActivity`.
		if(!(context instanceof zhl.common.base.BaseActivity)){
			starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(starter);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_test_acticity);
		ViewUtils.inject(this);
		// The default EventBus registration delivers `PaperUpdateEvent` to `onEventMainThread`.
		// `onDestroy` removes it.
		EventBus.getDefault().register(this);
		bindListeners();
		initData();
	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(this);

		// The adapter is attached before `initData` sends the request, so the list is bound to the
		// empty `catalogList` until the reply arrives.
		catalogAdapter = new CatalogAdapter();
		paperListView.setAdapter(catalogAdapter);

		paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				CourseCatalogEntity catalog = catalogAdapter.getCatalog(i);
				if(catalog != null){
					// Each tap builds a fresh unit paper from the row's catalog id and current
					// score, with `expire_time` fixed at 3600.
					PaperEntity paperEntity = new PaperEntity(PaperType.Unit_Paper, catalog.catalog_id,catalog.score);
					paperEntity.expire_time = 3600;
					PaperLauncher.launch(PaperTestActicity.this, paperEntity, null, null);
				}
			}
		});
	}

	@Override
	public void initData() {
		String grade = GradeHelper.forGrade(OwnApplicationLike.getUserInfo().grade_id).getName();
		// A `volume` of 1 is labelled as the first term, and any other value as the second term.
		String volume = OwnApplicationLike.getUserInfo().volume == 1 ? "上学期" : "下学期";
		String title = grade + volume;
		titleView.setText(title);

		// Retry repeats exactly the loading text and request that the first load uses below.
		loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载试卷信息，请稍候...");
				sendRequest(RequestFactory.create(193, Integer.valueOf(20)), PaperTestActicity.this);
			}
		});
		loadingView.showLoading("正在加载试卷信息，请稍候...");
		sendRequest(RequestFactory.create(193, Integer.valueOf(20)), PaperTestActicity.this);
		// The activity is also registered with `EventBusManager` under 6.
		EventBusManager.getInstance().register(this, 6);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	public void onResult(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getCode()) {
			case 193:
				// Only the first course is used. An empty or null reply leaves `catalogList` as it
				// was. A null catalog list becomes an empty list, so `getCount` and the event loop
				// always have a list to read.
				List<CourseEntity> courseList = (List<CourseEntity>)response.getData();
				if (courseList != null && courseList.size() > 0) {
					catalogList = courseList.get(0).course_catalog_list;
				}
				if (catalogList == null)
					catalogList = new ArrayList<>();
				catalogAdapter.notifyDataSetChanged();
				// The adapter is refreshed at once, but the switch from the loading view to the
				// list or the empty message waits 500 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingView.showListOrEmpty(catalogList, "暂无考试信息\n 尽请期待");
					}
				}, 500);
				break;
			default:
				break;
			}
		} else
			loadingView.showError(response.getErrorMessage());
	}

	@Override
	public void onError(Request request, String error) {
		loadingView.showError(error);
	}

	/**
	 * 收到试卷结果后更新对应试卷的得分和完成人数
	 */
	public void onEventMainThread(PaperUpdateEvent event) {
		for (CourseCatalogEntity catalog : catalogList) {
			if (catalog.catalog_id == event.result.business_id) {
				catalog.score =  event.result.score;
				catalog.play_count++;
				break;
			}
		}
		catalogAdapter.notifyDataSetChanged();
	}

	private class CatalogAdapter extends BaseAdapter {

		public CatalogAdapter() {

		}
		@Override
		public Object getItem(int position) {
			return getCatalog(position);
		}

		@Override
		public int getCount() {
			return catalogList.size();
		}

		/**
		 * There is no bounds check, because the list only asks for positions below `getCount`.
		 */
		public CourseCatalogEntity getCatalog(int index) {
			return catalogList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CatalogAdapter.CatalogItemHolder holder;
			if (convertView == null) {
				// The holder is filled by xUtils injection only when a row is first inflated.
				// Reused rows take it from the tag.
				convertView = getLayoutInflater().inflate(R.layout.paper_test_item, parent, false);
				holder = new CatalogAdapter.CatalogItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (CatalogAdapter.CatalogItemHolder) convertView.getTag();
			}

			holder.nameView.setText(getCatalog(position).catalog_zh_text);
			int score = getCatalog(position).score;
			int count = getCatalog(position).play_count;
			holder.typeView.setText(count + "人已完成");
			// A score of -1 marks an unattempted paper, which gets the orange badge and "not done"
			// text. Any other score is divided by 100, so 8500 shows as 85 on the yellow badge.
			if (score == -1) {
				holder.scoreView.setText("未做");
				holder.scoreView.setBackgroundResource(R.drawable.paper_test_score);
				holder.scoreView.setTextColor(getResources().getColor(R.color.common_txt_orange));
			} else {
				holder.scoreView.setText(String.valueOf(score / 100));
				holder.scoreView.setBackgroundResource(R.drawable.paper_test_score_s);
				holder.scoreView.setTextColor(getResources().getColor(R.color.common_txt_yellow));
			}

			return convertView;
		}

		// 试卷列表项
		private class CatalogItemHolder {
			@ViewInject(R.id.tv_test_type)
			private TextView typeView;
			@ViewInject(R.id.tv_test_name)
			private TextView nameView;
			@ViewInject(R.id.tv_test_score)
			private TextView scoreView;
		}
	}
}
