/*
 * Runs a full-screen landscape screen for reading one homework lesson aloud. It loads the book
 * pages, keeps those that hold the lesson's sentences, and shows them in a pager that downloads a
 * page's missing image and audio before binding it. In read mode the shared BookControllerManager
 * gets a recording controller, each microphone tap records the current sentence to a file named by
 * its id, and each stopped recording goes to PcEvaluator. When the last page is done and every
 * started sentence has a result, the scores are averaged and the round is saved, shown, submitted
 * or sent as request 126. Loading, download and user-state changes arrive through EventBus.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.b_2;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.config.AppPaths;
import com.pelbelor.fep.aphone.data.BookCacheLookup;
import com.pelbelor.fep.aphone.data.BookDataStore;
import com.pelbelor.fep.aphone.data.ResourceDownloader;
import com.pelbelor.fep.aphone.dialog.DownProgressDialog;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.dialog.SeekBarDialog;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.entity.BookPageDataEntity;
import com.pelbelor.fep.aphone.entity.BookPageEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.ReadTextEntity;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.event.BookLoadEvent;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.event.UserStateEvent;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.RecorderVisualizer;
import com.pelbelor.fep.aphone.ui.book.BookController;
import com.pelbelor.fep.aphone.ui.book.BookControllerFactory;
import com.pelbelor.fep.aphone.ui.book.BookControllerManager;
import com.pelbelor.fep.aphone.ui.book.BookImageClickView;
import com.pelbelor.fep.aphone.ui.book.ReadBookControllerFactory;
import com.pelbelor.fep.aphone.ui.book.ReadingController;
import com.pelbelor.fep.aphone.ui.book.RecordingController;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.BookListRequest;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.fep.aphone.util.media.MediaPlayerProvider;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 熟读作业
 */
public class HomeworkReadBookActivity extends BaseActivity implements b_2.b_3, RequestCallback {
	/**
	 * Intent extra keys shared by start, which writes them, and readIntentExtras, which reads them
	 * back, so both sides use the same constants.
	 */
	private static final String IS_LAST_KEY = "is_last";
	private static final String GRADE_ID_KEY = "grade_id";
	private static final String TERM_KEY = "term";
	private static final String HOMEWORK_ID_KEY = "homework_id";
	private static final String CATALOG_KEY = "catalog";
	/**
	 * Lesson being read, passed serialized through the intent; restoreState, the round logic and
	 * the submit path all read and update its fields after readIntentExtras has set it.
	 */
	public ReadTextEntity readText;
	@ViewInject(R.id.vp_container)
	private HackyViewPager viewPager;
	@ViewInject(R.id.tv_back)
	private TextView backView;
	@ViewInject(R.id.tv_right_exam)
	private TextView examView;
	@ViewInject(R.id.tv_right_retry)
	private TextView retryView;
	@ViewInject(R.id.tv_guide)
	private TextView guideView;
	@ViewInject(R.id.rv_micphone)
	private RecorderVisualizer micVisualizer;
	@ViewInject(R.id.tv_right_read)
	private TextView readView;
	@ViewInject(R.id.tv_change_speed)
	private TextView changeSpeedView;
	/**
	 * Player shared with the speed dialog and each bound page; taken from MediaPlayerProvider in
	 * initPlaybackState and paused before each recording starts.
	 */
	private MediaPlayerManager mediaController;
	private SeekBarDialog seekBarDialog;
	private DownProgressDialog downloadDialog;
	private BookImageClickView currentPageView;
	/**
	 * Id of the page whose resources are downloading; the same value keys DownloadManager.get and
	 * CacheCleaner.get, which is how LoadingEvent updates are matched to it.
	 */
	private int currentPageId;
	/**
	 * Controller installed on BookControllerManager in read mode, swapped with defaultState by
	 * enterReadMode, resetReading and exitReadMode; its recording flag is set by the recorder
	 * start callback and cleared by the stop and error callbacks.
	 */
	private RecordingController recordingState;
	private BookController readerMode;
	/**
	 * Replaced in initPlaybackState by ReadBookControllerFactory.create(), so this instance is
	 * held only until initData runs.
	 */
	private BookController defaultState = BookControllerFactory.create();
	private PageAdapter pagerAdapter;
	private int pageId = 0;
	/**
	 * Defaults from the logged-in user; gradeId and term may be overridden by intent extras and
	 * bookType by readText.book_type, and together with unitId they form the key for the book
	 * cache, data store, load request and BookLoadEvent filter.
	 */
	private int gradeId = OwnApplicationLike.getUserInfo().grade_id;
	private int term = OwnApplicationLike.getUserInfo().volume;
	private int bookType = OwnApplicationLike.getUserInfo().book_type;// 教材版本
	private int unitId = 0;
	private ArrayList<BookPageEntity> pageList;
	/**
	 * The current round counts from 1, is saved in prefs under userId_homeworkId_lessonId, and is
	 * capped at totalRounds, which comes from readText.read_count.
	 */
	private int readRound;// 阅读遍数
	/**
	 * Milliseconds allowed for the current sentence, estimated from its English text when
	 * recording starts; the volume callback stops the recording once this much time has passed.
	 */
	private int expectedSpanTime;
	/**
	 * Set when a recording starts and set back to null by the stop and error callbacks, so
	 * toggleRecording uses null to decide between starting and stopping.
	 */
	com.unisound.edu.record.d recorder;
	private RatingBar ratingBar;
	private TextView resultTextView;
	/**
	 * Opened on the first sample buffer of a recording and closed and nulled when that recording
	 * stops or fails, so each recording writes to the file of the sentence that is current at its
	 * first buffer.
	 */
	private FileOutputStream outputStream;
	private Dialog resultDialog;
	/**
	 * Number of the next sentence, counted from 1 and shown in the guide text; refreshed from the
	 * page view's next unread index after each scored recording.
	 */
	private int sentenceIndex = 1;
	/**
	 * Sentences whose recording was started in this attempt; the set keeps insertion order and
	 * ignores repeats, so re-recording a sentence does not count it twice.
	 */
	private LinkedHashSet<BookPageDataEntity> clickedEntities = new LinkedHashSet<BookPageDataEntity>();
	/**
	 * Sentences whose evaluation came back, successfully or not; a round finishes only when this
	 * matches clickedEntities in size after allRecorded is set.
	 */
	private LinkedHashSet<BookPageDataEntity> resultEntities = new LinkedHashSet<BookPageDataEntity>();
	/**
	 * Live pager pages by position, filled by createPageView and emptied by destroyItem; used to
	 * activate page 0 or the next page after jumping to it.
	 */
	private HashMap<Integer, BookImageClickView> pageViewMap = new HashMap<Integer, BookImageClickView>();
	/**
	 * Wall-clock start of the current recording in milliseconds, reset by the recorder start
	 * callback and used for the one-second minimum and the auto-stop timer.
	 */
	private long recordStartTime;
	/**
	 * Set once the last sentence of the last page has been recorded; until then the evaluation
	 * callbacks only collect results.
	 */
	private boolean allRecorded;
	private boolean dialogDismissed = false;
	/**
	 * -1 when the intent carries no homework id; part of the round prefs key and of request 126.
	 */
	private int homeworkId;
	private int totalRounds;
	/**
	 * Average sentence score computed in onRoundFinished; also sent with the card event when the
	 * final round ends through a user-state event.
	 */
	private int totalScore;
	/**
	 * 1 when the lesson was opened as the last one, else 0; sent with request 126, and on its
	 * success it decides how the read-lesson prefs list is updated.
	 */
	private int lastFlag;
	private boolean isLast = false;
	/**
	 * False when a recording is stopped by leaving, retrying, pausing or exiting read mode, so its
	 * stop callback records the time but skips evaluation.
	 */
	private boolean shouldScore = true;
	private ConfirmDialog loadingDialog;// 加载进度弹出框

	/**
	 * 启动熟读背诵作业
	 */
	public static void start(Context context, ReadTextEntity readText, int homeworkId, boolean isLast, int gradeId, int term) {
		// Packs the lesson, homework id, last-lesson flag, grade and term as extras; readText
		// travels as a Serializable because it is read back with getSerializableExtra.
		Intent intent = new Intent(context, HomeworkReadBookActivity.class);
		intent.putExtra(CATALOG_KEY, readText);
		intent.putExtra(HOMEWORK_ID_KEY, homeworkId);
		intent.putExtra(IS_LAST_KEY, isLast);
		intent.putExtra(GRADE_ID_KEY, gradeId);
		intent.putExtra(TERM_KEY, term);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Registers before initData, which may start the book list request whose progress and
		// result arrive as BookLoadEvent.
		de.greenrobot.event.EventBus.getDefault().register(this);
		setContentView(R.layout.homework_book_activity);
		ViewUtils.inject(this);

		// initView runs before initData because initData sets the read button text and may bind
		// pages, and both need the injected views.
		initView();
		initData();
	}

	@Override
	public void initView() {
		setInitialVisibility();
		bindClickListeners();
		initMicView();
	}

	private void setInitialVisibility() {
		// The exam button keeps its space but is hidden; retry, guide and microphone are shown
		// only in read mode.
		examView.setVisibility(View.INVISIBLE);
		retryView.setVisibility(View.GONE);
		guideView.setVisibility(View.GONE);
		micVisualizer.setVisibility(View.GONE);
		readView.setVisibility(View.VISIBLE);
	}

	private void bindClickListeners() {
		// All these buttons route to this activity's onClick, which dispatches on the view id.
		backView.setOnClickListener(this);
		micVisualizer.setOnClickListener(this);
		readView.setOnClickListener(this);
		changeSpeedView.setOnClickListener(this);
		retryView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Keeps the screen lock helper engaged while the activity lives; onDestroy releases it.
		ScreenLockHelper.getInstance().setLocked(true);
		// Order matters: the extras must be read before restoreState uses readText, and
		// restoreState must set readRound before updateStartButton shows it.
		readIntentExtras();
		restoreState();
		updateStartButton();

		// The adapter is attached before loadPages because a cached book is applied at once and
		// ends with notifyDataSetChanged on this adapter.
		initPagerAdapter();
		initPlaybackState();
		loadPages();

		createRecordingState();
	}

	/** 初始化播放状态 */
	private void initPlaybackState() {
		// Makes the read-book controller the default and installs it; exitReadMode reinstalls this
		// same instance.
		defaultState = ReadBookControllerFactory.create();
		mediaController = MediaPlayerProvider.get();
		seekBarDialog = SeekBarDialog.getInstance();
		seekBarDialog.setMediaController(mediaController);
		changeSpeedView.setVisibility(View.VISIBLE);
		readerMode = defaultState;
		BookControllerManager.getInstance().setController(readerMode);
	}

	/** 初始化适配器 */
	private void initPagerAdapter() {
		pagerAdapter = new PageAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	/** 加载课程列表 */
	private void loadPages() {
		// On a cache miss the network request starts behind the loading dialog and its outcome
		// arrives later as BookLoadEvent; on a hit the pages come straight from BookDataStore, and
		// a null or empty list closes the screen.
		if (BookCacheLookup.getInstance().lookup(gradeId, term, bookType, unitId, 7) == null) {
			showLoadingDialog();// 加载进度提示
			BookListRequest.request(gradeId, term, bookType, unitId, 7).execute();
		}
		else {
			cancelPreload();
			pageList = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getBookPages(gradeId, term, bookType, unitId, 7);
			if (pageList == null || pageList.size() == 0) {
				showToast("没有资源信息！课程暂未开放哦！");
				finish();
			}
			else {
				onPagesLoaded();
			}
		}
	}

	private void cancelPreload() {
		// Executes the same request again only when BookListRequest reports a load in progress for
		// this book key.
		if (BookListRequest.isLoading(gradeId, term, bookType, unitId, 7)) {
			BookListRequest.request(gradeId, term, bookType, unitId, 7).execute();
		}
	}

	// 显示页面加载进度对话框
	private void showLoadingDialog() {
		// Built on demand because dismissLoadingDialog nulls the field.
		if (loadingDialog == null) {
			createLoadingDialog();
		}
		dialogDismissed = false;
		loadingDialog.show();
	}

	// 创建页面加载对话框
	private void createLoadingDialog() {
		loadingDialog = new ConfirmDialog(this);
		// The button dismisses the dialog and, while dialogDismissed is false, shows the general
		// progress dialog so loading stays visible.
		loadingDialog.setButton("知道了", new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissLoadingDialog();
				if (!dialogDismissed) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showProgressDialog();// 显示加载提示
						}
					});
				}
			}
		});
		// The first message shows 0 percent; updateLoadingProgress rewrites it with the same HTML
		// and the new percentage.
		Spanned sp = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下" + "<br/>已经加载了<font color='#FF6C00'>" + 0 + "%</font>的数据");
		loadingDialog.setMessage(sp);
	}

	// 关闭加载页面对话框
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Nulling the field turns later progress updates into no-ops and makes
			// showLoadingDialog build a fresh dialog.
			loadingDialog = null;
		}
	}

	// 更新加载页面进度
	private void updateLoadingProgress(int progress) {
		if (loadingDialog != null) {
			Spanned sp = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下" + "<br/>已经加载了<font color='#FF6C00'>" + progress + "%</font>的数据");
			loadingDialog.setMessage(sp);
		}
	}

	/** 恢复状态 */
	private void restoreState() {
		lastFlag = isLast ? 1 : 0;
		// totalRounds is set before computeReadRound, which caps the saved round by it; bookType
		// is taken from the lesson and from then on is part of every book key.
		totalRounds = readText.read_count;
		pageId = readText.page_id;
		bookType = readText.book_type;
		readRound = computeReadRound();
	}

	/** 计算阅读遍数 */
	private int computeReadRound() {
		// Reads the saved round, default 1, under a key joined from user id, homework id and
		// lesson id; a saved 5 with read_count 3 returns 3.
		int round = PrefsUtil.getInt(this, OwnApplicationLike.getUserId() + "_" + homeworkId + "_" + readText.lesson_id, 1);
		return round > totalRounds ? totalRounds : round;
	}

	private void updateStartButton() {
		// A finished lesson shows the plain read-aloud label; otherwise the label names the round
		// to start.
		if (readText.if_finished == 1) {
			readView.setText("朗读\n课文");
		}
		else {
			readView.setText("开始\n第" + readRound + "遍");
		}
	}

	private void initMicView() {
		micVisualizer.setBackgroudnResource(R.drawable.bg_mic_orange2);
		micVisualizer.setmProgressLineWidthSP(2);
		micVisualizer.setIntervalDP(3);
		micVisualizer.setProgressClockwise(true);
		micVisualizer.setmProgressColor(getResources().getColor(R.color.common_txt_orange));
		micVisualizer.setVisibility(View.GONE);
	}

	/**
	 * 读取从activity传来的数据
	 */
	private void readIntentExtras() {
		homeworkId = getIntent().getIntExtra(HOMEWORK_ID_KEY, -1);
		// gradeId and term fall back to the user-info values from the field initializers when the
		// extras are absent.
		gradeId = getIntent().getIntExtra(GRADE_ID_KEY, gradeId);
		term = getIntent().getIntExtra(TERM_KEY, term);
		isLast = getIntent().getBooleanExtra(IS_LAST_KEY, false);
		readText = (ReadTextEntity) getIntent().getSerializableExtra(CATALOG_KEY);
	}

	@Override
	public void onClick(View view) {
		// Handles the activity's own buttons and, through createResultDialog, the three
		// result-dialog buttons.
		switch (view.getId()) {
			case R.id.tv_back:
				guideView.setVisibility(View.GONE);
				micVisualizer.setVisibility(View.GONE);
				finish();
				break;

			case R.id.tv_change_speed: {
				if (seekBarDialog != null) {
					seekBarDialog.show(this);
				}
				break;
			}

			case R.id.bt_rest:
			case R.id.iv_close:// 关闭成绩对话框
				// The dialog exists here because these ids are bound only in createResultDialog.
				resultDialog.dismiss();
				exitReadMode();
				break;

			case R.id.bt_continue:// 重试
				resultDialog.dismiss();
				resetReading();
				break;

			case R.id.tv_right_retry:
				// Stops without scoring so the abandoned recording is not evaluated, then restarts
				// from the first sentence.
				stopRecording(false);
				resetReading();
				break;

			case R.id.tv_right_read:
				// Uses the page view set by the adapter's setPrimaryItem; read mode is refused
				// when that page has nothing to read.
				if (currentPageView.hasReadableContent()) {
					toggleReadMode(view);
				}
				else {
					CommonUtils.showToast(this, "本页面没有熟读的课文哦！");
				}
				break;

			case R.id.rv_micphone:
				toggleRecording();
				break;

			default:
				break;
		}
	}

	/** 切换录音状态 */
	private void toggleRecording() {
		if (recorder == null) {
			startRecording();
		}
		else {
			stopRecording(true);
		}
	}

	/** 开始录音 */
	private void startRecording() {
		// Playback is paused first; a recording starts only when the page has a current sentence,
		// and that sentence is then counted in clickedEntities.
		BookPageDataEntity entity = currentPageView.getCurrentBoookEntity();
		if (mediaController != null) {
			mediaController.pause();
		}
		if (entity != null) {
			clickedEntities.add(entity);
			// This activity is passed as the callback target, so the sample, start, stop, error
			// and volume methods below receive this recording's events.
			recorder = com.unisound.edu.record.e.a(this, AudioUtil.newRecordId(), this);
			recordStartTime = System.currentTimeMillis();// 记录录音开始时间
			shouldScore = true;// 录音评分有效
			guideView.setText("点击按钮，结束录音");
		}
	}

	/** 结束录音 */
	private void stopRecording(boolean score) {
		// The flag is stored before stopping so the stop callback, which reads shouldScore, knows
		// whether to evaluate; any exception from stopping is only logged.
		shouldScore = score;
		try {
			if (recorder != null) {
				recorder.a();// 结束录音
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 切换阅读模式 */
	private void toggleReadMode(View view) {
		// The button's selected state serves as the read-mode flag; it is flipped before it is
		// tested.
		view.setSelected(!view.isSelected());

		if (view.isSelected()) {
			enterReadMode();
		}
		else {
			exitReadMode();
		}
	}

	/** 进入阅读模式 */
	private void enterReadMode() {
		// Read mode starts on the first page, and that page view is activated explicitly after the
		// jump.
		if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
			pageViewMap.get(0).activate();
		}

		FileUtil.deleteDir(AppPaths.recordDir());// 清除缓存录音文件

		// Swaps in the recording controller and turns off swiping, so pages change only when the
		// last sentence of a page has been recorded.
		BookControllerManager.getInstance().setController(recordingState);
		viewPager.pagingEnabled = false;
		guideView.setVisibility(View.VISIBLE);
		micVisualizer.setProgress(0);
		micVisualizer.setVisibility(View.VISIBLE);
		changeSpeedView.setVisibility(View.GONE);
		guideView.setText("点击开始第1句录音");
		// Clears both sets and allRecorded so results from an earlier attempt cannot complete this
		// one.
		resultEntities.clear();
		clickedEntities.clear();
		allRecorded = false;
		sentenceIndex = 1;
		retryView.setVisibility(View.VISIBLE);
	}

	/** 创建录音状态 */
	private void createRecordingState() {
		recordingState = new RecordingController();
	}

	/** 退出阅读 */
	private void exitReadMode() {
		// Stops any recording without scoring before handing control back to the default
		// controller and turning swiping back on.
		stopRecording(false);
		BookControllerManager.getInstance().setController(defaultState);
		viewPager.pagingEnabled = true;
		guideView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		micVisualizer.setVisibility(View.GONE);
		changeSpeedView.setVisibility(View.VISIBLE);
		readView.setSelected(false);
		// The label follows the same rule as updateStartButton, using readRound, which may have
		// advanced.
		if (readText.if_finished == 0) {
			readView.setText("开始\n第" + readRound + "遍");
		}
		else {
			readView.setText("朗读\n课文");
		}
		viewPager.setCurrentItem(0);// 跳到首页
	}

	/** 重新录音 */
	private void resetReading() {
		// Repeats the reset of enterReadMode without touching the read button's selection, paging
		// or saved recordings, and also resets the current page view; called from retry and from
		// the continue button.
		BookControllerManager.getInstance().setController(recordingState);
		if (readText.if_finished == 0) {
			readView.setText("开始\n第" + readRound + "遍");
		}
		else {
			readView.setText("朗读\n课文");
		}

		if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);// 跳到首页
			pageViewMap.get(0).activate();
		}

		guideView.setVisibility(View.VISIBLE);
		micVisualizer.setProgress(0);
		micVisualizer.setVisibility(View.VISIBLE);
		guideView.setText("点击开始第1句录音");
		clickedEntities.clear();
		resultEntities.clear();
		allRecorded = false;
		sentenceIndex = 1;

		currentPageView.reset();
	}

	@Override
	protected void onResume() {
		// Refreshes the guide with the current sentence number when a ReadingController is
		// installed, then records a statistic for the homework id.
		if (BookControllerManager.getInstance().getCurrent() instanceof ReadingController) {
			guideView.setText("点击开始第" + sentenceIndex + "句录音");
		}
		super.onResume();
		if (readText != null) {
			Statistics.record(1, homeworkId);
		}
	}

	@Override
	public void onPause() {
		// Leaving the screen while recording pauses playback and stops the recording unscored;
		// otherwise only the current page is paused.
		if (BookControllerManager.getInstance().getCurrent() instanceof RecordingController) {
			if (mediaController != null) {
				mediaController.pause();
			}
			stopRecording(false);
		}
		else if (currentPageView != null) {
			currentPageView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the screen lock and the controllers, stops any recording unscored and stops
		// playback, then unregisters from EventBus before the base teardown.
		ScreenLockHelper.getInstance().setLocked(false);
		BookControllerManager.getInstance().release();
		stopRecording(false);
		if (mediaController != null) {
			mediaController.stop();
		}
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 获取某页的缺失资源 */
	private ArrayList<ResourceFileEn> getMissingResources(int index) {
		// A missing page image becomes one resource request with type 1; every click-data audio
		// with no file is gathered and requested in one batch with type 2, and a null batch result
		// adds nothing. An empty list means the page can be bound now.
		ArrayList<ResourceFileEn> missingResources = new ArrayList<ResourceFileEn>();
		BookPageEntity pageEntity = pageList.get(index);

		File file = new File(AppPaths.imagePath(pageEntity.image));
		if (!file.exists()) {
			ResourceFileEn image = ResourceDownloader.getInstance().requestResource(pageEntity.image, 1);
			missingResources.add(image);
		}

		ArrayList<Long> missingAudioIds = new ArrayList<Long>();
		for (int i = 0; i < pageEntity.click_data.size(); i++) {
			BookPageDataEntity dataEntity = pageEntity.click_data.get(i);
			file = new File(AppPaths.audioPath(dataEntity.audio_id));
			if (!file.exists()) {
				missingAudioIds.add(Long.valueOf(dataEntity.audio_id));
			}
		}

		if (missingAudioIds.size() != 0) {
			ArrayList<ResourceFileEn> audios = ResourceDownloader.getInstance().requestResources(missingAudioIds, 2);
			if (audios != null) {
				missingResources.addAll(audios);
			}
		}
		return missingResources;
	}

	/** 展示某页 */
	public void showPage(BookImageClickView view, int index) {
		// Binds the page when everything is on disk; otherwise starts a download keyed by the page
		// id behind a progress dialog, and the LoadingEvent success branch binds the page later.
		ArrayList<ResourceFileEn> missingResources = getMissingResources(index);
		if (missingResources.size() == 0) {
			bindPage(view, index);
		}
		else {
			showDownloadProgress();
			currentPageId = pageList.get(index).id;
			DownloadManager.get(currentPageId).download(missingResources, this);
		}
	}

	private void bindPage(BookImageClickView view, int index) {
		// Attaches the page to the controller manager and the player; the "init" tag marks it
		// bound so setPrimaryItem does not fetch it again.
		view.setBookPage(pageList.get(index));
		BookControllerManager.getInstance().attachView(view);
		if (mediaController != null) {
			view.setMediaPlayerController(mediaController);
		}
		view.setTag("init");
	}

	private void showDownloadProgress() {
		// Reuses one dialog, dismissing it first if it already exists, and blocks pager scrolling
		// until hideDownloadProgress.
		if (downloadDialog == null) {
			downloadDialog = new DownProgressDialog();
		}
		else {
			downloadDialog.dismiss();
		}
		downloadDialog.show(this);
		viewPager.setPagingScroll(false);
	}

	private void hideDownloadProgress() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		viewPager.setPagingScroll(true);
	}

	@Override
	public void onResult(Request request, Response response) {
		// Any failed response clears both loading dialogs and leaves read mode.
		if (!response.isSuccess()) {
			showToast(response.getMessage());
			hideProgressDialog();
			dismissLoadingDialog();
			exitReadMode();
			return;
		}

		switch (request.getType()) {
			// Request 126 is the one sent by onRoundFinished on the last round; its success marks
			// the lesson finished and clears its saved round count.
			case 126:
				if (readText != null) {
					hideProgressDialog();
					exitReadMode();
					readText.if_finished = 1;
					PrefsUtil.remove(this, OwnApplicationLike.getUserId() + "_" + homeworkId + "_" + readText.lesson_id);// 清除缓存遍数

					String readKey = String.valueOf(readText.homework_id) + "_read";
					// For a lesson not flagged as last, its id is appended to the comma list under
					// homework_id_read only if that list already has entries, so "12" becomes
					// "12,15"; for the last lesson the list is removed.
					if (lastFlag == 0) {
						String lessonIds = PrefsUtil.getString(this, readKey);
						if (!TextUtils.isEmpty(lessonIds)) {
							lessonIds += "," + String.valueOf(readText.lesson_id);
							PrefsUtil.putString(this, readKey, lessonIds);
						}
					}
					else {
						PrefsUtil.remove(this, readKey);
					}

					HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
					homeworkCardEntity.type = HomeworkType.READ_BOOK;
					homeworkCardEntity.homeworkId = homeworkId;
					// The card event carries 100 * 100, that is 10000, as its score rather than
					// totalScore.
					homeworkCardEntity.score = 100 * 100;
					de.greenrobot.event.EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity, readText.lesson_id));// 通知熟读作业完成情况

					readView.setText("朗读\n课文");
					showToast("熟读作业已完成");
				}
				break;
		}
	}

	/** 课程页面加载完毕，可以点击朗读 */
	private void onPagesLoaded() {
		// 只保留含有当前课文lesson_id的页面
		pageList = filterByLesson(pageList);
		if (pageList.size() == 0) {
			showToast("没有找的课文哦！");
			finish();
		}
		if (pageList.size() > 1) {
			// With more than one page, a view from LayoutHelper is added centered over the
			// window's decor view.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			LayoutHelper.addView(this, (ViewGroup) getWindow().getDecorView(), layoutParams);
		}
		// Tells the pager the page count changed, so it creates page views through the adapter.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 只保留含有当前课文lesson_id的页面
	 */
	private ArrayList<BookPageEntity> filterByLesson(ArrayList<BookPageEntity> pages) {
		// Keeps pages in their original order; the break stops at the first matching sentence so a
		// page is added once, and pages with null or empty click data are dropped.
		ArrayList<BookPageEntity> tempPages = new ArrayList<>();
		for (int j = 0; j < pages.size(); j++) {
			if (pages.get(j).click_data != null && !pages.get(j).click_data.isEmpty()) {
				for (BookPageDataEntity data : pages.get(j).click_data) {
					if (data.lesson_id == readText.lesson_id) {
						tempPages.add(pages.get(j));
						break;
					}
				}
			}
		}
		return tempPages;
	}

	@Override
	public void onError(Request request, String message) {
		// Leaving read mode is posted to the handler, while the toast and the progress dialog are
		// handled straight away.
		handler.post(new Runnable() {

			@Override
			public void run() {
				exitReadMode();
			}
		});

		showToast(message);
		hideProgressDialog();// 提交作业失败
	}

	/** 显示网络异常 */
	private void showNetworkError() {
		// The dialog cannot be cancelled, so the user must either retry the book list request or
		// leave the screen.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
		dialog.setCancelable(false);
		dialog.setButton("重试", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BookListRequest.request(gradeId, term, bookType, unitId, 7).retry();// 重试课程列表加载操作
			}
		});
		dialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	/** 显示更新提示 */
	private void showUpdateDialog() {
		// Confirming retries the book list request with the progress dialog shown; cancelling
		// keeps the current pages.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("检测到书本资源有更新，是否更新？");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgressDialog();
				BookListRequest.request(gradeId, term, bookType, unitId, 7).retry();// 重试课程列表加载操作
			}
		});
		dialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 用户状态发生变化 */
	public void onEventMainThread(UserStateEvent event) {
		// State 1 on the final round clears the saved round, posts the card with totalScore and
		// the lesson, and closes; on an earlier round it moves to the next one and saves it, so
		// round 2 of 3 becomes 3. States 0, 2 and 3 leave read mode, and 4 closes the screen.
		if (event == null) {
			return;
		}
		switch (event.state) {
			case 1:
				if (readRound == totalRounds) {
					PrefsUtil.remove(this, OwnApplicationLike.getUserId() + "_" + homeworkId + "_" + readText.lesson_id);// 最后一遍, 清除缓存遍数
					HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
					homeworkCardEntity.homeworkId = readText.homework_id;
					homeworkCardEntity.score = totalScore;
					homeworkCardEntity.type = HomeworkType.READ_BOOK;
					homeworkCardEntity.homeworkEntity = readText;
					de.greenrobot.event.EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity, readText.lesson_id));// 通知熟读作业完成情况
					finish();
				}
				else {
					showToast("第" + String.valueOf(readRound) + "遍已读完，开始下一遍吧");
					readRound = readRound + 1;
					PrefsUtil.putInt(this, OwnApplicationLike.getUserId() + "_" + homeworkId + "_" + readText.lesson_id, readRound);// 保存遍数
					exitReadMode();
				}
				break;

			case 0:
			case 2:
			case 3:
				exitReadMode();
				break;

			case 4:
				finish();
				break;
			default:
				break;
		}
	}

	/** 资源加载进度更新 */
	public void onEventMainThread(LoadingEvent loadingEvent) {
		// Progress is read from the CacheCleaner for currentPageId, not from the event itself;
		// when there is no such entry the event is ignored.
		CacheCleaner cacher = CacheCleaner.get((long) currentPageId);
		if (cacher != null) {
			if (cacher.getState().equals(LoadingEvent.DownloadState.LOADING)) {
				downloadDialog.setProgress(cacher.getProgress());
			}
			else if (cacher.getState().equals(LoadingEvent.DownloadState.FAILURE)) {
				hideDownloadProgress();
				CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
			}
			else if (cacher.getState().equals(LoadingEvent.DownloadState.PAUSE)) {

			}
			else if (cacher.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
				// On success the entry is removed, the dialog is set to 100, and the current pager
				// item is bound into currentPageView.
				CacheCleaner.remove(currentPageId);
				downloadDialog.setProgress(100);
				hideDownloadProgress();
				bindPage(currentPageView, viewPager.getCurrentItem());
			}
		}
	}

	/** 加载状态监听 */
	public void onEventMainThread(BookLoadEvent event) {
		// Ignores events for another book; the fixed 7 used in the lookups is not part of this
		// comparison.
		if (event.gradeId != gradeId || event.term != term || event.bookType != bookType || event.unitId != unitId)
			return;

		if (event.state.equals(BookLoadEvent.State.LOADING)) {// 加载中
			updateLoadingProgress(event.progress);
		}
		else if (event.state.equals(BookLoadEvent.State.FAILURE)) {// 课程加载失败
			dismissLoadingDialog();
			hideProgressDialog();
			// A failure still uses cached pages when they exist, and only an empty cache brings up
			// the retry dialog; NO_DATA below falls back to the cache the same way before showing
			// the in-development dialog.
			if (BookCacheLookup.getInstance().lookup(gradeId, term, bookType, unitId, 7) != null) {
				pageList = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getBookPages(gradeId, term, bookType, unitId, 7);
				onPagesLoaded();
			}
			else {
				showNetworkError();
			}
		}
		else if (event.state.equals(BookLoadEvent.State.NO_DATA)) {// 课程不存在
			dismissLoadingDialog();
			hideProgressDialog();
			if (BookCacheLookup.getInstance().lookup(gradeId, term, bookType, unitId, 7) != null) {
				pageList = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getBookPages(gradeId, term, bookType, unitId, 7);
				onPagesLoaded();
			}
			else {
				showCourseInDevelopment();
			}
		}
		else if (event.state.equals(BookLoadEvent.State.UPDATE)) {// 课程资源的版本有更新
			dismissLoadingDialog();
			hideProgressDialog();
			showUpdateDialog();
		}
		else if (event.state.equals(BookLoadEvent.State.SUCCESS)) {
			hideProgressDialog();
			dismissLoadingDialog();
			// Only a null list is rejected here; an empty list goes on to onPagesLoaded.
			pageList = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getBookPages(gradeId, term, bookType, unitId, 7);
			if (pageList != null) {
				onPagesLoaded();
			}
			else {
				showToast("没有资源信息！课程暂未开放哦！");
				finish();
			}
		}
	}

	/** 显示课程开发中弹出框 */
	private void showCourseInDevelopment() {
		// The dialog cannot be cancelled, and its only button closes the screen.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("课程开发中，敬请期待");
		dialog.setCancelable(false);
		dialog.setButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	// ---------------- 录音回调 ----------------

	@Override
	public void a(b_2 sender, byte[] sampleData, byte[] encodedData) {
		// The first buffer of a recording opens the file for the current sentence, and each
		// buffer's raw sample bytes are appended to it; the encoded bytes are not stored, and
		// write errors are only logged.
		try {
			if (outputStream == null) {
				outputStream = new FileOutputStream(getAudioFile(currentPageView.getCurrentBoookEntity().id));
			}
			outputStream.write(sampleData, 0, sampleData.length);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(b_2 sender, com.unisound.edu.record.f e) {
		// Clears the stream, the recorder and the recording flag so the next microphone tap starts
		// a fresh recording; the sentence number is kept so the guide asks for the same sentence.
		// Codes -1001 and -1002 open ExpandCourseDialog instead of the generic failure toast.
		closeOutputStream();
		recorder = null;
		recordingState.setRecording(false);
		micVisualizer.setVolume(0);

		if (e.b == -1001 || e.b == -1002) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ExpandCourseDialog.show(HomeworkReadBookActivity.this);
					guideView.setText("点击开始第" + sentenceIndex + "句录音");
				}
			});
		}
		else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast("录音失败，请重试");
					guideView.setText("点击开始第" + sentenceIndex + "句录音");
				}
			});
		}
	}

	@Override
	public void a(b_2 sender, int codeType) {
		// Restarts the timer when the recording actually begins and sets the auto-stop limit from
		// the sentence's English text.
		recordStartTime = System.currentTimeMillis();
		recordingState.setRecording(true);
		expectedSpanTime = AudioUtil.estimateDuration(currentPageView.getCurrentBoookEntity().english_text);
	}

	@Override
	public void b(b_2 sender, int codeType) {
		// Tears down the same state as the error callback before judging the recording.
		closeOutputStream();
		recordingState.setRecording(false);
		recorder = null;
		micVisualizer.setVolume(0);

		final BookPageDataEntity entity = currentPageView.getCurrentBoookEntity();
		if (entity != null) {
			// Elapsed wall-clock time; under 1000 ms the recording is rejected and not evaluated,
			// so a 600 ms tap only asks for the same sentence again.
			entity.audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
			if (entity.audio_span_time < 1000) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CommonUtils.showToast(HomeworkReadBookActivity.this, "时间太短，请重新背诵");
						guideView.setText("点击开始第" + sentenceIndex + "句录音");
					}
				});
				return;
			}
			// The UI step finds the current page's index by identity or id and asks the page for
			// its next unread sentence. A result of -1 means the page is done: the pager moves to
			// the next page, or on the last page allRecorded is set and a scoring dialog appears
			// if evaluations are still pending.
			if (shouldScore) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int pageIndex = 0;
						for (int i = 0; i < pageList.size(); i++) {
							if (pageList.get(i) == currentPageView.getmBookPageEntity() || pageList.get(i).id == currentPageView.getmBookPageEntity().id) {
								pageIndex = i;
							}
						}
						sentenceIndex = currentPageView.getNextUnreadIndex();
						if (sentenceIndex != -1) {
							guideView.setText("点击开始第" + sentenceIndex + "句录音");
						}
						else {
							if (pageIndex < pageList.size() - 1) {
								viewPager.setCurrentItem(pageIndex + 1);
								pageViewMap.get(pageIndex + 1).activate();
							}
							else {
								allRecorded = true;
								guideView.setText("背诵完成");
								micVisualizer.setVisibility(View.GONE);
								guideView.setVisibility(View.GONE);
								if (clickedEntities.size() > resultEntities.size()) {
									showProgressDialog("正在打分");
								}
							}
						}
					}
				});
				// The evaluation is issued right away on this thread with the sentence entity as
				// user data, so the callback can credit the result to that sentence.
				PcEvaluator.EvalRequest pcRequest = new PcEvaluator.EvalRequest().setScoreType(ScoreUtil.getEvalType())
						.setText(AudioUtil.buildEvalText(entity.english_text, "")).setAudioPath(getAudioFile(entity.id).getAbsolutePath())
						.setUserData(entity);
				PcEvaluator.evaluate(pcRequest, recordCallback);
			}
		}
	}

	/**
	 * Both callbacks add the entity to resultEntities; the recordings are deleted and the round
	 * finished only after allRecorded is set and every started sentence has a result.
	 */
	private PcEvaluator.EvalCallback recordCallback = new PcEvaluator.EvalCallback() {

		@Override
		public void onSuccess(String jsonString, String audioPath, PcEvaluator.EvalRequest userRequest) {
			PCResult pcResult = new PCResult();
			try {
				// A parse failure is logged and leaves the empty PCResult, so the sentence scores
				// 0.
				pcResult = Response.gson().fromJson(jsonString, PCResult.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			BookPageDataEntity entity = (BookPageDataEntity) userRequest.getUserData();
			entity.last_result_json = jsonString;
			entity.last_audio_path = audioPath;
			entity.last_audio_score = 0;

			if (pcResult.lines != null && !pcResult.lines.isEmpty()) {
				// The measured time is replaced by the first line's span, so begin 0.4 s and end
				// 2.9 s give 2500 ms. The score is the average of the line scores times 100,
				// truncated, so 0.75 and 0.5 give (75+50)/2 = 62.
				entity.audio_span_time = (int) (pcResult.lines.get(0).end * 1000.0 - pcResult.lines.get(0).begin * 1000.0);
				for (int i = 0; i < pcResult.lines.size(); i++) {
					entity.last_audio_score = (int) (entity.last_audio_score + pcResult.lines.get(i).score * 100.0);
				}
				entity.last_audio_score = entity.last_audio_score / pcResult.lines.size();
			}
			resultEntities.add(entity);

			if (!allRecorded)
				return;

			if (resultEntities.size() == clickedEntities.size()) {
				hideProgressDialog();
				FileUtil.deleteDir(AppPaths.recordDir());// 清除缓存录音文件
				onRoundFinished();// 评分完毕，完成一次阅读
			}
		}

		@Override
		public void onError(String errorMsg, PcEvaluator.EvalRequest userRequest) {
			BookPageDataEntity entity = (BookPageDataEntity) userRequest.getUserData();
			// A failed evaluation still counts as a result, with score 0 and an empty text and
			// path, so the round can complete.
			entity.last_result_json = "";
			entity.last_audio_path = "";
			entity.last_audio_score = 0;
			resultEntities.add(entity);

			if (!allRecorded)
				return;

			if (resultEntities.size() == clickedEntities.size()) {
				hideProgressDialog();
				FileUtil.deleteDir(AppPaths.recordDir());// 清除缓存录音文件
				onRoundFinished();// 评分完毕，完成一次阅读
			}
		}
	};

	@Override
	public void c(b_2 sender, int volume) {
		// Drives the visualizer and, once the elapsed time passes expectedSpanTime, posts a scored
		// stop to the UI thread.
		micVisualizer.setVolume(volume);

		// 是否到时间结束录音
		if (System.currentTimeMillis() - recordStartTime > expectedSpanTime) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					stopRecording(true);
				}
			});
		}
	}

	/** 显示结果 */
	private void showResult(final int score) {
		// Builds the dialog on first use; any star count above 0 shows the pass text, and 0 shows
		// the fail text.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (resultDialog == null) {
					createResultDialog();
				}

				int stars = ScoreUtil.getStars(score, ScoreUtil.StarLevel.Recite);
				ratingBar.setRating(stars);

				if (stars > 0) {
					resultTextView.setText("朗读合格");
				}
				else {
					resultTextView.setText("朗读不合格");
				}
				resultDialog.show();
			}
		});
	}

	/** 创建结果对话框 */
	private void createResultDialog() {
		// The dialog can't be cancelled, so it closes only through its buttons, which route to
		// onClick: bt_continue retries, and bt_rest or iv_close leaves read mode.
		resultDialog = new Dialog(this, R.style.TalkPauseDialog);
		resultDialog.setContentView(R.layout.homework_read_result_dialog);
		resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.setCancelable(false);
		resultDialog.findViewById(R.id.bt_continue).setOnClickListener(this);
		resultDialog.findViewById(R.id.bt_rest).setOnClickListener(this);
		resultDialog.findViewById(R.id.iv_close).setOnClickListener(this);
		ratingBar = (RatingBar) resultDialog.findViewById(R.id.rb_read_stars);
		resultTextView = (TextView) resultDialog.findViewById(R.id.tv_title);
	}

	/** 完成一次阅读 */
	private void onRoundFinished() {
		// Averages last_audio_score over the started sentences, so 62 and 90 give 76, and passes
		// that average divided by 100 to ScoreUtil for the star count.
		totalScore = 0;
		for (BookPageDataEntity entity : clickedEntities) {
			totalScore += entity.last_audio_score;
		}
		totalScore = totalScore / clickedEntities.size();

		int star = ScoreUtil.getStars(totalScore / 100, ScoreUtil.StarLevel.Recite);
		// New-style homework goes straight to submission. Otherwise a finished lesson only shows
		// the result, a starred round advances or, on the last round, sends request 126, and a
		// zero-star round shows the result so it can be retried.
		if (readText.is_new_homework == 1) {
			submitHomework();
		}
		else {
			if (readText.if_finished == 1) {
				showResult(totalScore / 100);
			}
			else if (star > 0) {// 朗读成功
				readText.star = star;
				if (readRound < totalRounds) {// 未读完
					advanceRound();
				}
				else {
					sendRequest(RequestFactory.create(126, homeworkId, readText.lesson_id, lastFlag), this);
				}
			}
			else {
				showResult(totalScore / 100);
			}
		}
	}

	/** 进入下一遍 */
	private void advanceRound() {
		// The round advances and is saved only while the lesson is unfinished.
		if (readText.if_finished == 0) {
			readRound = readRound + 1;
			PrefsUtil.putInt(this, OwnApplicationLike.getUserId() + "_" + homeworkId + "_" + readText.lesson_id, readRound);// 保存遍数
		}
		showResult(totalScore / 100);// 朗读成功, 仍需读
	}

	/** 提交作业 */
	private void submitHomework() {
		// Hands the score, the per-sentence results and the current round to
		// LessonHomeworkSubmitActivity.
		readText.score = totalScore;
		readText.user_sentence_data = buildSentenceList();
		LessonHomeworkSubmitActivity.start(HomeworkReadBookActivity.this, readText, readRound);
	}

	/** 构建句子列表 */
	private List<LessonSentenceEntity> buildSentenceList() {
		// Entries follow resultEntities order, which is the order in which evaluations returned;
		// the audio URL field receives the local recording path.
		List<LessonSentenceEntity> sentences = new ArrayList<LessonSentenceEntity>();
		for (BookPageDataEntity entity : resultEntities) {
			LessonSentenceEntity sentenceEntity = new LessonSentenceEntity();
			sentenceEntity.english_text = entity.english_text;
			sentenceEntity.chinese_text = entity.chinese_text;
			sentenceEntity.last_audio_url = entity.last_audio_path;
			sentenceEntity.last_score = entity.last_audio_score;
			sentenceEntity.last_audio_span_time = entity.audio_span_time;
			sentenceEntity.last_yun_json = entity.last_result_json;
			sentences.add(sentenceEntity);
		}
		return sentences;
	}

	/**
	 * 关闭文件流为下次录音做准备
	 */
	private void closeOutputStream() {
		// Nulling the stream lets the next recording's first buffer open its own file.
		if (outputStream != null) {
			try {
				outputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			outputStream = null;
		}
	}

	/**
	 * 获取录音保存的文件，以句子id命名
	 */
	private File getAudioFile(int id) {
		// Creates the record directory and an empty file named by the sentence id; a
		// FileOutputStream opened on it truncates the file, so re-recording a sentence replaces
		// its audio.
		File dir = new File(AppPaths.recordDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(AppPaths.recordDir(), String.valueOf(id));
		if (!file.exists()) {
			try {
				file.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	// ---------------- ViewPager适配器 ----------------

	private class PageAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Only a change of primary page updates currentPageView and the manager's active view;
			// an untagged page, one whose resources were missing when it was created, is fetched
			// through showPage.
			if (currentPageView == null || !currentPageView.equals(object)) {
				if (object instanceof BookImageClickView) {
					currentPageView = (BookImageClickView) object;
					BookControllerManager.getInstance().setActiveView((BookImageClickView) object);
					if (currentPageView.getTag() == null) {
						showPage(currentPageView, position);
					}
				}
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public int getCount() {
			// Zero until the pages have loaded.
			return pageList != null ? pageList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page views serve as their own keys.
			return view.equals(object);
		}

		public View createPageView(ViewGroup container, int position) {
			// Binds at once when the resources are on disk; otherwise the view stays untagged and
			// is filled when it becomes the primary item.
			BookImageClickView pageView = (BookImageClickView) View.inflate(HomeworkReadBookActivity.this, R.layout.read_book_pager_item, null);
			ArrayList<ResourceFileEn> missingResources = getMissingResources(position);
			if (missingResources.size() == 0) {
				bindPage(pageView, position);
			}
			container.addView(pageView);
			pageViewMap.put(position, pageView);
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Also drops the position from pageViewMap and detaches the view from the controller
			// manager.
			container.removeView((View) object);
			if (object instanceof BookImageClickView) {
				pageViewMap.remove(position);
				BookControllerManager.getInstance().detachView((BookImageClickView) object);
			}
		}
	}
}
