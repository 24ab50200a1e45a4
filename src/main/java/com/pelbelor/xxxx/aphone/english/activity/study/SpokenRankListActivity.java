/*
 * Shows a lesson's weekly and monthly leaderboards as two ViewPager pages with matching tabs. On
 * start it requests type 109 with argument 1, and on success it chains type 143 with argument 2.
 * Each result is posted to its page view, and the loading view is hidden only after the second one
 * arrives. A PkStatusEvent from EventBus refreshes the lesson's lock state from LessonDao and
 * flags a reload, which onResume performs. Changing page or tab stops playback in both pages, as
 * do onStop and onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonBillboardEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.PkStatusEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/*排行榜*/
public class SpokenRankListActivity extends StatisticsBaseActivity implements RequestCallback
{
	@ViewInject(R.id.ib_back)
	private TextView backButton;

	@ViewInject(R.id.tv_week_billboard)
	private TextView weekTab;

	@ViewInject(R.id.tv_month_billboard)
	private TextView monthTab;

	@ViewInject(R.id.vp_billboard)
	private ViewPager pager;
	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;

	/**
	 * Assigned by createPage when the pager creates its pages: position 0 becomes weekView and the
	 * other becomes monthView. onStop and onDestroy check them for null because they are set only
	 * by then.
	 */
	private SpokenRankListView weekView;
	private SpokenRankListView monthView;

	/*关卡等级*/
	private LessonEntity lesson;

	public LessonAudioLoader billboardHelper;

	private LessonBillboardEntity weekBillboard;
	private LessonBillboardEntity monthBillboard;

	/**
	 * Set by the event handler and cleared in onResume, so the boards reload once when the screen
	 * is next shown.
	 */
	private boolean pendingReload = false;

	private static final String LEVEL_ENTITY_KEY = "level_entity";

	public static void start(Context context, LessonEntity lesson)
	{
		Intent intent = new Intent(context, SpokenRankListActivity.class);
		intent.putExtra(LEVEL_ENTITY_KEY, lesson);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoken_rank_list_activity);

		// Registration happens before any event can matter and is undone in onDestroy.
		EventBus.getDefault().register(this);

		billboardHelper = new LessonAudioLoader(this);
		ViewUtils.inject(this);

		// Listeners are set up before initComponentValue reads the lesson and starts the first
		// request.
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{

		backButton.setOnClickListener(this);

		weekTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);

		weekTab.setSelected(true);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageScrollStateChanged(int state)
			{

			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override public void onPageSelected(int position)
			{
				// Keeps the tab selection in step with swipes as well as with tab clicks.
				if (position == 0)
				{
					weekTab.setSelected(true);
					monthTab.setSelected(false);
				}
				else
				{
					weekTab.setSelected(false);
					monthTab.setSelected(true);
				}
				weekView.stopPlay();
				monthView.stopPlay();
			}
		});
	}

	@Override
	public void initComponentValue()
	{
		pager.setCurrentItem(0);

		lesson = (LessonEntity) getIntent().getSerializableExtra(LEVEL_ENTITY_KEY);

		pager.setAdapter(new BillboardPagerAdapter());

		// A retry repeats only the weekly request, since the monthly one is chained from its
		// success.
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener()
		{
			@Override
			public void onRetry()
			{   //网络错误页面点击重试
				loadingView.showLoading("正在加载排行榜，请稍候...");
				execute(RequestFactory.create(109, lesson.lesson_id, 1), SpokenRankListActivity.this);
			}
		});

		loadingView.setBackgroundColor(getResources().getColor(R.color.white_xx));
		loadingView.showLoading("正在加载排行榜，请稍候...");
		execute(RequestFactory.create(109, lesson.lesson_id, 1), this);
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ib_back:
				finish();
				break;

			case R.id.tv_week_billboard:
				// Playback is stopped only when the tap actually changes page.
				if (pager.getCurrentItem() == 1)
				{
					weekView.stopPlay();
					monthView.stopPlay();
				}
				pager.setCurrentItem(0);
				break;

			case R.id.tv_month_billboard:
				if (pager.getCurrentItem() == 0)
				{
					weekView.stopPlay();
					monthView.stopPlay();
				}
				pager.setCurrentItem(1);
				break;
			default:
				break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onResume()
	{
		// A reload flagged while the screen was away runs here, once.
		if (pendingReload)
		{
			pendingReload = false;
			loadingView.showLoading("正在加载排行榜，请稍候...");
			execute(RequestFactory.create(109, lesson.lesson_id, 1), this);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The views may still be null if the pager never created its pages.
		if (weekView != null)
		{
			weekView.release();
		}
		if (monthView != null)
		{
			monthView.release();
		}
		if (billboardHelper != null)
		{
			billboardHelper.release();
			billboardHelper = null;
		}

		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Override public void onStop()
	{
		if (weekView != null)
		{
			weekView.stopPlay();
		}
		if (monthView != null)
		{
			monthView.stopPlay();
		}

		super.onStop();
	}

	/**
	 * EventBus calls this on the main thread because of its method name.
	 */
	public void onEventMainThread(PkStatusEvent event)
	{
		pendingReload = true;

		NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
		List<LessonEntity> lessonList = LessonDao.getInstance().findLessons(book.grade_id, book.volume,
				OwnApplicationLike.getUserInfo().book_type, 7);

		// number ends as the index of the first lesson with zero stars, or as the last index when
		// every lesson has stars. For example, stars 3, 2, 0, 0 give 2, so indexes 0 to 2 count as
		// unlocked and 3 as locked. An empty list leaves 0, and the second loop then does nothing.
		int number = 0;
		//查找最新解锁的关卡
		for (int i = 0; i < lessonList.size(); i++)
		{
			if (lessonList.get(i).star == 0)
			{
				number = i;
				break;
			}
			else
			{
				number = i;
			}
		}

		for (int i = 0; i < lessonList.size(); i++)
		{
			// The held lesson is replaced with the fresh DAO entity, so the next reload and the
			// pages use its updated lock state.
			if (lessonList.get(i).lesson_id == lesson.lesson_id)
			{
				lesson = lessonList.get(i);
				if (i > number)
				{   //它是锁状态
					lesson.isLock = true;
				}
				else
				{   //它是解锁状态
					lesson.isLock = false;
				}
				break;
			}
		}
	}

	@Override
	public void onRequestSuccess(Request request, Response response)
	{
		// A response that reports failure shows its message in the loading view. The loading
		// dialog is hidden in both cases.
		if (response.isSuccess())
		{
			switch (request.getType())
			{
				case 109:
					weekBillboard = (LessonBillboardEntity) response.getData();
					// The board's pages exist once the pager is laid out, which a quick answer may beat.
					pager.post(() -> weekView.setData(weekBillboard, lesson, 1));

					// The monthly request starts only after the weekly one succeeds, so a weekly
					// failure leaves the monthly board unloaded.
					execute(RequestFactory.create(143, lesson.lesson_id, 2), this); //月榜
					break;

				case 143:
					monthBillboard = (LessonBillboardEntity) response.getData();
					pager.post(() -> monthView.setData(monthBillboard, lesson, 2));
					// The loading view stays up until the second board has arrived.
					loadingView.hideLoading();
					break;

				default:
					break;
			}
		}
		else
		{
			loadingView.showError(response.getMessage());
		}

		hideLoadingDialog();
	}

	@Override
	public void onRequestFailed(Request request, String errorMsg)
	{
		loadingView.showError(errorMsg);
		hideLoadingDialog();
	}

	/**
	 * Always two pages. Each page object is its view, so isViewFromObject compares them directly.
	 */
	class BillboardPagerAdapter extends PagerAdapter
	{

		@Override public Object instantiateItem(ViewGroup container, int position)
		{
			return createPage(container, position);
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override public boolean isViewFromObject(View view, Object o)
		{
			return view.equals(o);
		}

		@Override public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
		}

		public View createPage(ViewGroup container, int position)
		{
			// Each created page is also stored in weekView or monthView, which later receive data
			// and stop calls.
			SpokenRankListView billView = new SpokenRankListView(SpokenRankListActivity.this);

			container.addView(billView);

			if (position == 0)
			{
				weekView = billView;
			}
			else
			{
				monthView = billView;
			}
			return billView;
		}
	}

}
