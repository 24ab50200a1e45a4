/*
 * Shows a homework's words as pages in a ViewPager with a circle indicator. The homework card
 * comes from the launching intent. If it has question ids, the words are fetched with request 110
 * (no catalog ids) or 195 (with catalog ids) through a cache policy. The response replaces
 * `words`, which WordPagerAdapter reads for its count and pages. The right title button opens the
 * word test with the same ids. A HomeworkCardEvent posted on EventBus updates the score and the
 * button label. initPager must run before loading, so the adapter exists when the response
 * arrives.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.CachePolicy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.AppBaseActivity;
import com.pelbelor.fep.aphone.constant.PaperType;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.ReciteWordEntity;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.fragment.study.WordFragment;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.LogUtil;
import zhl.common.utils.NetworkUtil;

/**
 * <P>
 * 作业单词页面
 * </P>
 */
public class UnitWordsActivity extends AppBaseActivity implements RequestCallback {

	/**
	 * 作业卡片
	 */
	public static final String EXTRA_HOMEWORK = "homework";

	@ViewInject(R.id.tv_back)
	TextView backView;
	@ViewInject(R.id.tv_title_right)
	TextView titleRightView;
	@ViewInject(R.id.rl_title)
	RelativeLayout titleLayout;
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;
	@ViewInject(R.id.vp_words)
	HackyViewPager viewPager;
	@ViewInject(R.id.cp_words)
	CirclePageIndicator pageIndicator;

	private WordPagerAdapter pagerAdapter;
	
	private HomeworkCardEntity homework;

	/**
	 * While true, a failed response also puts the loading view into its error state; the toast is
	 * shown either way.
	 */
	private boolean needErrorView = true;
	/**
	 * Kept so that a retry resends exactly the request that failed.
	 */
	private Request currentRequest;

	/**
	 * Shared with WordPagerAdapter; each response replaces the whole list rather than adding to
	 * it.
	 */
	private List<ReciteWordEntity> words = new ArrayList<ReciteWordEntity>();

	/**
	 * The CACHE read policy lets a repeat of the same request within the 60 * 60 = 3600 lifetime
	 * be answered from cache, including on retry.
	 */
	private CachePolicy cacheConfig = new CachePolicy(CachePolicy.StorePolicy.DEFAULT, CachePolicy.ReadPolicy.CACHE, 60 * 60);

	public static void launch(Context context, HomeworkCardEntity homeworkCardEntity) {
		Intent intent = new Intent(context, UnitWordsActivity.class);
		intent.putExtra(EXTRA_HOMEWORK, homeworkCardEntity);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_words_activity);
		ViewUtils.inject(this);
		// Registered before initComponentValue; if that calls finish, onDestroy still unregisters.
		de.greenrobot.event.EventBus.getDefault().register(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent() {
		titleRightView.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	public void initComponentValue() {
		initPager();
		loadHomework();
		// A missing card or an empty id list closes the screen at once, without a request.
		if (homework != null && homework.questionGuIds != null && homework.questionGuIds.length > 0) {
			refreshTitleRight();
			loadWords();
		} else {
			finish();
		}
	}

	private void refreshTitleRight() {
		// A score of 0 or above means a result exists ("查看结果", view result); -1 or below shows
		// "考一考" (take the test).
		if (homework.score > -1) {
			titleRightView.setText("查看结果");
		} else {
			titleRightView.setText("考一考");
		}
	}

	private void loadHomework() {
		homework = (HomeworkCardEntity) getIntent().getSerializableExtra(EXTRA_HOMEWORK);
	}

	private void loadWords() {
		List<Integer> guids = new ArrayList<Integer>();
		for (int i = 0; i < homework.questionGuIds.length; i++) {
			// Each id is cast to String and parsed; a non-numeric entry throws
			// NumberFormatException here.
			guids.add(Integer.valueOf((String) homework.questionGuIds[i]));
		}
		List<Object> catalogIds = new ArrayList<Object>();
		if (homework.catalogIds != null && homework.catalogIds.length != 0) {
			Collections.addAll(catalogIds, homework.catalogIds);
		}
		// Request 110 gets the raw id array wrapped in an Object[]; 195 gets the parsed integers
		// plus the catalog ids.
		if (catalogIds.size() == 0) {
			currentRequest = RequestFactory.create(110, new Object[]{homework.questionGuIds});
		} else {
			currentRequest = RequestFactory.create(195, guids, catalogIds);
		}
		loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading();
				sendCachedRequest(currentRequest, UnitWordsActivity.this, cacheConfig);
			}
		});
		loadingView.showLoading();
		sendCachedRequest(currentRequest, UnitWordsActivity.this, cacheConfig);
	}

	/**
	 * 初始化pager
	 */
	private void initPager() {
		pageIndicator.setVisibility(View.VISIBLE);
		pagerAdapter = new WordPagerAdapter(getSupportFragmentManager());
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_title_right:
				if (homework != null) {
					// 作业可能没有目录id
					int catalogCount = homework.catalogIds != null ? homework.catalogIds.length : 0;
					String[] catalogIds = new String[catalogCount];
					for (int i = 0; i < catalogCount; i++) {
						catalogIds[i] = String.valueOf(homework.catalogIds[i]);
					}
					// The homework score is passed on, so the paper knows whether a result already
					// exists.
					PaperEntity paperEntity = new PaperEntity(PaperType.Homework_Words, homework.homeworkId, homework.score);
					paperEntity.is_new_homework = homework.isNewHomework;
					PaperLauncher.start(this, paperEntity, (String[]) homework.questionGuIds, catalogIds);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * EventBus delivers this on the main thread, so the label can change directly; the label flips
	 * to the result view after a test is scored.
	 */
	public void onEventMainThread(HomeworkCardEvent event) {
		if (event != null) {
			LogUtil.debug("recite words", "get event: " + event.homeworkCard.score);
			homework.score = event.homeworkCard.score;
			refreshTitleRight();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		// Releases the shared player and clears WordFragment's static current page, so neither
		// outlives this screen.
		AudioPlayer.getInstance().release();
		WordFragment.current = null;
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResponse(Request request, zhl.common.request.Response response) {
		hideLoadingDialog();
		if (response.isSuccess()) {
			switch (request.getType()) {
				case 110:
				case 195:
					// The pager is refreshed and moved to page 0 only when words arrived; a null
					// list gives a count of 0. finishLoading runs 500 ms later either way and
					// shows the empty text if there are no words.
					words = (List<ReciteWordEntity>) response.getData();
					if (words != null && words.size() > 0) {
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(0);
					}
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingView.finishLoading(words, "暂时没有单词信息哦");
						}
					},500);
					break;
				default:
					break;
			}
		} else {
			showToast(response.getMessage());
			hideLoadingDialog();
			if (needErrorView) {
				loadingView.showError(response.getMessage());
			}
		}
	}

	@Override
	public void onFailure(Request request, String error) {
		hideLoadingDialog();
		loadingView.showError(error);
		showToast(error);
	}

	/**
	 * 下载单词及例句的音频
	 */
	private void downloadAudio(List<ReciteWordEntity> willLeanList) {
		// Queues the word audio and every non-empty sentence audio url as type-2 resources;
		// nothing starts if no url is found.
		if (NetworkUtil.isNetworkAvailable(OwnApplicationLike.getOauthApplicationContext()) && willLeanList != null && willLeanList.size() != 0) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<ResourceFileEn> resourceFileEns = new ArrayList<ResourceFileEn>();
			for (ReciteWordEntity entity : willLeanList) {
				if (!TextUtils.isEmpty(entity.audio_url)) {
					ResourceFileEn resourceFileEn = new ResourceFileEn();
					resourceFileEn.type = 2;
					resourceFileEn.id = 0L;
					resourceFileEn.url = entity.audio_url;
					resourceFileEns.add(resourceFileEn);
				}
				if (entity.sentence_audio_url != null && entity.sentence_audio_url.size() != 0) {
					for (int j = 0; j < entity.sentence_audio_url.size(); j++) {
						if (!TextUtils.isEmpty(entity.sentence_audio_url.get(j))) {
							ResourceFileEn resourceFileEn = new ResourceFileEn();
							resourceFileEn.type = 2;
							resourceFileEn.id = 0L;
							resourceFileEn.url = entity.sentence_audio_url.get(j);
							resourceFileEns.add(resourceFileEn);
						}
					}
				}
				ids.add(Integer.valueOf(entity.id));
			}

			if (resourceFileEns.size() != 0) {
				Collections.sort(ids);
				// Sorting makes the id order-independent: ids 12, 3, 7 become "[3, 7, 12]" before
				// hashing, so the same word set always maps to the same download task.
				int fileId = Arrays.toString(ids.toArray()).hashCode();
				LogUtil.info("下载", "单词列表生成的下载id = " + fileId);
				DownloadManager.getInstance(fileId).getTask().start(resourceFileEns, null);
			}
		}

	}

	private class WordPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Remembers, per page position, whether the fragment was checked when its page was
		 * destroyed, so that instantiateItem can restore it.
		 */
		SparseArray<Boolean> checkedPages = new SparseArray<Boolean>();

		WordPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position,
			// so the word is bound at first creation.
			return WordFragment.newInstance(words.get(position), true);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final WordFragment fragment = (WordFragment) super.instantiateItem(container, position);
			// The restore is posted, so it runs after the fragment is attached and its views
			// exist.
			if (checkedPages.get(position) != null && checkedPages.get(position)) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						fragment.restoreChecked();
					}
				});
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof WordFragment) {
				// Recorded before super detaches the fragment, while its checked state can still
				// be read.
				checkedPages.append(position, ((WordFragment) object).isChecked());
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return words == null ? 0 : words.size();
		}
	}
}
