/*
 * Shows a two-column grid of courses under a banner header that rotates on its own, and pages in
 * more courses as the list scrolls. The first load runs in a fixed order. A course page request
 * goes out first: id 450 without a category, 449 with one. A non-empty result triggers banner
 * request 200, whose argument is picked from the category name. When the banner arrives, the
 * adapter is built and the held first page is appended. The firstLoad flag steers that order, and
 * adList and recommendList are shared by the callbacks, the banner pager and the handler that
 * advances it.
 */
package com.pelbelor.xxxx.aphone.quality.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.quality.entity.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.quality.entity.CourseCategoryListEntity;
import com.pelbelor.xxxx.aphone.quality.entity.CourseEntity;
import com.pelbelor.xxxx.aphone.ui.DotsIndicator;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.loadmore.DefaultLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.AppConfig;

/**
 * 课程精选Fragment
 */

public class QualityChoicenessFragment extends BaseVpFragment implements RequestCallback {

	@BindView(R.id.rl_loading)
	RequestLoadingView rlLoadingView;
	@BindView(R.id.rv_choiceness)
	RecyclerView rv_choiceness;

	/**
	 * Bundle key written by newInstance and read back in initData.
	 */
	private static final String CATEGORY_KEY = "param_category";
	private ViewPager viewPager;
	private CourseAdapter adapter;
	/**
	 * Stays null when the fragment has no arguments or was given no category, which selects
	 * request 450 and banner argument 20.
	 */
	private CourseCategoryListEntity category;
	private List<CourseAdEntity> adList = new ArrayList<>();
	private List<CourseEntity> courseList = new ArrayList<>();
	/**
	 * Last course page received. On first load it is held here between the course reply and the
	 * banner reply, and onResume and onUserVisible check it before restarting rotation.
	 */
	private List<CourseEntity> recommendList = new ArrayList<>();
	/**
	 * Page number sent with each course request. It starts at 0 and advances only when a full page
	 * of 20 arrives.
	 */
	private int page = 0;
	/**
	 * True until the first banner reply. It decides whether a course reply triggers the banner
	 * request or is appended at once, and whether the loading view is shown.
	 */
	private boolean firstLoad = true;
	/**
	 * Set once a short or empty page has ended paging.
	 */
	private boolean noMoreData = false;
	/**
	 * Delay in milliseconds between banner advances, so one page every three seconds.
	 */
	private static final int AUTO_SCROLL_DELAY = 3000;

	/**
	 * 用于根据筛选条件加载数据
	 * @param category 课程类型
	 */
	public static QualityChoicenessFragment newInstance(CourseCategoryListEntity category) {
		QualityChoicenessFragment fragment = new QualityChoicenessFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(CATEGORY_KEY, category);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_quality_choiceness;
	}

	@Override
	public void initViews() {
		unbinder = ButterKnife.bind(this, rootView);
		rv_choiceness.setLayoutManager(new GridLayoutManager(getContext(), 2));
	}

	@Override
	public void initData() {
		// Without arguments category stays null and the unfiltered list is loaded.
		if(getArguments() != null) {
			category = (CourseCategoryListEntity) getArguments().getSerializable(CATEGORY_KEY);
		}

		// Retry calls loadData with the current page and flags, so a failed first load starts
		// again from the course request.
		rlLoadingView.setRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadData();
			}
		});

		loadData();
	}

	// 定时切换banner
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 moves the pager one page forward and schedules itself again. The chain
			// stops on its own once adList is null or empty, or when removeCallbacksAndMessages
			// clears it.
			switch (msg.what) {
				case 1:
					if (adList != null && adList.size() > 0) {
						// The adapter reports 100000 pages, so this keeps moving forward without
						// wrapping. With 3 ads starting at page 300, about 99,700 steps remain.
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * 创建adapter的头布局
	 */
	private View createHeaderView() {
		// The RecyclerView is passed as parent so that its layout params apply, and false keeps
		// the header from being attached to it directly.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.quality_choiceness_header, rv_choiceness, false);
		viewPager = header.findViewById(R.id.view_pager);
		// Keeps two pages on each side of the current one alive, so nearby banners are not rebuilt
		// when swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A large fixed count makes the banner seem endless in both directions. Each
				// virtual position is mapped to a real ad by modulo in instantiateItem.
				return 100000;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View itemView = LayoutInflater.from(getContext()).inflate(R.layout.qulity_choiceness_header_item, null, false);
				SimpleDraweeView sdv_img = itemView.findViewById(R.id.sdv_img);
				// position % size maps a virtual page to an ad: with 3 ads, page 301 gives 301 % 3
				// = 1, the second ad. createHeaderView is only called when adList is non-empty,
				// which keeps the divisor above zero.
				sdv_img.setImageURI(ImageUrlHelper.buildUrl(adList.get( position % adList.size()).image_url));
				// The ad is stored as the view's tag so the click handler opens the ad for the
				// page that was tapped.
				sdv_img.setTag(adList.get( position % adList.size()));
				sdv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						CourseAdEntity entity = (CourseAdEntity) v.getTag();
						WebViewActivity.startWithUrl(getContext(), entity.redirect_url);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				container.addView(itemView);
				return itemView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem returned, which isViewFromObject matches
				// by identity.
				if (object instanceof View) {
					container.removeView((View) object);
				}
			}

			@Override
			public int getItemPosition(Object object) {
				// The default PagerAdapter result is POSITION_UNCHANGED, so pages that already
				// exist are not rebuilt when the data changes.
				return super.getItemPosition(object);
			}
		});

		DotsIndicator dotsIndicator = header.findViewById(R.id.dots_indicator);
		// The dots use the real ad count, not the 100000 virtual pages.
		dotsIndicator.setupWithViewPager(viewPager, adList.size());
		// Starts at a multiple of the ad count, so the first ad shows with room to swipe
		// backwards: 3 ads give page 300.
		viewPager.setCurrentItem(adList.size() * 100);
		return header;
	}

	/**
	 * 创建Adapter，有头部和没有头部的，头部不为null时设置为header，头部为null时添加一个占位的头部view
	 */
	private void setupAdapter(View header) {
		// The adapter gets courseList itself, and the click handler below indexes courseList with
		// the position the adapter reports.
		adapter = new CourseAdapter(courseList);
		// A header is always added: the banner when there are ads, otherwise a placeholder layout.
		if (header != null) {
			adapter.addHeaderView(header);
		} else {
			View emptyHeader = LayoutInflater.from(getContext()).inflate(R.layout.quality_choiceness_header_empty, rv_choiceness,false);
			adapter.addHeaderView(emptyHeader);
		}
		// Sets this adapter on the RecyclerView. Each call to updateHeader builds a new adapter
		// that replaces the previous one.
		adapter.bindToRecyclerView(rv_choiceness);// 绑定
		//每页默认的数量为20,当一页的数据不足20映藏加载更多View
		adapter.setEnableLoadMore(true);
		adapter.setLoadMoreView(new DefaultLoadMoreView());
		// Each load-more request calls loadData with the page number that appendData last
		// advanced.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				loadData();
			}
		}, rv_choiceness);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				CourseEntity entity = courseList.get(position);
				WebViewActivity.startWithUrl(getContext(), buildLessonUrl(entity));
			}
		});
	}

	@Override
	public void onSuccess(Request request, Response response) {
		// Request ids: 200 is the banner, 449 and 450 are course pages, and 447 is a course
		// catalog.
		switch (request.getRequestId()) {
			case 200:
				// Hides the loading view that loadData showed on first load.
				rlLoadingView.hideLoading();
				// The data may be null, in which case updateHeader builds the adapter with the
				// placeholder header.
				adList = (List<CourseAdEntity>) response.getData();
				updateHeader();
				// Only the first banner reply appends the course page held in recommendList. After
				// this firstLoad is false, so later course pages are appended as soon as they
				// arrive.
				if (firstLoad) {
					firstLoad = !firstLoad;
					appendData();
				}
				break;
			case 449:
			case 450:
				recommendList = (List<CourseEntity>) response.getData();
				// A null or empty first course page shows the no-resources message instead of
				// being appended. A later one ends load-more.
				if (recommendList != null && !recommendList.isEmpty()) {
					// On first load the adapter does not exist yet, so the page stays in
					// recommendList until the banner reply builds the adapter.
					if (firstLoad) {
						loadByCategory();
					} else {
						appendData();
					}
				} else if (!firstLoad) {
					noMoreData = true;
					adapter.loadMoreEnd();
				} else {
					rlLoadingView.showError("暂无资源");
				}
				break;
			case 447:
				List<CourseCatalogEntity> catalogEntities = (List<CourseCatalogEntity>) response.getData();
				// Null and empty are checked at both levels before the first module of the first
				// catalog is read.
				if (catalogEntities != null && catalogEntities.size() > 0) {
					if (catalogEntities.get(0).course_module_resp_en_list != null && catalogEntities.get(0).course_module_resp_en_list.size() > 0) {
						CourseCatalogEntity.CourseCatalog module = catalogEntities.get(0).course_module_resp_en_list.get(0);
					}
				}

				break;
		}
	}

	@Override
	public void onFailure(Request request, String s) {
		// The adapter is null when the failure comes before the banner response. In that case the
		// error view is shown; otherwise the load-more footer shows the failure.
		if(adapter != null) {
			adapter.loadMoreFail();
		} else {
			rlLoadingView.showError(s);
		}
		// A toast with the message is shown on every failure, in addition to the error view or the
		// load-more footer.
		showToast(s);
	}

	/**
	 * 更新头布局内容
	 */
	private void updateHeader() {
		if (adList != null && !adList.isEmpty()) {
			// Rebuilds the adapter with a new banner header each time ads arrive.
			setupAdapter(createHeaderView());// 添加Adapter
			// getCount() is fixed at 100000, so this check always passes, and the pager is set
			// to the centered position of ad 0 before rotation starts.
			if (viewPager.getAdapter().getCount() > 1) {
				viewPager.setCurrentItem(adList.size() * 100);// 切换到第一页
				// Clearing pending messages first keeps a single rotation chain. Without it every
				// call would start another chain, and the banner would advance faster.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);// 手动定义切换图片更新头部
			}
		} else {
			setupAdapter(null);// 添加Adapter
		}
	}

	/**
	 * 添加加载出来的数据
	 */
	private void appendData() {
		adapter.addData(recommendList);
		// 20 matches the page size sent with the request. A page of 20 advances page and keeps
		// load-more open. A page of 12 ends paging and leaves page unchanged.
		if (recommendList.size() < 20) {
			noMoreData = true;
			adapter.loadMoreEnd();
		} else {
			adapter.loadMoreComplete();
			page++;
		}
	}

	@Override
	public void onResume() {
		// The check is on recommendList; the handler itself checks adList, so nothing rotates when
		// there are no ads.
		if(recommendList != null && recommendList.size() > 0) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);// 手动定义切换图片更新头部
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops banner rotation while paused. onUserInvisible does the same when the page is
		// hidden.
		handler.removeCallbacksAndMessages(null);

		super.onPause();
	}

	@Override
	protected void onUserVisible() {
		super.onUserVisible();
		if(recommendList != null && recommendList.size() > 0) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, AUTO_SCROLL_DELAY);// 手动定义切换图片更新头部
		}
	}

	@Override
	protected void onUserInvisible() {
		super.onUserInvisible();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 加载数据
	 */
	protected void loadData() {
		// The full loading view is only used for the first load; later pages use the load-more
		// footer.
		if(firstLoad) {
			rlLoadingView.showLoading("正在加载，请稍候...");
		}

		// Without a category, only the page is sent (id 450). With one, the page and the category
		// id are sent (id 449).
		if (category == null) {
			execute(RequestFactory.create(450, page), this);// 加载课程列表
		} else {
			execute(RequestFactory.create(449, page, category.id), this);// 按分类加载课程列表
		}
	}

	/**
	 * 根据筛选条件加载
	 */
	private void loadByCategory() {
		if(category == null) {
			execute(RequestFactory.create(200, 20), this);// 加载精选数据
		} else {
			// category.name must be non-null, because a switch on a null String throws
			// NullPointerException. Names are matched exactly, and any other name falls back to
			// argument 20, the same as having no category.
			switch (category.name) {
				case "科学":
					execute(RequestFactory.create(200, 21), this);// 加载科学数据
					break;
				case "音乐":
					execute(RequestFactory.create(200, 22), this);// 加载音乐数据
					break;
				case "美术":
					execute(RequestFactory.create(200, 23), this);// 加载美术数据
					break;
				case "口才":
					execute(RequestFactory.create(200, 24), this);// 加载口才数据
					break;
				default:
					execute(RequestFactory.create(200, 20), this);// 加载精选数据
					break;
			}
		}
	}

	/**
	 * 加载课程包下的单课程
	 * @param courseId 课程包的id
	 */
	private void requestCatalog(int courseId) {
		// The reply arrives in onSuccess under id 447.
		execute(RequestFactory.create(447, courseId), this);// 加载课程目录
	}

	/**
	 * Builds a URL of the form base +
	 * "/app/views/quality/lesson.html?business_id=7&subject_id=…&platform_scope=…&course_id=…"
	 * with the values appended as they are. Every value is a number, so none needs URL encoding.
	 */
	private String buildLessonUrl(CourseEntity entity) {
		StringBuilder str = new StringBuilder();
		str.append(AppConfig.getBaseUrl());
		str.append("/app/views/quality/lesson.html");
		str.append("?business_id=" + 7);
		str.append("&subject_id=" + SubjectEnum.ENGLISH.getSubjectId());
		str.append("&platform_scope=" + entity.platform_scope);
		str.append("&course_id=" + entity.id);
		return str.toString();
	}

	private class CourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {
		public CourseAdapter(@Nullable List<CourseEntity> data) {
			super(R.layout.quality_recommend_grid_item, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, CourseEntity item) {
			// All binding is done in bindItem.
			bindItem(helper, item);
		}

		/**
		 * 绑定item数据
		 */
		protected void bindItem(BaseViewHolder helper, CourseEntity item) {
			SimpleDraweeView sdv_img = helper.getView(R.id.sdv_img);
			TextView tv_lesson_count = helper.getView(R.id.tv_lesson_count);
			TextView tv_name = helper.getView(R.id.tv_name);
			TextView tv_learn_count = helper.getView(R.id.tv_learn_count);
			TextView tv_vip_tag = helper.getView(R.id.tv_vip_tag);
			sdv_img.setImageURI(ImageUrlHelper.buildUrl(item.image_url));
			// For example, lesson_count 12 shows "共12节课".
			tv_lesson_count.setText("共" + item.lesson_count + "节课");
			tv_name.setText(item.name);
			tv_learn_count.setText(item.learn_count + "同学已学习");

			// Only permission type 1 shows the tag. INVISIBLE keeps the tag's space in the layout
			// and clears a tag left on a reused view.
			if(1 == item.permission_type) {
				tv_vip_tag.setVisibility(View.VISIBLE);
			} else {
				tv_vip_tag.setVisibility(View.INVISIBLE);
			}
		}
	}
}
