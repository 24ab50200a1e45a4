/*
 * Runs a landscape screen where a learner reads and then recites the textbook pages of one lesson.
 * A lesson request sets which book to load, the book list comes from cache or arrives as a
 * BookLoadEvent, and the pages are filtered to the lesson and shown in a pager whose page views
 * download their image and audio before binding. In recite mode each sentence is recorded to a
 * file, sent to PcEvaluator, and tracked in recordedPages and scoredPages. Once reciteFinished is
 * set and both sets are the same size, per-lesson results are built and uploaded. The flow then
 * ends in a star dialog or a homework submission, and server replies are routed by request type
 * through onSuccess.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import de.greenrobot.event.EventBus;
import com.unisound.edu.record.AudioRecorder;
import com.unisound.edu.record.RecordController;
import com.unisound.edu.record.RecordError;
import com.unisound.edu.record.RecorderFactory;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.db.BookCacheLookup;
import com.pelbelor.fep.aphone.db.BookDataStore;
import com.pelbelor.fep.aphone.db.ResourceDownloader;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.dialog.CountDownDialog2;
import com.pelbelor.fep.aphone.dialog.DownProgressDialog;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.dialog.ScoreStarFragment;
import com.pelbelor.fep.aphone.dialog.SeekBarDialog;
import com.pelbelor.fep.aphone.entity.BookPageDataEntity;
import com.pelbelor.fep.aphone.entity.BookPageEntity;
import com.pelbelor.fep.aphone.entity.LessonHomeworkResultEntity;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.course.LessonBookEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonResultEntity;
import com.pelbelor.fep.aphone.event.BookLoadEvent;
import com.pelbelor.fep.aphone.event.CourseFinishedEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.event.NextPageEvent;
import com.pelbelor.fep.aphone.event.PageSwitchEvent;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.paper.ChallengeType;
import com.pelbelor.fep.aphone.ui.RecorderVisulizerView;
import com.pelbelor.fep.aphone.ui.book.BookController;
import com.pelbelor.fep.aphone.ui.book.BookControllerFactory;
import com.pelbelor.fep.aphone.ui.book.BookControllerProvider;
import com.pelbelor.fep.aphone.ui.book.BookImageClickView;
import com.pelbelor.fep.aphone.ui.book.BookManager;
import com.pelbelor.fep.aphone.ui.book.ReciteBookController;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.util.BookListRequest;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.fep.aphone.util.StarCalculator;
import com.pelbelor.fep.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import zhl.common.base.CommonActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

/**
 * Acts as the record callback for every recorder it starts and as the request callback for every
 * request it sends, so onSuccess and onFailure must tell replies apart by request type.
 */
public class CourseReciteBookActivity extends BaseActivity implements RecordController.RecordCallback,RequestCallback{
	@ViewInject(R.id.vp_container)
	private HackyViewPager viewPager;
	@ViewInject(R.id.tv_back)
	private TextView backButton;
	@ViewInject(R.id.tv_right_exam)
	private TextView examButton;
	@ViewInject(R.id.tv_right_retry)
	private TextView retryButton;
	@ViewInject(R.id.tv_guide)
	private TextView guideText;
	@ViewInject(R.id.rv_micphone)
	private RecorderVisulizerView micVisualizer;
	@ViewInject(R.id.tv_right_read)
	private TextView readButton;
	@ViewInject(R.id.tv_change_speed)
	private TextView changeSpeedButton;
	@ViewInject(R.id.iv_green_mic)
	ImageView micIcon;
	
	/**
	 * Set in setPrimaryItem to the page the pager treats as current; recording, audio file naming
	 * and the sentence to score are all read from it.
	 */
	private BookImageClickView currentPageView;
	/**
	 * Id of the page whose resources are downloading; the LoadingEvent handler uses it to find the
	 * CacheCleaner, so only one page's download progress is followed at a time.
	 */
	private int currentPageId;
	/**
	 * Replaced in initControllers by BookControllerProvider's instance, which is the controller
	 * put back whenever recite mode is left.
	 */
	private BookController defaultBookController = BookControllerFactory.getInstance();
	private BookController currentBookController;
	private BookPagerAdapter pagerAdapter;
	private CountDownDialog2 countDownDialog;
	/**
	 * Keyed by pager position, filled in createPageView and cleared in destroyItem, so it holds
	 * only pages the pager currently keeps; other positions give null.
	 */
	private HashMap<Integer, BookImageClickView> pageViews = new HashMap<Integer, BookImageClickView>();
	private ConfirmDialog alertDialog;
	private ArrayList<BookPageEntity> bookPages;
	private int startPageId = 0;
	/**
	 * These start from the user's profile and are overwritten by the lesson reply, so later cache
	 * lookups target the lesson's book.
	 */
	private int gradeId = OwnApplicationLike.getUserInfo().grade_id;
	private int volume = OwnApplicationLike.getUserInfo().volume;
	private int bookType = OwnApplicationLike.getUserInfo().book_type;
	/**
	 * Not reassigned anywhere in this class, and passed to every book lookup and BookLoadEvent
	 * match.
	 */
	private int unitId = 0;
	private CourseResourceEntity resource;
	private DownProgressDialog downloadDialog;
	private boolean hasShownGuide = false;
	private int lessonId;
	/**
	 * Sentences recorded in the current attempt, in the order they were first recorded;
	 * submitHomework relies on that order, and a sentence recorded twice is stored once.
	 */
	private Set<BookPageDataEntity> recordedPages = new LinkedHashSet<BookPageDataEntity>();
	/**
	 * Wrapped for synchronized access because it is added to from the score callback and its size
	 * is compared in onRecordStop and tryFinishScoring.
	 */
	private Set<BookPageDataEntity> scoredPages = Collections
			.synchronizedSet(new HashSet<BookPageDataEntity>());
	private MediaPlayerManager mediaPlayerController;
	/**
	 * Non-null only while a recording is running; toggleRecording treats it as the recording flag,
	 * and onRecordStop and onRecordError clear it.
	 */
	AudioRecorder recorder;
	/**
	 * Opened on the first audio chunk of a recording and closed when that recording stops or
	 * fails.
	 */
	private FileOutputStream audioOutput;
	/**
	 * Last per-lesson results, keyed by lesson id, read when the 197 and 198 requests are built.
	 */
	private SparseArray<LessonResultEntity> lessonResults;
	/**
	 * Holds at most one score, the current lesson's, rebuilt on each result.
	 */
	private ArrayList<Integer> scores = new ArrayList<Integer>();
	private int star;
	/**
	 * Set once the last sentence of the last page is recorded; together with the two set sizes it
	 * decides when scoring is complete.
	 */
	private boolean reciteFinished;
	/**
	 * Set by any parse or evaluator failure and cleared at each countdown finish; when set, the
	 * result step offers a retry instead of a score.
	 */
	private boolean scoreFailed = false;
	private SeekBarDialog speedDialog;
	/**
	 * The download alert's button opens the loading dialog only while this is false.
	 */
	private boolean waitingDownload = false;
	/**
	 * Decides whether a finished recording advances to the next sentence and is scored;
	 * stopRecording sets it from its argument, so stops from retry or pause are not scored.
	 */
	private boolean autoAdvance = true;

	/**
	 * The resource goes in as the "RESOURCE" extra, which initData reads back.
	 */
	public static void start(CommonActivity activity, CourseResourceEntity resource) {
		Intent intent = new Intent(activity, CourseReciteBookActivity.class);
		intent.putExtra("RESOURCE", resource);
		activity.startActivity(intent);
	}

	/**
	 * EventBus is registered before any loading starts, so book events posted during initData's
	 * chain reach this activity; inject runs before initViews because the annotated views are null
	 * until then.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		EventBus.getDefault().register(this);
		setContentView(R.layout.course_recite_book_activity);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		guideText.setVisibility(View.GONE);
		initRecorderView();
		initCountDownDialog();

		resetUserButtons();
		pagerAdapter = new BookPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		examButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		micVisualizer.setOnClickListener(this);
		readButton.setOnClickListener(this);
		changeSpeedButton.setOnClickListener(this);
	}

	/**
	 * Keeps the screen on until onDestroy, takes the lesson id from the resource's first content
	 * entry, and sends the lesson request whose reply starts book loading.
	 */
	@Override
	public void initData() {
		ScreenLockHelper.getInstance().setKeepScreenOn(true);
		initControllers();
		resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
		if (resource != null) {
			lessonId = resource.content.get(0).lesson_id;
		}
		if (lessonId == -1) {
			finish();
		}
		executeLoadingRequest(RequestFactory.create(194, lessonId), this);
	}

	/**
	 * The default controller becomes current and is registered with BookManager; recite mode later
	 * swaps in ReciteBookController.
	 */
	private void initControllers() {
		defaultBookController = BookControllerProvider.getInstance();
		mediaPlayerController = MediaPlayerFactory.getInstance();
		speedDialog = SeekBarDialog.newInstance();
		speedDialog.setMediaPlayer(mediaPlayerController);
		changeSpeedButton.setVisibility(View.VISIBLE);
		currentBookController = defaultBookController;
		BookManager.getInstance().setController(currentBookController);
	}

	/**
	 * With no cached book it shows the progress alert and starts a list load whose outcome arrives
	 * as a BookLoadEvent. With a cached book it starts a background load only when needsUpdate
	 * asks for one, and shows the cached pages at once; an empty cached list shows a toast and
	 * closes the screen.
	 */
	private void loadBookPages() {
		if (BookCacheLookup.getInstance().findBook(gradeId, volume, bookType, unitId, 7) == null) {
			waitingDownload = false;
			showDownloadProgress();
			BookListRequest.create(gradeId, volume, bookType, unitId, 7)
					.load();
		} else {
			if (BookListRequest.needsUpdate(gradeId, volume, bookType, unitId,
					7)) {
				BookListRequest.create(gradeId, volume, bookType, unitId,
						7).load();
			}
			bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getBookPages(gradeId, volume, bookType,
					unitId, 7);
			if (bookPages == null || bookPages.size() == 0) {
				this.showToast("没有资源信息！课程暂未开放哦！");
				finish();
			} else {
				showBookPages();
			}
		}
	}

	/**
	 * The alert is reused while it exists and starts at 0 percent, which showLoadingPercent then
	 * updates; its button drops the alert and opens the loading dialog while no download is
	 * awaited.
	 */
	private void showDownloadProgress() {
		if (alertDialog == null) {
			alertDialog = new ConfirmDialog(this);
			alertDialog.setPositiveButton("知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAlert();
					if (!waitingDownload) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoadingDialog();
							}
						});
					}
				}
			});
			Spanned text = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>" + "已经加载了"
					+ "<font color='#FF6C00'>" + 0 + "%</font>" + "的数据");
			alertDialog.setMessage(text);
		}
		alertDialog.showDialog();
	}

	/**
	 * Clearing the field makes the next showDownloadProgress build a new alert and turns
	 * showLoadingPercent into a no-op.
	 */
	private void dismissAlert() {
		if (alertDialog != null) {
			alertDialog.dismissDialog();
			alertDialog = null;
		}
	}

	private void showLoadingPercent(int percent) {
		if (alertDialog != null) {
			Spanned text = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下<br/>" + "已经加载了"
					+ "<font color='#FF6C00'>" + percent + "%</font>" + "的数据");
			alertDialog.setMessage(text);
		}
	}

	/**
	 * Grade and volume are read again from the profile; only the exam button starts visible.
	 */
	private void resetUserButtons() {
		gradeId = OwnApplicationLike.getUserInfo().grade_id;
		volume = OwnApplicationLike.getUserInfo().volume;
		examButton.setVisibility(View.VISIBLE);
		readButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
	}

	/**
	 * Sets up the recording progress ring, which stays hidden until a countdown finishes.
	 */
	private void initRecorderView() {
		micVisualizer.setmProgressLineWidthSP(2);
		micVisualizer.setmProgressColor(getResources().getColor(R.color.common_title_bg_color));
		micVisualizer.setProgressClockwise(true);
		micVisualizer.setIntervalDP(0);
		micVisualizer.setVisibility(View.GONE);
		micIcon.setVisibility(View.GONE);
	}

	/**
	 * A finished countdown starts a new attempt: it shows the mic and retry, deletes earlier
	 * recordings, empties both sets and resets the flags and the sentence number to 1, so counts
	 * from a previous attempt do not carry over.
	 */
	private void initCountDownDialog() {
		countDownDialog = new CountDownDialog2(this,R.style.FullScreenTimeCountDownDialog, R.drawable.bg_time_count_green_shape);
		CountDownDialog2.CountDownListener listener = new CountDownDialog2.CountDownListener() {
			@Override
			public void onCountDownFinish() {
				retryButton.setVisibility(View.VISIBLE);
				guideText.setVisibility(View.VISIBLE);
				micVisualizer.setProgress(0.0F);
				micVisualizer.setVisibility(View.VISIBLE);
				micIcon.setVisibility(View.VISIBLE);
				guideText.setText("点击开始第1句录音");
				FileUtil.deleteDir(AppPaths.getRecordDir());
				scoredPages.clear();
				recordedPages.clear();
				reciteFinished = false;
				scoreFailed = false;
				sentenceNo = 1;
				LayoutHelper.showRecordGuide(CourseReciteBookActivity.this, (ViewGroup) getWindow()
						.getDecorView());
			}
		};
		countDownDialog.setCountDownListener(listener);
	}

	@Override
	public void onClick(View v) {
		// The exam button's selected state is the recite-mode flag that updatePagerForMode and
		// resetReciteMode read.
		switch (v.getId()) {
		case R.id.tv_back:
			guideText.setVisibility(View.GONE);
			micVisualizer.setVisibility(View.GONE);
			micIcon.setVisibility(View.GONE);
			finish();
			break;
		case R.id.tv_right_exam:
			// This relies on setPrimaryItem having already set currentPageView; pages without
			// recite text only show a toast.
			if (currentPageView.hasReciteText()) {
				examButton.setSelected(!examButton.isSelected());
				if (examButton.isSelected()) {
					startCountdown();
					updatePagerForMode();
					examButton.setText("退出\n背诵");
				} else {
					countDownDialog.cancelCountDown();
					resetReciteMode();
				}
			} else {
				CommonUtils.showToast(this, "本页面没有背诵的课文哦！");
			}
			break;
		case R.id.tv_right_retry:
			// The running recording is stopped without scoring, and a new countdown starts only
			// while recite mode is on.
			stopRecording(false);
			if (examButton.isSelected()) {
				guideText.setVisibility(View.GONE);
				micVisualizer.setVisibility(View.GONE);
				micIcon.setVisibility(View.GONE);
				startCountdown();
				updatePagerForMode();
			}
			break;
		case R.id.rv_micphone:
			toggleRecording();
			break;
		case R.id.tv_change_speed:
			if (speedDialog != null) {
				speedDialog.showDialog(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The exam button is deselected before updatePagerForMode runs, so that call puts back the
	 * default controller, swiping and the speed button.
	 */
	private void resetReciteMode() {
		guideText.setVisibility(View.GONE);
		micVisualizer.setVisibility(View.GONE);
		micIcon.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		examButton.setText("背诵\n课文");
		examButton.setSelected(false);
		stopRecording(false);
		updatePagerForMode();
	}

	private void toggleRecording() {
		if (recorder == null) {
			startRecording();
		} else {
			stopRecording(true);
		}
	}

	/**
	 * The sentence is added to recordedPages before recording begins, so tryFinishScoring waits
	 * for its score; with no current sentence nothing starts.
	 */
	private void startRecording() {
		BookPageDataEntity pageData = currentPageView.getCurrentBoookEntity();
		if (pageData != null) {
			recordedPages.add(pageData);
			recorder = RecorderFactory.start(this, AudioUtil.getRecordConfig(), this);
			recordStartTime = System.currentTimeMillis();
			autoAdvance = true;
			guideText.setText("点击按钮，结束录音");
		}
	}

	/**
	 * autoAdvance is set before stop because onRecordStop reads it to decide whether to advance
	 * and score; errors from stop are only logged, and recorder is cleared by the callbacks, not
	 * here.
	 */
	private void stopRecording(boolean isContinue) {
		autoAdvance = isContinue;
		try {
			if (recorder != null) {
				recorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCountdown() {
		countDownDialog.startCountDown();
	}

	/**
	 * Always returns to the first page. In recite mode it swaps in the recite controller, locks
	 * swiping, hides the speed button and starts reciting on the page at position 0, which must
	 * already be in pageViews.
	 */
	private void updatePagerForMode() {
		if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
		}
		if (examButton.isSelected()) {
			BookManager.getInstance().setController(ReciteBookController.getInstance());
			viewPager.scrollEnabled = false;
			changeSpeedButton.setVisibility(View.GONE);
			if (viewPager.getCurrentItem() == 0) {
				pageViews.get(0).startRecite();
			}
		} else {
			viewPager.scrollEnabled = true;
			BookManager.getInstance().setController(defaultBookController);
			changeSpeedButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops playback on every page the pager currently holds.
	 */
	private void pauseAllPages() {
		for (Integer key : pageViews.keySet()) {
			BookImageClickView bookPage = pageViews.get(key);
			if (bookPage != null) {
				bookPage.stopPlaying();
			}
		}
	}
	/**
	 * Refreshes the prompt with the current sentence number when coming back in recite mode.
	 */
	@Override
	protected void onResume() {
		if (BookManager.getInstance().getController() instanceof ReciteBookController) {
			guideText.setText("点击开始第" + sentenceNo + "句录音");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// In recite mode only playback stops; otherwise a running recording is stopped without
		// scoring.
		if (BookManager.getInstance().getController() instanceof ReciteBookController) {
			pauseAllPages();
		} else {
			stopRecording(false);
		}
		super.onPause();
	}

	/**
	 * Turns off the keep-screen-on flag, stops sound and recording, releases the player and
	 * unregisters the EventBus that onCreate registered.
	 */
	@Override
	protected void onDestroy() {
		ScreenLockHelper.getInstance().setKeepScreenOn(false);
		pauseAllPages();
		stopRecording(false);
		if (mediaPlayerController != null) {
			mediaPlayerController.release();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Binds at once when nothing is missing; otherwise it notes the page id for the LoadingEvent
	 * handler and starts the download, and binding waits for the success event.
	 */
	public void loadPageResources(BookImageClickView bookPage, int position) {
		ArrayList<ResourceFileEn> fileUnits = findMissingResources(position);
		if (fileUnits.size() == 0) {
			bindPageView(bookPage, position);
		} else {
			showDownloadDialog();
			currentPageId = bookPages.get(position).id;
			DownloadManager.get(currentPageId).download(fileUnits, this);
		}
	}

	/**
	 * The "init" tag marks the page as bound so setPrimaryItem does not load it again; the book
	 * guide is shown once per activity.
	 */
	private void bindPageView(BookImageClickView bookPage, int position) {
		bookPage.setBookPage(bookPages.get(position));
		if (mediaPlayerController != null) {
			bookPage.setMediaPlayerController(mediaPlayerController);
		}
		BookManager.getInstance().addPage(bookPage);
		bookPage.setTag("init");
		if (lessonId != -1) {
			bookPage.setExamLession(lessonId);
		}
		if (!hasShownGuide) {
			LayoutHelper.showBookGuide(this, (ViewGroup) getWindow().getDecorView());
			hasShownGuide = true;
		}
	}

	/**
	 * Checks the page image by path and each sentence's audio file, then looks up all missing
	 * audio ids in one call; null lookups add nothing. Example: image present and one of three
	 * audio files missing gives only the entries returned for that one id, and a fully local page
	 * gives an empty list.
	 */
	private ArrayList<ResourceFileEn> findMissingResources(int position) {
		ArrayList<ResourceFileEn> fileUnits = new ArrayList<ResourceFileEn>();
		BookPageEntity bookPageEntity = bookPages.get(position);
		String imagePath = AppPaths.getImagePath(bookPageEntity.image);
		File imageFile = new File(imagePath);
		if (!imageFile.exists()) {
			ResourceFileEn image = ResourceDownloader.getInstance().getResourceFile(bookPageEntity.image,
					1);
			if ((image != null)) {
				fileUnits.add(image);
			}
		}

		ArrayList<Long> audioIds = new ArrayList<Long>();
		for (int j = 0; j < bookPageEntity.click_data.size(); j++) {
			BookPageDataEntity pageData = bookPageEntity.click_data.get(j);
			String audioPath = AppPaths.getAudioPath(pageData.audio_id);
			File audioFile = new File(audioPath);
			if (!audioFile.exists()) {
				audioIds.add(pageData.audio_id);
			}
		}
		if (audioIds.size() != 0) {
			ArrayList<ResourceFileEn> audios = ResourceDownloader.getInstance().getResourceFiles(audioIds,
					2);
			if ((audios != null)) {
				fileUnits.addAll(audios);
			}
		}
		return fileUnits;
	}

	/**
	 * An open dialog is dismissed before being shown again, and paging stays locked until
	 * hideDownloadDialog unlocks it.
	 */
	private void showDownloadDialog() {
		if (downloadDialog == null) {
			downloadDialog = new DownProgressDialog();
		} else {
			downloadDialog.dismiss();
		}
		downloadDialog.showDialog(this);
		viewPager.setPagingScroll(false);
	}

	private void hideDownloadDialog() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		viewPager.setPagingScroll(true);
	}

	/**
	 * Replies chain by type: the lesson reply loads the book; 197 leaves recite mode and sends 198
	 * with this lesson's score and star; 198 updates gold, opens the study guide and closes; 237
	 * posts CourseFinishedEvent and closes. An unsuccessful reply only shows its message and
	 * closes the dialogs.
	 */
	@Override
	public void onSuccess(Request request, Response resp) {
		if (resp.isSuccess()) {
			switch (request.getType()) {
			case 194:
				LessonBookEntity lessonBookEntity = (LessonBookEntity) resp.getData();
				// The lesson's book coordinates replace the profile's before loadBookPages uses
				// them.
				gradeId = lessonBookEntity.grade_id;
				volume = lessonBookEntity.volum;
				lessonId = lessonBookEntity.lesson_id;
				startPageId = lessonBookEntity.page_id;
				bookType = lessonBookEntity.book_type;
				hideLoadingDialog();
				loadBookPages();
				break;
			case 197:
				resetReciteMode();
				executeRequest(RequestFactory.create(198, resource.module_id,
						lessonResults.get(lessonId).last_score,
						lessonResults.get(lessonId).star, resource.index), this);
				break;
			case 198:
				hideLoadingDialog();
				CourseGoldEntity gold = (CourseGoldEntity) resp.getData();
				// Keeps the larger gold value, so a first earning of 3 and a new 2 leaves 3.
				resource.get_gold = Math.max(gold.gold, resource.get_gold);
				StudyGuideActivity.start(this, resource, false);
				finish();
				break;
			case 237:
				hideLoadingDialog();
				// scores was filled in onLessonResultsReady before homework was submitted.
				resource.score = scores.get(0);
				EventBus.getDefault().post(new CourseFinishedEvent(resource));
				finish();
				break;
			default:
				break;
			}
		} else {
			this.showToast(resp.getMessage());
			hideLoadingDialog();
			dismissAlert();
		}
	}

	/**
	 * Filters to this lesson, shows the page guide only when more than one page remains, and
	 * notifies the adapter so the pager creates the views.
	 */
	private void showBookPages() {
		bookPages = filterPagesByLesson(bookPages);
		if (bookPages.size() == 0) {
			this.showToast("没有找的课文哦！");
			finish();
		}

		if (bookPages.size() > 1) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			LayoutHelper.showPageGuide(this, (ViewGroup) getWindow().getDecorView(), params);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * A page is kept once if any of its sentences belongs to this lesson, and order is kept.
	 * Example: pages A with lessons 5 and 6, B with 7, and C with no sentences, filtered for
	 * lesson 5, give [A].
	 */
	private ArrayList<BookPageEntity> filterPagesByLesson(
			ArrayList<BookPageEntity> bookPages) {
		ArrayList<BookPageEntity> result = new ArrayList<BookPageEntity>();
		for (int i = 0; i < bookPages.size(); i++) {
			if (bookPages.get(i).click_data == null
					|| bookPages.get(i).click_data.isEmpty()) {
				continue;
			}
			List<BookPageDataEntity> datas = bookPages.get(i).click_data;
			for (BookPageDataEntity pageData : datas) {
				if (pageData.lesson_id == lessonId) {
					result.add(bookPages.get(i));
					break;
				}
			}
		}
		return result;
	}

	/**
	 * A failed 108 upload only shows its reason; a failed lesson request closes the screen; other
	 * failures hide the loading dialog.
	 */
	@Override
	public void onFailure(Request request, String reason) {
		if (request.getType() == 108) {
			this.showToast(reason);
		} else {
			if (194 == request.getType()) {
				this.showToast("没有找到课程信息哦！请检查网络重试");
				finish();
			}
			hideLoadingDialog();
		}
	}

	/**
	 * Retry reloads the book list and cancel closes the screen; tapping outside does not dismiss
	 * it.
	 */
	private void showNetworkError() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
		dialog.setOutsideCancelable(false);
		dialog.setPositiveButton("重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				BookListRequest.create(gradeId, volume, bookType, unitId,
						7).reload();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.showDialog();
	}

	/**
	 * Confirming reloads the book list behind a loading dialog; the back key does not cancel it.
	 */
	private void showUpdateDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("检测到书本资源有更新，是否更新？");
		dialog.setBackCancelable(false);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				showLoadingDialog();
				BookListRequest.create(gradeId, volume, bookType, unitId,
						7).reload();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}

	/**
	 * The state is read from the CacheCleaner for currentPageId, not from the event. Progress
	 * updates the dialog, failure unlocks paging with a toast, and success removes the tracker and
	 * binds the current page.
	 */
	public void onEventMainThread(LoadingEvent resEvent) {
		CacheCleaner cleaner = CacheCleaner.get(currentPageId);
		if (cleaner.getState().equals(LoadingEvent.DownloadState.LOADING)) {
			LogUtil.debug("loading", "loading" + cleaner.getProgress());
			downloadDialog.setProgress(cleaner.getProgress());
		} else if (cleaner.getState().equals(LoadingEvent.DownloadState.FAILURE)) {
			hideDownloadDialog();
			CommonUtils.showToast(this, "下载资源失败，请检查您的网络设置");
		} else if (!cleaner.getState().equals(LoadingEvent.DownloadState.PAUSE)
				&& cleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
			CacheCleaner.remove(currentPageId);
			downloadDialog.setProgress(100);
			hideDownloadDialog();
			// Paging is locked during the download, so the current item is still the page that
			// started it.
			bindPageView(currentPageView, viewPager.getCurrentItem());
		}
	}

	/**
	 * Events for other books are ignored. Failure and no-data fall back to a cached copy when one
	 * exists, update asks the user, and success reads the stored pages.
	 */
	public void onEventMainThread(BookLoadEvent bookLoadEvent) {
		if (bookLoadEvent.gradeId == gradeId && bookLoadEvent.volume == volume
				&& bookLoadEvent.bookType == bookType && bookLoadEvent.unitId == unitId) {
			if (bookLoadEvent.state.equals(BookLoadEvent.LoadState.LOADING)) {
				showLoadingPercent(bookLoadEvent.progress);
			} else if (bookLoadEvent.state.equals(BookLoadEvent.LoadState.FAILURE)) {
				dismissAlert();
				hideLoadingDialog();
				if (BookCacheLookup.getInstance().findBook(gradeId,
						volume, bookType, unitId,
						7) != null) {
					bookPages = (ArrayList<BookPageEntity>) BookDataStore
							.getInstance().getBookPages(gradeId, volume, bookType, unitId,
									7);
					showBookPages();
				} else {
					showNetworkError();
				}
			} else if (bookLoadEvent.state.equals(BookLoadEvent.LoadState.NO_DATA)) {
				dismissAlert();
				hideLoadingDialog();
				if (BookCacheLookup.getInstance().findBook(gradeId,
						volume, bookType, unitId,
						7) != null) {
					bookPages = (ArrayList<BookPageEntity>) BookDataStore
							.getInstance().getBookPages(gradeId, volume, bookType, unitId,
									7);
					showBookPages();
				} else {
					showUnderDevelopmentDialog();
				}
			} else if (bookLoadEvent.state.equals(BookLoadEvent.LoadState.UPDATE)) {
				dismissAlert();
				hideLoadingDialog();
				showUpdateDialog();
			} else if (bookLoadEvent.state
					.equals(BookLoadEvent.LoadState.SUCCESS)) {
				hideLoadingDialog();
				dismissAlert();
				bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance()
						.getBookPages(gradeId, volume, bookType, unitId,
								7);
				if (bookPages != null) {
					showBookPages();
				} else {
					this.showToast("没有资源信息！课程暂未开放哦！");
					finish();
				}
			}
		}
	}

	/**
	 * Its only button closes the screen, and outside taps do not dismiss it.
	 */
	private void showUnderDevelopmentDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("课程开发中，敬请期待");
		dialog.setOutsideCancelable(false);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.showDialog();
	}

	/**
	 * Jumps straight to the page without animation.
	 */
	public void onEventMainThread(PageSwitchEvent pageSwitchEvent) {
		int index = pageSwitchEvent.position;
		viewPager.setCurrentItem(index, false);
	}

	/**
	 * Moves to the next page and starts reciting there; on the last page it does nothing.
	 */
	public void onEventMainThread(NextPageEvent pageSwitchEvent) {
		int currentItem = viewPager.getCurrentItem();

		if (currentItem + 1 < pagerAdapter.getCount()) {
			viewPager.setCurrentItem(currentItem + 1);
			pageViews.get(currentItem + 1).startRecite();
		}
	}

	/**
	 * The file is named after the current sentence's id and opened without append on the first
	 * chunk, so re-recording a sentence replaces its old audio.
	 */
	@Override
	public void onAudioData(RecordController controller, byte[] data, byte[] extraData) {
		try {
			if (audioOutput == null) {
				audioOutput = new FileOutputStream(getAudioFile(currentPageView
						.getCurrentBoookEntity().id));
			}
			audioOutput.write(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing recorder and the stream lets the next mic tap start afresh. Two error codes show
	 * the recording tip, others a toast, and the prompt keeps the same sentence number.
	 */
	@Override
	public void onRecordError(RecordController controller, RecordError error) {
		closeAudioOutput();
		recorder = null;
		micVisualizer.setVolume(0, true);
		if (error.code == -1001
				|| error.code == -1002) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ExpandCourseDialog.showRecordTip(CourseReciteBookActivity.this);
					guideText.setText("点击开始第" + sentenceNo + "句录音");
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("录音失败，请重试");
					guideText.setText("点击开始第" + sentenceNo + "句录音");
				}
			});

		}

	}

	/**
	 * Clearing the field makes the next recording open a new stream.
	 */
	private void closeAudioOutput() {
		if (audioOutput != null) {
			try {
				audioOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			audioOutput = null;
		}
	}

	/**
	 * Milliseconds since the epoch at the start of the recording.
	 */
	private long recordStartTime;
	/**
	 * Maximum recording length in milliseconds, derived from the sentence text and checked in
	 * onRecordVolume.
	 */
	private int recordTimeout;
	/**
	 * One-based number shown in the prompt; nextSentenceIndex returns -1 once the page has no more
	 * sentences.
	 */
	private int sentenceNo = 1;

	/**
	 * The start time is taken again here so the duration counts from the recorder actually
	 * starting.
	 */
	@Override
	public void onRecordStart(RecordController controller, int value) {
		recordStartTime = System.currentTimeMillis();
		recordTimeout = AudioUtil.getRecordTimeout(currentPageView
				.getCurrentBoookEntity().english_text);
	}

	/**
	 * Recordings under 1000 ms are rejected with a prompt to retry and are neither advanced nor
	 * scored. Longer ones are advanced and sent for scoring only when autoAdvance is true, with
	 * the sentence as the request tag so the callback knows whom to update.
	 */
	@Override
	public void onRecordStop(RecordController controller, int value) {
		recorder = null;
		micVisualizer.setVolume(0, true);
		closeAudioOutput();
		final BookPageDataEntity pageData = currentPageView.getCurrentBoookEntity();
		if (pageData != null) {
			pageData.audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
			if (pageData.audio_span_time < 1000) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.showToast(CourseReciteBookActivity.this, "时间太短，请重新背诵");
						guideText.setText("点击开始第" + sentenceNo + "句录音");
					}
				});
			} else {
				if (autoAdvance) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Index of the current page in the filtered list, used to step to the
							// next page.
							final int position = bookPages
									.indexOf(currentPageView.getmBookPageEntity());
							sentenceNo = currentPageView
									.nextSentenceIndex();
							if (sentenceNo != -1) {
								guideText.setText("点击开始第" + sentenceNo + "句录音");
							} else {
								// When the page has no sentences left, the pager moves on; on the
								// last page the attempt is marked finished.
								if (position < bookPages.size() - 1) {
									viewPager.setCurrentItem(position + 1);
									pageViews.get(position + 1).startRecite();
								} else {
									// last page done: recitation finished
									reciteFinished = true;
									guideText.setText("背诵完成");
									micVisualizer.setVisibility(View.GONE);
									micIcon.setVisibility(View.GONE);
									guideText.setVisibility(View.GONE);
									// The scoring dialog appears only while some recorded
									// sentences still lack a score; tryFinishScoring hides it.
									if (recordedPages.size() > scoredPages
											.size()) {
										showLoadingDialog("正在打分");
									}
								}
							}
						}
					});
					// The ratio is oral_coefficient divided by 100, so a coefficient of 80 gives
					// 0.8.
					PcEvaluator.evaluate(
							new PcEvaluator.EvalRequest()
									.setRatio(resource.oral_coefficient * 1.0F / 100.0F)
									.setText(AudioUtil.formatText(
											pageData.english_text, ""))
									.setAudioPath(getAudioFile(pageData.id)
											.getAbsolutePath())
									.setTag(pageData), scoreCallback);
				}

			}
		}
	}

	/**
	 * Past the timeout the recording stops with autoAdvance true, so a timed-out sentence is
	 * advanced and scored like a manual stop.
	 */
	@Override
	public void onRecordVolume(RecordController controller, int volume) {
		micVisualizer.setVolume(volume, true);
		if (System.currentTimeMillis() - recordStartTime > recordTimeout) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopRecording(true);
				}
			});
		}
	}

	/**
	 * A parse error marks scoring as failed and keeps an empty result, which scores 0. The score
	 * is the mean line score times 100, so lines scoring 0.8 and 0.9 give (80 + 90) / 2 = 85.
	 */
	private PcEvaluator.EvalCallback scoreCallback = new PcEvaluator.EvalCallback() {
		@Override
		public void onSuccess(String result_json,String audio_path,PcEvaluator.EvalRequest evalRequest) {
			PCResult result = new PCResult();
			try {
				result = Response.getGson().fromJson(result_json, PCResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				scoreFailed = true;
			}
			BookPageDataEntity pageData = (BookPageDataEntity) evalRequest.getTag();
			pageData.last_result_json = result_json;
			pageData.last_audio_path = audio_path;

			pageData.last_audio_score = 0;
			if (result.lines != null && !result.lines.isEmpty()) {
				for (int i = 0; i < result.lines.size(); i++) {
					pageData.last_audio_score += result.lines.get(i).score * 100.0;
				}
				pageData.last_audio_score /= result.lines.size();
			}

			scoredPages.add(pageData);
			tryFinishScoring();
		}

		// A failed sentence still counts as scored, so the completion check can still reach equal
		// counts, but scoreFailed routes the result to the retry dialog.
		@Override
		public void onFailure(String errorMessage,PcEvaluator.EvalRequest evalRequest) {
			BookPageDataEntity pageData = (BookPageDataEntity) evalRequest.getTag();
			pageData.last_result_json = "";
			pageData.last_audio_path = "";
			pageData.last_audio_score = 0;
			scoredPages.add(pageData);
			scoreFailed = true;
			tryFinishScoring();
		}
	};

	private int scoreThreshold = 50;

	/**
	 * Called from both score callbacks; it proceeds only after the last sentence is recorded and
	 * every recorded sentence has a score, then deletes the recordings and hands over the results.
	 */
	private void tryFinishScoring() {
		if (reciteFinished
				&& scoredPages.size() == recordedPages.size()) {
			FileUtil.deleteDir(AppPaths.getRecordDir());
			hideLoadingDialog();
			SparseArray<LessonResultEntity> lessonResults = buildLessonResults();
			onLessonResultsReady(lessonResults);
		}
	}

	/**
	 * Groups recorded sentences by lesson, joins their JSON, paths and durations with a separator
	 * and sums their scores. It then drops the trailing separator, averages by the number of
	 * durations, sets the star and uploads each lesson with a 108 request. Example: spans 1500 and
	 * 2000 with scores 80 and 90 give "1500￥2000" and 170 / 2 = 85.
	 */
	private SparseArray<LessonResultEntity> buildLessonResults() {
		SparseArray<LessonResultEntity> results = new SparseArray<LessonResultEntity>();
		for (BookPageDataEntity pageData : recordedPages) {
			int lessonId = pageData.lesson_id;
			LessonResultEntity entity = results.get(lessonId);
			if (entity == null) {
				entity = new LessonResultEntity();
				entity.lesson_id = lessonId;
				entity.last_score_jsons="";
				entity.last_score_urls="";
				entity.audio_span_times="";
				entity.last_score = 0;
				results.put(lessonId, entity);
			}
			entity.last_score_jsons += pageData.last_result_json + "￥";
			entity.last_score_urls += pageData.last_audio_path + "￥";
			entity.audio_span_times += pageData.audio_span_time + "￥";
			entity.last_score += pageData.last_audio_score;
		}
		for (int i = 0; i < results.size(); i++) {
			int lessonId = results.keyAt(i);
			LessonResultEntity entity = results.get(lessonId);
			if (entity != null) {
				entity.audio_span_times = entity.audio_span_times.substring(
						0, entity.audio_span_times.length() - 1);
				entity.last_score_jsons = entity.last_score_jsons.substring(0,
						entity.last_score_jsons.length() - 1);
				entity.last_score_urls = entity.last_score_urls.substring(0,
						entity.last_score_urls.length() - 1);
				// The trailing separator was removed first, so the split gives one piece per
				// recorded sentence.
				entity.last_score /= entity.audio_span_times.split("￥").length;
				entity.star = StarCalculator.getStar(entity.last_score / 100f,
						StarCalculator.ScoreType.Recite);
				executeRequest(RequestFactory.create(108,
						entity, ChallengeType.Recite, resource.oral_coefficient),
						this);
			}
		}
		return results;
	}

	/**
	 * With any failure, the dialog's cancel leaves recite mode and its confirm starts a new
	 * countdown. Otherwise this lesson's score and star are kept and either the star dialog or a
	 * homework submission follows, depending on homework_id; UI work is posted with runOnUiThread.
	 */
	private void onLessonResultsReady(
			SparseArray<LessonResultEntity> lessonResults) {
		this.lessonResults = lessonResults;
		scores = new ArrayList<Integer>();
		if (scoreFailed) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("打分失败,请检查您的网络，并重新背诵");
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
					countDownDialog.cancelCountDown();
					resetReciteMode();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
					guideText.setVisibility(View.GONE);
					micVisualizer.setVisibility(View.GONE);
					startCountdown();
					updatePagerForMode();
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.showDialog();
				}
			});
		} else {
			scores.add(lessonResults.get(lessonId).last_score);
			star = StarCalculator.getStar(scores.get(0) / 100f,
					StarCalculator.ScoreType.Recite);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					micIcon.setVisibility(View.GONE);
					if (resource.homework_id==0) {
						showScoreFragment();
					}else {
						submitHomework();
					}
				}
			});
		}
	}

	/**
	 * The three arrays follow recordedPages order, so index i in each refers to the same sentence.
	 * A course type of 5 is sent as 4 and others unchanged, and the 237 reply posts
	 * CourseFinishedEvent.
	 */
	private void submitHomework() {
		LessonHomeworkResultEntity entity = new LessonHomeworkResultEntity();
		List<BookPageDataEntity> pageDatas = new ArrayList<BookPageDataEntity>(recordedPages);
		entity.audio_span_times = new String[pageDatas.size()];
		entity.audio_urls = new String[pageDatas.size()];
		entity.result_jsons = new String[pageDatas.size()];
		for (int i = 0; i < pageDatas.size(); i++) {
			entity.audio_span_times[i] = String.valueOf(pageDatas.get(i).audio_span_time);
			entity.audio_urls[i] = pageDatas.get(i).last_audio_path;
			entity.result_jsons[i] = pageDatas.get(i).last_result_json;
		}
		entity.score = scores.get(0);
		entity.type = (resource.course_type==5?4:resource.course_type);
		entity.star = star;
		entity.lesson_id = lessonId;
		entity.homework_id = resource.homework_id;
		entity.course_catalog_id=resource.catalog_id;
		entity.course_module_id=resource.module_id;
		entity.course_module_type = resource.source;
		entity.spend_time = resource.spend_time;
		executeLoadingRequest(RequestFactory.create(
				237, entity,entity.type), this);
	}

	/**
	 * Continue sends the 197 request with this lesson's results, which leads on to 198 and the
	 * study guide. Recite again resets the pager and controller before starting the countdown.
	 */
	private void showScoreFragment() {
		final ScoreStarFragment fragment = ScoreStarFragment.newInstance(star, true, true);
		fragment.setFirstButtonText("再背一遍");
		fragment.setSecondButtonText("继续学习");
		fragment.setSecondButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeLoadingRequest(RequestFactory.create(197,
						lessonResults.get(lessonId),resource.oral_coefficient,resource.module_id), CourseReciteBookActivity.this);
			}
		});
		fragment.setFirstButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePagerForMode();
				startCountdown();
			}
		});
		fragment.showDialog((FragmentActivity) this);
	}

	/**
	 * Creates the record directory and an empty file when missing; one file per sentence id, and
	 * the directory is removed at each countdown finish and after scoring.
	 */
	private File getAudioFile(int pageId) {
		File file = new File(AppPaths.getRecordDir());
		if (!file.exists()) {
			file.mkdirs();
		}
		File audioFile = new File(AppPaths.getRecordDir(), String.valueOf(pageId));
		if (!audioFile.exists()) {
			try {
				audioFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return audioFile;
	}

	/**
	 * Each page object is its own view, so the pager matches views by equality.
	 */
	private class BookPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Zero until a book load sets bookPages.
			return bookPages != null ? bookPages.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * A page binds at once only when all its files are local; otherwise it stays untagged, and
		 * setPrimaryItem downloads them when the page becomes current.
		 */
		public View createPageView(ViewGroup container, int position) {
			BookImageClickView practiceView = (BookImageClickView) View
					.inflate(CourseReciteBookActivity.this,
							R.layout.read_book_pager_item, null);
			container.addView(practiceView);
			if (findMissingResources(position).size() == 0) {
				bindPageView(practiceView, position);
			}
			pageViews.put(position, practiceView);
			return practiceView;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The view is also dropped from pageViews and BookManager so neither keeps driving a
		 * removed page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (object instanceof BookImageClickView) {
				pageViews.remove(position);
				BookManager.getInstance().removePage(
						(BookImageClickView) object);
			}
		}

		/**
		 * The pager calls this repeatedly, so it acts only when the current view changes; an
		 * untagged, still unbound page starts its resource load.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			if (currentPageView == null || !currentPageView.equals(object)) {
				if (object instanceof BookImageClickView) {
					currentPageView = (BookImageClickView) object;
					BookManager.getInstance().setCurrentPage(
							(BookImageClickView) object);
					if (currentPageView.getTag() == null) {
						loadPageResources(currentPageView, position);
					}
				}
			}
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * Every page returns the same fixed title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return "页头信息";
		}
	}
}
