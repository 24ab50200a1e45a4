/*
 * Shows a swipeable set of word pages, one per entity returned by a request of type 0xa2 built
 * from the word ids in the launch intent, with a row of dots marking progress through a larger
 * set. initComponentValue reads the extras, wires the adapter and refresh layout, and sends the
 * request. onFinish stores the returned list, rebuilds the dots and adapter, and after 700 ms
 * reveals the content and tells the current page it is selected. Page changes stop audio and move
 * the orange dot, offset by baseCount. Pulling past the right edge, or a dialog on old platforms,
 * calls AppManager.goNext to move on.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.fragment.outward.OutwardWordsFragment;
import com.pelbelor.xxxx.aphone.english.fragment.study.ReciteWordsBrowseFragment;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.horizontalrefresh.HorizontalRefreshLayout;
import com.pelbelor.xxxx.aphone.ui.horizontalrefresh.RefreshCallback;
import com.pelbelor.xxxx.aphone.ui.horizontalrefresh.RefreshTrigger;
import com.pelbelor.xxxx.aphone.util.AppManager;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

public class OutwardWordsActivity extends StatisticsBaseActivity implements RefreshCallback, RequestCallback
{
	/**
	 * Extra keys shared by start and initComponentValue; both sides must use the same strings or
	 * the values fall back to their defaults.
	 */
	private static final String EXTRA_WORD_IDS    = "word_ids";
	private static final String EXTRA_TOTAL_COUNT = "total_count";
	private static final String EXTRA_IS_SHOW_TIP = "is_show_tip";
	private static final String EXTRA_BASE_COUNT  = "base_count";

	@ViewInject(R.id.tv_back)
	private View               backButton;
	@ViewInject(R.id.vp_pager)
	private ViewPager          pager;
	@ViewInject(R.id.ll_bottom_orange_points)
	private LinearLayout       pointContainer;
	@ViewInject(R.id.iv_setting)
	private ImageView          settingButton;
	@ViewInject(R.id.rl_loading)
	private RequestLoadingView loadingView;
	@ViewInject(R.id.refresh)
	private HorizontalRefreshLayout refreshLayout;

	/**
	 * totalCount is how many dots are drawn; baseCount is added to the pager position to pick the
	 * lit dot, so baseCount 4 with page 0 lights dot 4.
	 */
	private int totalCount;
	private int baseCount;

	/**
	 * fragments maps pager position to the page built for it; createFragment fills it, and
	 * onPageSelected and onFinish read it to call onSelected.
	 */
	private int[]                         wordIds;
	private SparseArray<OutwardWordsFragment> fragments;
	private OutwardPagerAdapter           pagerAdapter;
	/**
	 * Starts empty so the adapter reports no pages until onFinish replaces the whole list.
	 */
	private ArrayList<ReciteWordEntity>       wordEntities = new ArrayList<ReciteWordEntity>();


	/**
	 * isShowTip false hides the setting button; the ids are sent unchanged in the word request.
	 */
	public static void start(Context context, int[] wordIds, int totalCount, int baseCount, boolean isShowTip)
	{
		Intent intent = new Intent(context, OutwardWordsActivity.class);
		intent.putExtra(EXTRA_WORD_IDS, wordIds);
		intent.putExtra(EXTRA_TOTAL_COUNT, totalCount);
		intent.putExtra(EXTRA_BASE_COUNT, baseCount);
		intent.putExtra(EXTRA_IS_SHOW_TIP, isShowTip);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ow_words_activity);
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent()
	{
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		pager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void initComponentValue()
	{
		fragments = new SparseArray<OutwardWordsFragment>();
		wordIds = getIntent().getIntArrayExtra(EXTRA_WORD_IDS);
		totalCount = getIntent().getIntExtra(EXTRA_TOTAL_COUNT, 0);
		baseCount = getIntent().getIntExtra(EXTRA_BASE_COUNT, 0);
		// The default is true, so a missing extra leaves the setting button visible.
		if (!getIntent().getBooleanExtra(EXTRA_IS_SHOW_TIP, true))
		{
			settingButton.setVisibility(View.GONE);
		}
		// Resets the static animation held by ReciteWordsBrowseFragment before pages are built;
		// onDestroy clears it again.
		ReciteWordsBrowseFragment.currentAnimation = null;
		pagerAdapter = new OutwardPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		refreshLayout.setEnable(true);
		refreshLayout.setRefreshHeader(new RefreshTrigger(this), 1);
		refreshLayout.setRefreshCallback(this);

		// Retry resends the same request with the same wordIds and this activity as callback, so
		// the result lands in onFinish again.
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener()
		{
			@Override
			public void onRetry()
			{
				execute(RequestFactory.create(0xa2, new Object[]{wordIds}), OutwardWordsActivity.this);
			}
		});
		loadingView.showLoading("正在加载单词信息");
		loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		execute(RequestFactory.create(0xa2, new Object[]{wordIds}), this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the shared AudioPlayer singleton that the pages play through.
		AudioPlayer.getInstance().release();
		ReciteWordsBrowseFragment.currentAnimation = null;
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		// Back closes the screen and the setting button moves to the next step; the click is
		// tracked after the switch for every view.
		switch (v.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_setting:
			AppManager.getInstance().goNext(this);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Rebuilds the dot row: totalCount gray 8 dp dots with 5 dp side margins, then lights dot
	 * baseCount plus current page. With totalCount 10, baseCount 3 and page 0, dot 3 turns orange;
	 * with totalCount 0 the row stays empty.
	 */
	private void updatePoints(){
		pointContainer.removeAllViews();
		if(totalCount > 0){
			for(int index = 0;index < totalCount;index++){
				View view = new View(this);
				view.setBackgroundResource(R.drawable.gray_point);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(this,8.0F),CommonUtils.dp2px(this,8.0F));
				params.leftMargin = CommonUtils.dp2px(this,5.0F);
				params.rightMargin = CommonUtils.dp2px(this,5.0F);
				view.setLayoutParams(params);
				pointContainer.addView(view);
			}

			// getChildAt returns null when baseCount plus the page reaches totalCount, so no dot
			// is lit then.
			if(pager != null && (pointContainer.getChildAt(pager.getCurrentItem()+baseCount) != null)){
				pointContainer.getChildAt(pager.getCurrentItem()+baseCount).setBackgroundResource(R.drawable.recite_word_orange_point_p);
			}
		}

		pagerAdapter.notifyDataSetChanged();
	}

	class OutwardPagerAdapter extends FragmentPagerAdapter
	{
		public OutwardPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return wordEntities.size() == 0 ? 0 : wordEntities.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position)
		{
			return createFragment(position);
		}

		/**
		 * Builds the page for the entity at index and records it under the same index, overwriting
		 * any earlier entry there.
		 */
		public OutwardWordsFragment createFragment(int index)
		{
			OutwardWordsFragment fragment = OutwardWordsFragment.newInstance(wordEntities.get(index));
			fragments.put(index,fragment);
			return fragment;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		/**
		 * Stops the audio from the previous page, repaints every dot so only baseCount plus index
		 * is orange (baseCount 2, page 1 lights dot 3), then tells the page it is selected if it
		 * has been built.
		 */
		@Override
		public void onPageSelected(int index)
		{
			AudioPlayer.getInstance().stop();
			for (int i = 0; i < pointContainer.getChildCount(); i++)
			{
				if (i == (baseCount+index))
				{
					pointContainer.getChildAt(i).setBackgroundResource(R.drawable.recite_word_orange_point_p);
				}
				else
				{
					pointContainer.getChildAt(i).setBackgroundResource(R.drawable.gray_point);
				}
			}
			if(fragments.get(index)!= null){
				fragments.get(index).onSelected();
			}
			// Older devices have no pull-to-next, so ask on the last page instead
			if (Build.VERSION.SDK_INT < 14 && (index == wordEntities.size()-1))
			{
				// The dialog is built once and reused on later visits to the last page.
				if (dialog == null)
				{
					showNextSectionDialog();
				}
				dialog.show();
			}
		}

		private MessageDialog dialog;

		/**
		 * Only builds the dialog; the caller shows it. Confirm moves to the next step and
		 * dismisses, cancel only dismisses.
		 */
		private void showNextSectionDialog()
		{
			dialog = new MessageDialog(OutwardWordsActivity.this);
			dialog.setMessage("是否进入下一环节？");
			dialog.setPositiveButton("确定", new View.OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View v)
				{
					AppManager.getInstance().goNext(OutwardWordsActivity.this);
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			}).setNegativeButton("取消", new View.OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View v)
				{
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	@Override
	public void onLeftRefreshing()
	{

	}

	/**
	 * Stops the refresh animation, moves to the next step, then finishes this screen 500 ms later
	 * through the inherited handler.
	 */
	@Override
	public void onRightRefreshing()
	{
		Logger.log("startGroup", "onRightRefreshing");
		refreshLayout.stopRefreshing();
		AppManager.getInstance().goNext(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		},500);
	}

	/**
	 * Only request type 0xa2 is handled. On success the list is replaced, dots and pages rebuilt,
	 * and after 700 ms the loading view shows the list with its empty message. The current page
	 * then gets onSelected, because ViewPager does not fire onPageSelected for the first page. On
	 * an unsuccessful response the message is shown as an error. The loading dialog is hidden in
	 * both cases.
	 */
	@Override
	public void onFinish(Request action, Response response)
	{
		if(response.isSuccess())
		{
			switch (action.getType()){
				case 0xa2:
					wordEntities = (ArrayList<ReciteWordEntity>) response.getData();
					updatePoints();
					pagerAdapter.notifyDataSetChanged();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingView.showContent(wordEntities, "暂无单词信息");
							if(fragments != null && fragments.get(pager.getCurrentItem()) != null){
								fragments.get(pager.getCurrentItem()).onSelected();
							}

						}
					},700);
					break;
			}
		}else{
			switch(action.getType()){
				case 0xa2:
					loadingView.showError(response.getMessage());
					break;
			}
		}
		hideLoadingDialog();
	}

	/**
	 * Shows the error in the loading view, whose retry listener resends the word request.
	 */
	@Override
	public void onFailure(Request action, String error)
	{
		loadingView.showError(error);
		hideLoadingDialog();
	}


}
