/*
 * Runs a full-screen landscape book screen where a student recites a homework lesson sentence by
 * sentence in an exam mode, has each recording scored, and submits the result. Pages come from a
 * local cache, or from a background BookListRequest whose progress arrives as BookLoadEvent. They
 * are filtered to the homework lesson and shown through BookPagerAdapter; missing images and audio
 * are downloaded per page, and progress is reported through LoadingEvent. In exam mode a countdown
 * comes first, the a, b and c callback methods write audio to one file per sentence, and each stop
 * sends that file to PcEvaluator and moves to the next sentence or page. Once recitation is
 * finished and recordedPages and scoredPages match in size, per-lesson results are sent with
 * request code 108 and then shown, or passed to LessonHomeworkSubmitActivity.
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
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.b_2;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.config.AppPaths;
import com.pelbelor.fep.aphone.config.ChallengeType;
import com.pelbelor.fep.aphone.data.BookCacheLookup;
import com.pelbelor.fep.aphone.data.BookDataStore;
import com.pelbelor.fep.aphone.data.ResourceDownloader;
import com.pelbelor.fep.aphone.dialog.CountDownDialog2;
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
import com.pelbelor.fep.aphone.entity.spoken.LessonResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.event.BookLoadEvent;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.event.NextPageEvent;
import com.pelbelor.fep.aphone.event.PageSwitchEvent;
import com.pelbelor.fep.aphone.event.UserStateEvent;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.RecorderVisualizer;
import com.pelbelor.fep.aphone.ui.book.BookController;
import com.pelbelor.fep.aphone.ui.book.BookControllerFactory;
import com.pelbelor.fep.aphone.ui.book.BookControllerManager;
import com.pelbelor.fep.aphone.ui.book.BookImageClickView;
import com.pelbelor.fep.aphone.ui.book.ExamBookController;
import com.pelbelor.fep.aphone.ui.book.NormalBookController;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.BookListRequest;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.fep.aphone.util.media.MediaPlayerFactory;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

/**
 * Implements b_2.b_3 through the overridden methods a, b and c below, and RequestCallback through
 * onFinish and onFailure; the activity passes itself as the listener to both.
 */
public class HomeworkReciteBookActivity extends BaseActivity implements b_2.b_3, RequestCallback {
	private static final String EXTRA_ENTITY = "entity";
	private static final String EXTRA_HOMEWORK_ID = "homework_id";
	private static final String EXTRA_IS_LAST = "is_last";
	private static final String EXTRA_GRADE_ID = "grade_id";
	private static final String EXTRA_TERM = "term";

	/**
	 * A homeworkId of -1 makes readIntentExtras skip reading the entity, so homeworkEntity stays
	 * null and every page of the book is kept.
	 */
	public static void start(Context context, ReadTextEntity entity, int homeworkId, boolean is_last, int gradeId,
							 int term) {
		Intent it = new Intent(context, HomeworkReciteBookActivity.class);
		it.putExtra(EXTRA_ENTITY, entity);
		it.putExtra(EXTRA_HOMEWORK_ID, homeworkId);
		it.putExtra(EXTRA_IS_LAST, is_last);
		it.putExtra(EXTRA_GRADE_ID, gradeId);
		it.putExtra(EXTRA_TERM, term);
		context.startActivity(it);
	}

	@ViewInject(R.id.vp_container)
	private HackyViewPager viewPager;

	@ViewInject(R.id.tv_back)
	private TextView backView;

	@ViewInject(R.id.tv_right_exam)
	private TextView examButton;

	@ViewInject(R.id.tv_right_retry)
	private TextView retryButton;

	@ViewInject(R.id.tv_guide)
	private TextView guideText;

	@ViewInject(R.id.rv_micphone)
	private RecorderVisualizer recorderVisualizer;

	@ViewInject(R.id.tv_right_read)
	private TextView readButton;

	@ViewInject(R.id.tv_change_speed)
	private TextView changeSpeedView;

	private CountDownDialog2 countDownDialog;

	private BookPagerAdapter pagerAdapter;
	/**
	 * 正在下载资源的页面
	 */
	private int currentPageId;
	/**
	 * 录音
	 */
	com.unisound.edu.record.d recorder;

	private Dialog resultDialog;
	private Button commitButton;
	private TextView resultText;
	private RatingBar ratingBar;

	/**
	 * 当前页面view
	 */
	private BookImageClickView currentPageView;
	/**
	 * Replaced in initData by NormalBookController's instance; switchExamMode restores it whenever
	 * exam mode is left.
	 */
	private BookController defaultPageState = BookControllerFactory.create();
	private HashMap<Integer, BookImageClickView> pageViews = new HashMap<Integer, BookImageClickView>();
	/**
	 * gradeId and volume start from the signed-in user's values and are overridden by intent
	 * extras in readIntentExtras; bookType is replaced only in the homework flow.
	 */
	private int gradeId = OwnApplicationLike.getUserInfo().grade_id;
	private int volume = OwnApplicationLike.getUserInfo().volume;
	private int bookType = OwnApplicationLike.getUserInfo().book_type;
	/**
	 * Stays 0; with gradeId, volume, bookType and the constant 7 it forms the key for every cache
	 * lookup and book list request here.
	 */
	private int bookPart = 0;
	/**
	 * One-based number of the next sentence to record, shown in the guide text; the countdown
	 * listener resets it to 1.
	 */
	private int sentenceIndex = 1;
	/**
	 * 第一次显示头信息
	 */
	private boolean hintShown = false;

	/**
	 * Sent as 0 or 1 with the submit request; onFinish uses it to decide whether the stored lesson
	 * list is extended or removed.
	 */
	private int isLast = 0;
	public ReadTextEntity homeworkEntity;
	private MediaPlayerManager mediaController;
	private FileOutputStream audioOutputStream;
	private ArrayList<BookPageEntity> bookPages;
	private int homeworkId;
	private ArrayList<Integer> lessonIdList;
	/**
	 * Built fresh in showScoreResult with a single entry for the homework lesson and read at index
	 * 0 on submit and in the event handlers.
	 */
	private ArrayList<Integer> lessonScores;
	/**
	 * Set when recording starts and again in a(b_2, int); b uses it for the recorded span and c
	 * for the length limit.
	 */
	private long recordStartTime;
	/**
	 * 已经录音的page
	 */
	private LinkedHashSet<BookPageDataEntity> recordedPages = new LinkedHashSet<BookPageDataEntity>();
	/**
	 * 已经打分的page
	 */
	private LinkedHashSet<BookPageDataEntity> scoredPages = new LinkedHashSet<BookPageDataEntity>();
	/**
	 * Set only after the last sentence of the last page is recorded; checkScoreFinished does
	 * nothing until then.
	 */
	private boolean reciteFinished;
	/**
	 * Any failed evaluation in an attempt sets it, and showScoreResult then offers a retry instead
	 * of a score.
	 */
	private boolean scoreFailed = false;
	private ConfirmDialog tipDialog;
	private boolean resourcesLoaded = false;
	/**
	 * Length limit in milliseconds for the current sentence, from AudioUtil.getMaxRecordTime; c
	 * stops the recording once elapsed time exceeds it.
	 */
	private int minSpanTime;
	/**
	 * 录音后是否打分
	 */
	private boolean shouldRecord = true;
	private SeekBarDialog speedDialog;
	private DownProgressDialog downloadDialog;
	/**
	 * Stores each evaluation on the BookPageDataEntity carried as the request tag and adds it to
	 * scoredPages on success and on failure, so the size check in checkScoreFinished can still
	 * reach recordedPages.size().
	 */
	private PcEvaluator.EvalCallback scoreCallback = new PcEvaluator.EvalCallback() {
		@Override
		public void onSuccess(String lastResultJson, String lastAudioPath, PcEvaluator.EvalRequest origRequest) {
			PCResult result = new PCResult();
			try {
				// If parsing throws, the empty PCResult created above is kept.
				result = Response.getGson().fromJson(lastResultJson, PCResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			BookPageDataEntity bookPageEntity = (BookPageDataEntity) origRequest.getTag();
			bookPageEntity.last_result_json = lastResultJson;
			bookPageEntity.last_audio_path = lastAudioPath;
			bookPageEntity.last_audio_score = 0;
			// The sentence score is the mean of the line scores scaled by 100: lines scoring 0.8
			// and 0.6 sum to 140 and give 70.
			if (result.lines != null && !result.lines.isEmpty()) {
				for (int i = 0; i < result.lines.size(); i++) {
					bookPageEntity.last_audio_score += result.lines.get(i).score * 100;
				}
				bookPageEntity.last_audio_score /= result.lines.size();
			}
			scoredPages.add(bookPageEntity);
			checkScoreFinished();
		}

		@Override
		public void onFailure(String message, PcEvaluator.EvalRequest origRequest) {
			BookPageDataEntity bookPageEntity = (BookPageDataEntity) origRequest.getTag();
			bookPageEntity.last_result_json = "";
			bookPageEntity.last_audio_path = "";
			bookPageEntity.last_audio_score = 0;
			scoredPages.add(bookPageEntity);
			scoreFailed = true;
			checkScoreFinished();
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Registered before initData starts any request, so its BookLoadEvent is received;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		setContentView(R.layout.homework_book_activity);
		// Fills the @ViewInject fields, which initViews uses right after.
		ViewUtils.inject(this);
		initViews();
		// Must follow initViews, which reads the intent extras that initData uses as the book key.
		initData();
	}

	@Override
	public void initViews() {
		guideText.setVisibility(View.GONE);
		setupRecorderView();
		setupCountDownDialog();
		// Runs before the adapter exists, so homeworkEntity is set by the time pages are filtered
		// and initialized.
		readIntentExtras();
		pagerAdapter = new BookPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		bindClickListeners();
	}
	/**
	 * 设置点击事件
	 */
    private void bindClickListeners() {
        backView.setOnClickListener(this);
        examButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        recorderVisualizer.setOnClickListener(this);
        readButton.setOnClickListener(this);
        changeSpeedView.setOnClickListener(this);
    }

	@Override
	public void initData() {
		// 设置锁屏助手
		ScreenLockHelper.getInstance().setEnabled(true);
		defaultPageState = NormalBookController.getInstance();
		mediaController = MediaPlayerFactory.getInstance();
		speedDialog = SeekBarDialog.newInstance();
		speedDialog.setMediaPlayer(mediaController);
		changeSpeedView.setVisibility(View.VISIBLE);
		BookControllerManager.getInstance().setController(defaultPageState);
		// With nothing cached, the loading dialog is shown and the pages arrive later through
		// BookLoadEvent; with a cache hit, the stored pages are shown at once and a refresh is
		// started only when needsUpdate says so.
		if (BookCacheLookup.getInstance().find(gradeId, volume, bookType, bookPart, 7) == null) {
			resourcesLoaded = false;
			showLoadingDialog();
			BookListRequest.create(gradeId, volume, bookType, bookPart, 7).start();
		} else {
			if (BookListRequest.needsUpdate(gradeId, volume, bookType, bookPart, 7)) {
				BookListRequest.create(gradeId, volume, bookType, bookPart, 7).start();
			}
			bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(gradeId, volume, bookType,
					bookPart, 7);
			if (bookPages == null || bookPages.size() == 0) {
				showToast("没有资源信息！课程暂未开放哦！");
				finish();
			} else {
				applyLoadedPages();
			}
		}
	}

	private void showLoadingDialog() {
		if (tipDialog == null) {
			tipDialog = new ConfirmDialog(this);
			// Closing the tip while the book list is still loading switches to the generic
			// progress dialog.
			tipDialog.setPositiveButton("知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissLoadingDialog();
					if (!resourcesLoaded) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProgressDialog();
							}
						});
					}
				}
			});
			Spanned dialogText = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下" + "<br/>已经加载了<font color='#FF6C00'>0%</font>的数据");
			tipDialog.setMessage(dialogText);
		}
		tipDialog.show();
	}

	/**
	 * Nulling the dialog makes updateLoadingProgress do nothing and lets showLoadingDialog build a
	 * new one.
	 */
	private void dismissLoadingDialog() {
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
	}

	private void updateLoadingProgress(int progress) {
		if (tipDialog != null) {
			Spanned dialogText = Html.fromHtml("第一次加载比较慢哦, 耐心等待一下" + "<br/>已经加载了<font color='#FF6C00'>" + progress + "%</font>的数据");
			tipDialog.setMessage(dialogText);
		}
	}

	/**
	 * 读取传递的参数
	 */
	private void readIntentExtras() {
		// -1 marks a launch outside the homework flow; the exam button is made visible only when
		// an id is given.
		homeworkId = getIntent().getIntExtra(EXTRA_HOMEWORK_ID, -1);
		gradeId = getIntent().getIntExtra(EXTRA_GRADE_ID, gradeId);
		volume = getIntent().getIntExtra(EXTRA_TERM, volume);
		if (getIntent().getBooleanExtra(EXTRA_IS_LAST, false)) {
			isLast = 1;
		}
		// 如果是作业流程进入的，内容在pages中通过lesson_id进行过滤
		if (homeworkId != -1) {
			// In the homework flow the book type comes from the homework entity rather than the
			// user profile.
			homeworkEntity = (ReadTextEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
			bookType = homeworkEntity.book_type;
			examButton.setVisibility(View.VISIBLE);
			readButton.setVisibility(View.GONE);
		}
		retryButton.setVisibility(View.GONE);
	}

	private void setupRecorderView() {
		recorderVisualizer.setBackgroudnResource(R.drawable.bg_mic_orange2);
		recorderVisualizer.setmProgressLineWidthSP(2);
		recorderVisualizer.setIntervalDP(3);
		recorderVisualizer.setProgressClockwise(true);
		recorderVisualizer.setmProgressColor(getResources().getColor(R.color.common_txt_orange));
		recorderVisualizer.setVisibility(View.GONE);
	}

	private void setupCountDownDialog() {
		countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog,
				R.drawable.bg_time_count_green_shape);
		// When the countdown ends, a fresh attempt begins: old record files are deleted, both page
		// sets cleared, the failure flags reset and the sentence number returned to 1.
		CountDownDialog2.CountDownListener listener = new CountDownDialog2.CountDownListener() {
			@Override
			public void onCountDownFinished() {
				retryButton.setVisibility(View.VISIBLE);
				guideText.setVisibility(View.VISIBLE);
				recorderVisualizer.setProgress(0);
				recorderVisualizer.setVisibility(View.VISIBLE);
				guideText.setText("点击开始第1句录音");
				FileUtil.deleteDir(AppPaths.getRecordDir());// 删除录音文件
				scoredPages.clear();
				recordedPages.clear();
				reciteFinished = false;
				scoreFailed = false;
				sentenceIndex = 1;
				LayoutHelper.showReciteGuide(HomeworkReciteBookActivity.this, (ViewGroup) getWindow().getDecorView());
			}
		};
		countDownDialog.setOnCountDownListener(listener);
	}

	private void createResultDialog() {
		// The dialog cannot be cancelled, so it closes only through commit, restart or the close
		// icon.
		resultDialog = new Dialog(this, R.style.TalkPauseDialog);
		resultDialog.setContentView(R.layout.read_exam_result_dialog);
		// 设置不能取消
		resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.setCancelable(false);

		commitButton = (Button) resultDialog.findViewById(R.id.bt_commit);
		Button restartButton = (Button) resultDialog.findViewById(R.id.bt_restart);
		ImageView closeView = (ImageView) resultDialog.findViewById(R.id.iv_close);
		resultText = (TextView) resultDialog.findViewById(R.id.tv_exam_result);
		ratingBar = (RatingBar) resultDialog.findViewById(R.id.rb_exam_stars);
		commitButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				guideText.setVisibility(View.GONE);
				recorderVisualizer.setVisibility(View.GONE);
				finish();
				break;
			case R.id.tv_change_speed:
				if (speedDialog != null) {
					speedDialog.showDialog(this);
				}
				break;
			case R.id.iv_close:
				resultDialog.dismiss();
				resetExamState();
				break;
			case R.id.tv_right_exam: {
				// 手动进入考试模式
				if (homeworkEntity.if_finished == 0) {
					if (currentPageView.hasReciteLesson()) {
						// The selected state must change first, because switchExamMode branches on
						// it.
						examButton.setSelected(!examButton.isSelected());
						if (examButton.isSelected()) {
							startCountDown();
							switchExamMode();
							examButton.setText("退出\n背诵");
						} else {
							countDownDialog.stop();
							resetExamState();
						}
					} else {
						CommonUtils.toast(this, "本页面没有背诵的课文哦！");
					}
				} else {
					final ConfirmDialog dialog = new ConfirmDialog(this);
					dialog.setMessage("作业已经交了哦，不能改啦！");
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				break;
			}
			case R.id.tv_right_retry:
				// Passing false stops any ongoing recording without scoring it.
				stopRecording(false);
				if (examButton.isSelected()) {
					guideText.setVisibility(View.GONE);
					recorderVisualizer.setVisibility(View.GONE);
					startCountDown();
					switchExamMode();
				}
				break;
			case R.id.rv_micphone:// 开始录音，或结束录音
				onMicClicked();
				break;
			case R.id.bt_commit:
				// 提交作业
				execute(RequestFactory.create(111, homeworkId, lessonIdList, lessonScores, isLast), this);
				break;
			case R.id.bt_restart:
				// examButton is still selected here, so switchExamMode re-enters exam mode from
				// the first page.
				resultDialog.dismiss();
				switchExamMode();
				startCountDown();
				break;
			default:
				break;
		}

	}

	/**
	 * Deselects before switchExamMode so that call restores the normal controller, swiping and the
	 * speed control.
	 */
	private void resetExamState() {
		guideText.setVisibility(View.GONE);
		recorderVisualizer.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		examButton.setText("背诵\n课文");
		examButton.setSelected(false);
		stopRecording(false);
		switchExamMode();
	}

	private void onMicClicked() {
		// recorder is non-null while a recording runs and is cleared in b and in the error
		// callback, so one button both starts and stops.
		if (recorder == null) {
			startRecording();
		} else {
			stopRecording(true);
		}
	}

	private void startRecording() {
		// Nothing happens when the page has no current sentence.
		final BookPageDataEntity entity = currentPageView.getCurrentBoookEntity();
		if (entity != null) {
			// Added before recording, so checkScoreFinished expects a score for it; the
			// LinkedHashSet keeps recording order and holds an equal entity only once.
			recordedPages.add(entity);
			recorder = com.unisound.edu.record.e.a(this, AudioUtil.getRecordConfig(), this);
			recordStartTime = System.currentTimeMillis();
			shouldRecord = true;
			guideText.setText("点击按钮，结束录音");
		}
	}

	private void stopRecording(boolean shouldRecord) {
		// b reads this flag when the recording ends: false skips both scoring and moving to the
		// next sentence.
		this.shouldRecord = shouldRecord;
		try {
			// Exceptions from the recorder call are printed and ignored.
			if (recorder != null)
				recorder.a();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCountDown() {
		countDownDialog.start();
	}

	private void switchExamMode() {
		// Every call returns the pager to the first page, whether entering or leaving exam mode.
		if (viewPager.getCurrentItem() != 0)
			viewPager.setCurrentItem(0);
		if (examButton.isSelected()) {
			BookControllerManager.getInstance().setController(ExamBookController.getInstance());
			viewPager.swipeEnabled = false;
			changeSpeedView.setVisibility(View.GONE);
			if (viewPager.getCurrentItem() == 0) {
				pageViews.get(0).startRecite();
			}
		} else {
			viewPager.swipeEnabled = true;
			BookControllerManager.getInstance().setController(defaultPageState);
			changeSpeedView.setVisibility(View.VISIBLE);
		}
	}

	private void stopAllPagePlayback() {
		// 停止播放
		Iterator<Integer> iterator = pageViews.keySet().iterator();
		while (iterator.hasNext()) {
			Integer i = iterator.next();
			BookImageClickView imagePager = pageViews.get(i);
			if (imagePager != null) {
				imagePager.stopPlay();
			}
		}
	}

	@Override
	protected void onResume() {
		// 考试模式下恢复录音提示
		if (BookControllerManager.getInstance().getController() instanceof ExamBookController) {
			guideText.setText("点击开始第" + sentenceIndex + "句录音");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// In exam mode only playback stops; otherwise any recording is discarded unscored and the
		// visualizer is reset.
		if (BookControllerManager.getInstance().getController() instanceof ExamBookController) {
			// 停止播放
			stopAllPagePlayback();
		} else {
			stopRecording(false);
			recorderVisualizer.reset();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 设置锁屏助手
		ScreenLockHelper.getInstance().setEnabled(false);
		// Playback and recording stop, unscored, before the shared player is released and the bus
		// unregistered.
		stopAllPagePlayback();
		stopRecording(false);
		if (mediaController != null) {
			mediaController.release();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Reads bookPages at call time, so after the list is replaced only notifyDataSetChanged is
	 * needed.
	 */
	private class BookPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bookPages != null ? bookPages.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "页头信息";
		}

		/**
		 * A page is filled at once only when all its files are on disk; otherwise it stays blank
		 * until setPrimaryItem makes it current and prepareBookPage downloads them.
		 */
		public View createPageView(ViewGroup container, int position) {
			final BookImageClickView pageView = (BookImageClickView) View.inflate(HomeworkReciteBookActivity.this,
					R.layout.read_book_pager_item, null);
			container.addView(pageView);
			ArrayList<ResourceFileEn> l = findMissingResources(position);
			if (l.size() == 0) {
				initPageView(pageView, position);
			}
			// Maps adapter position to the live view; switchExamMode, NextPageEvent and b look
			// views up here.
			pageViews.put(position, pageView);
			return pageView;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (object instanceof BookImageClickView) {
				// Keeps pageViews and the controller manager in step with the views the pager
				// still holds.
				pageViews.remove(position);
				BookControllerManager.getInstance().removePage((BookImageClickView) object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Runs on every primary-item call but acts only when the current page changes.
			if ((currentPageView == null || !currentPageView.equals(object)) && object instanceof BookImageClickView) {
				currentPageView = (BookImageClickView) object;
				BookControllerManager.getInstance().setCurrentPage((BookImageClickView) object);
				// A null tag means initPageView has not run yet, because it sets the tag to
				// "init".
				if (currentPageView.getTag() == null) {
					prepareBookPage(currentPageView, position);
				}
			}
			super.setPrimaryItem(container, position, object);
		}

	}

	public void prepareBookPage(BookImageClickView pageView, int position) {
		ArrayList<ResourceFileEn> l = findMissingResources(position);
		if (l.size() == 0) {
			initPageView(pageView, position);
		} else {
			showDownloadProgress();
			// Links this download to the LoadingEvent handler, which finds its state by this id.
			currentPageId = bookPages.get(position).id;
			DownloadManager.forPage(currentPageId).download(l, this);
		}
	}

	/**
	 * Binds the page data and player, registers the view with the controller manager and marks it
	 * initialized; in the homework flow it also marks the homework lesson, and shows the exam
	 * guide once per screen.
	 */
	private void initPageView(BookImageClickView pageView, int position) {
		pageView.setBookPage(bookPages.get(position));
		if (mediaController != null) {
			pageView.setMediaPlayerController(mediaController);
		}
		BookControllerManager.getInstance().addPage(pageView);
		pageView.setTag("init");
		if (homeworkEntity != null) {
			pageView.setExamLession(homeworkEntity.lesson_id);
		}
		if (homeworkEntity != null) {
			if (!hintShown) {
				LayoutHelper.showExamGuide(this, (ViewGroup) getWindow().getDecorView());
			}
			hintShown = true;
		}
	}

	/**
	 * Checks the page image and every click_data audio file on disk. The image is requested on its
	 * own with 1 and missing audio ids in one batch with 2, so an empty list means the page can be
	 * shown at once.
	 */
	private ArrayList<ResourceFileEn> findMissingResources(int position) {
		ArrayList<ResourceFileEn> downloadList = new ArrayList<ResourceFileEn>();
		BookPageEntity entity = bookPages.get(position);
		File imageResource = new File(AppPaths.getImagePath(entity.image));
		if (!imageResource.exists()) {
			downloadList.add(ResourceDownloader.getInstance().buildResource(entity.image, 1));
		}
		ArrayList<Long> audioIds = new ArrayList<Long>();
		for (int i = 0; i < entity.click_data.size(); i++) {
			BookPageDataEntity pageData = entity.click_data.get(i);
			File audioResource = new File(AppPaths.getAudioPath(pageData.audio_id));
			if (!audioResource.exists()) {
				audioIds.add(pageData.audio_id);
			}
		}
		if (audioIds.size() != 0) {
			ArrayList<ResourceFileEn> list = ResourceDownloader.getInstance().buildResources(audioIds, 2);
			// A null batch adds nothing.
			if (list != null) {
				downloadList.addAll(list);
			}
		}
		return downloadList;
	}

	private void showDownloadProgress() {
		if (downloadDialog == null) {
			downloadDialog = new DownProgressDialog();
		} else {
			downloadDialog.dismiss();
		}
		downloadDialog.showDialog(this);
		// Paging is turned off while a download runs and back on in dismissDownloadProgress.
		viewPager.setPagingScroll(false);
	}

	private void dismissDownloadProgress() {
		if (downloadDialog != null)
			downloadDialog.dismiss();
		viewPager.setPagingScroll(true);
	}

	@Override
	public void onFinish(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getRequestCode()) {
				case 111:
					if (homeworkEntity != null) {
						homeworkEntity.if_finished = 1;
						String key = homeworkEntity.homework_id + "_recite";
						// Outside the last lesson, the lesson id is appended to the stored list
						// only if one already exists; for example "12,15" with lesson 20 becomes
						// "12,15,20". For the last lesson the key is removed.
						if (isLast == 0) {
							String ids = PrefsUtil.getString(this, key);
							if (!TextUtils.isEmpty(ids)) {
								ids += ("," + homeworkEntity.lesson_id);
								PrefsUtil.putString(this, key, ids);
							}
						} else {
							PrefsUtil.remove(this, key);
						}
						HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
						homeworkCardEntity.type = HomeworkType.RECITE_BOOK;
						homeworkCardEntity.homeworkId = homeworkId;
						homeworkCardEntity.score = lessonScores.get(0);
						// Tells the homework card screen the first lesson's id and score.
						EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity, lessonIdList.get(0)));
					}
					showToast("作业已经成功提交！");
					resultDialog.dismiss();
					hideProgressDialog();
					resetExamState();
					break;
				default:
					break;
			}
		} else {
			showToast(response.getMessage());
			hideProgressDialog();
			dismissLoadingDialog();
		}
	}

	public void onEventMainThread(UserStateEvent event) {
		if (event != null) {
			switch (event.state) {
				case 0:
				case 2:
				case 3:
					// States 0, 2 and 3 act like the retry button: any recording is discarded and
					// the countdown restarts if exam mode is on.
					retryButton.performClick();
					break;
				case 1:
					// State 1 posts the result card with the first lesson score and closes the
					// screen.
					HomeworkCardEntity homeworkCardEntity = new HomeworkCardEntity();
					homeworkCardEntity.homeworkId = homeworkEntity.homework_id;
					homeworkCardEntity.score = lessonScores.get(0);
					homeworkCardEntity.type = HomeworkType.RECITE_BOOK;
					homeworkCardEntity.homeworkEntity = homeworkEntity;
					EventBus.getDefault().post(new HomeworkCardEvent(homeworkCardEntity, homeworkEntity.lesson_id));
					this.finish();
					break;
				default:
					break;
			}
		}
	}

	private void applyLoadedPages() {
		// Keep only pages that belong to the homework lesson; outside the homework flow all pages are kept.
		bookPages = filterPagesByLesson(bookPages);
		// finish() does not stop this method, so the rest still runs on the empty list.
		if (bookPages.size() == 0) {
			showToast("没有找的课文哦！");
			finish();
		}
		// The paging guide appears only when there is more than one page to swipe.
		if (bookPages.size() > 1) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			LayoutHelper.showPageGuide(this, (ViewGroup) getWindow().getDecorView(), params);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 提取作业内容
	 */
	private ArrayList<BookPageEntity> filterPagesByLesson(ArrayList<BookPageEntity> pages) {
		// With lesson 5, a page whose click_data holds lessons 4 and 5 is kept once, a page with
		// only lesson 4 or no click_data is dropped, and page order is kept.
		if (homeworkEntity == null) {
			return pages;
		}
		ArrayList<BookPageEntity> list = new ArrayList<BookPageEntity>();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).click_data == null || pages.get(i).click_data.isEmpty())
				continue;
			for (BookPageDataEntity pageData : pages.get(i).click_data) {
				if (pageData.lesson_id == homeworkEntity.lesson_id) {
					list.add(pages.get(i));
					break;
				}
			}
		}
		return list;
	}

	@Override
	public void onFailure(Request request, String errorMsg) {
		// Code 108 is the silent per-lesson result request from checkScoreFinished, so its failure
		// shows no toast.
		if (request.getRequestCode() != 108) {
			showToast(errorMsg);
			hideProgressDialog();
		}
	}

	private void showNetworkErrorDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("您的网络可能不稳定，资源下载失败。请尝试使用数据流量或者另一个运营商的网络重新下载");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setPositiveButton("重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Retries the same book key; results come back through BookLoadEvent.
				BookListRequest.create(gradeId, volume, bookType, bookPart, 7).restart();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	private void showUpdateDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("检测到书本资源有更新，是否更新？");
		// Cancelling keeps the pages already shown.
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgressDialog();
				BookListRequest.create(gradeId, volume, bookType, bookPart, 7).restart();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void onEventMainThread(LoadingEvent event) {
		if (event != null) {
			// Reads the download state by currentPageId, the page prepareBookPage last started.
			CacheCleaner cacheCleaner = CacheCleaner.find(currentPageId);
			if (cacheCleaner != null) {
				if (cacheCleaner.getState().equals(LoadingEvent.DownloadState.LOADING)) {
					LogUtil.debug("loading", "loading" + cacheCleaner.getProgress());
					downloadDialog.setProgress(cacheCleaner.getProgress());
				} else if (cacheCleaner.getState().equals(LoadingEvent.DownloadState.FAILURE)) {
					dismissDownloadProgress();
					CommonUtils.toast(this, "下载资源失败，请检查您的网络设置");
				} else if (cacheCleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
					CacheCleaner.remove(currentPageId);
					downloadDialog.setProgress(100);
					dismissDownloadProgress();
					// Initializes currentPageView at the current item, the page whose download
					// prepareBookPage started.
					initPageView(currentPageView, viewPager.getCurrentItem());
				}
			}
		}
	}

	public void onEventMainThread(BookLoadEvent event) {
		// Events for other books are ignored; only four key fields are compared.
		if (event.gradeId == gradeId && event.volume == volume && event.bookType == bookType
				&& event.bookPart == bookPart) {
			if (event.state.equals(BookLoadEvent.LoadState.LOADING)) {
				updateLoadingProgress(event.progress);
			} else if (event.state.equals(BookLoadEvent.LoadState.FAILURE)) {
				// 获取图书列表失败
				dismissLoadingDialog();
				hideProgressDialog();
				// On failure, cached pages are still shown when present; without them, the network
				// error dialog is shown.
				if (BookCacheLookup.getInstance().find(gradeId, volume, bookType, bookPart, 7) != null) {
					bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(gradeId, volume,
							bookType, bookPart, 7);
					applyLoadedPages();
				} else {
					showNetworkErrorDialog();
				}
			} else if (event.state.equals(BookLoadEvent.LoadState.NO_DATA)) {
				// 没有数据
				dismissLoadingDialog();
				hideProgressDialog();
				if (BookCacheLookup.getInstance().find(gradeId, volume, bookType, bookPart, 7) != null) {
					bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(gradeId, volume,
							bookType, bookPart, 7);
					applyLoadedPages();
				} else {
					showCourseClosedDialog();
				}
			} else if (event.state.equals(BookLoadEvent.LoadState.UPDATE)) {
				// 本地有资源，提示需要更新
				dismissLoadingDialog();
				hideProgressDialog();
				showUpdateDialog();
			} else if (event.state.equals(BookLoadEvent.LoadState.SUCCESS)) {
				// 获取图书信息列表成功
				hideProgressDialog();
				dismissLoadingDialog();
				bookPages = (ArrayList<BookPageEntity>) BookDataStore.getInstance().getPages(gradeId, volume,
						bookType, bookPart, 7);
				if (bookPages != null) {
					applyLoadedPages();
				} else {
					showToast("没有资源信息！课程暂未开放哦！");
					finish();
				}
			}
		}
	}

	private void showCourseClosedDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("课程开发中，敬请期待");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	public void onEventMainThread(PageSwitchEvent event) {
		int page = event.page;
		// Jumps to the page without smooth scrolling.
		viewPager.setCurrentItem(page, false);
	}

	public void onEventMainThread(NextPageEvent event) {
		if (event != null) {
			int currentItem = viewPager.getCurrentItem();
			// Moves on only when a next page exists, and starts reciting on its view.
			if (currentItem + 1 < pagerAdapter.getCount()) {
				viewPager.setCurrentItem(currentItem + 1);
				pageViews.get(currentItem + 1).startRecite();
			}
		}
	}

	/**
	 * 录音数据写入文件
	 */
	@Override
	public void a(b_2 controller, byte[] buffer, byte[] data) {
		// The stream is opened on the first buffer, on the record file named after the current
		// sentence's id; opening it truncates an earlier recording of that sentence, and
		// closeAudioFile nulls it so the next recording opens a new one.
		try {
			if (audioOutputStream == null) {
				audioOutputStream = new FileOutputStream(getRecordFile(currentPageView.getCurrentBoookEntity().id));
			}
			audioOutputStream.write(buffer, 0, buffer.length);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 录音出错
	 */
	@Override
	public void a(b_2 controller, com.unisound.edu.record.f error) {
		// Clearing recorder lets the next mic tap start again; codes -1001 and -1002 show
		// ExpandCourseDialog, and any other error shows a retry toast.
		closeAudioFile();
		recorder = null;
		recorderVisualizer.setVolume(0);
		if (error.b == -1001 || error.b == -1002) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ExpandCourseDialog.showDialog(HomeworkReciteBookActivity.this);
					guideText.setText("点击开始第" + sentenceIndex + "句录音");
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("录音失败，请重试");
					guideText.setText("点击开始第" + sentenceIndex + "句录音");
				}
			});
		}
	}

	private void closeAudioFile() {
		if (audioOutputStream != null) {
			try {
				audioOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			audioOutputStream = null;
		}
	}

	/**
	 * 录音开始
	 */
	@Override
	public void a(b_2 controller, int code) {
		// Restarts the clock here and fixes the length limit from the sentence's English text.
		recordStartTime = System.currentTimeMillis();
		minSpanTime = AudioUtil.getMaxRecordTime(currentPageView.getCurrentBoookEntity().english_text);
	}

	/**
	 * 录音结束
	 */
	@Override
	public void b(b_2 controller, int code) {
		// Closing the file first makes the recording complete on disk before it is sent for
		// evaluation below.
		closeAudioFile();
		recorder = null;
		recorderVisualizer.setVolume(0);
		BookPageDataEntity entity = currentPageView.getCurrentBoookEntity();
		if (entity != null) {
			// A recording stopped 800 ms after its start is under the 1000 ms minimum, so it is
			// neither scored nor advanced, and the guide asks for the same sentence again.
			entity.audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
			if (entity.audio_span_time < 1000) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.toast(HomeworkReciteBookActivity.this, "时间太短，请重新背诵");
						guideText.setText("点击开始第" + sentenceIndex + "句录音");
					}
				});

			} else if (shouldRecord) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 定位页码
						int currentPage = 0;
						// Finds the current page's index by identity or id; with no match it stays
						// 0.
						for (int i = 0; i < bookPages.size(); i++) {
							if (bookPages.get(i) == currentPageView.getmBookPageEntity()
									|| bookPages.get(i).id == currentPageView.getmBookPageEntity().id) {
								currentPage = i;
							}
						}
						// -1 means the page has no further sentence; the view then moves to the
						// next page or, on the last page, ends the recitation.
						sentenceIndex = currentPageView.getNextSentenceIndex();
						if (sentenceIndex != -1) {
							guideText.setText("点击开始第" + sentenceIndex + "句录音");
						} else {
							if (currentPage < bookPages.size() - 1) {
								viewPager.setCurrentItem(currentPage + 1);
								pageViews.get(currentPage + 1).startRecite();
							} else {// view pager to end
								reciteFinished = true;
								guideText.setText("背诵完成");
								recorderVisualizer.setVisibility(View.GONE);
								guideText.setVisibility(View.GONE);
								// The scoring progress is shown only while some recorded sentences
								// still wait for a score.
								if (recordedPages.size() > scoredPages.size()) {
									showScoreProgress("正在打分");
								}
							}
						}
					}
				});

				// Every recording that passes the checks is evaluated, the last one included; the
				// callback adds it to scoredPages and calls checkScoreFinished.
				PcEvaluator.evaluate(
						new PcEvaluator.EvalRequest().setScoreRatio(ScoreUtil.getScoreRatio()).setText(
								AudioUtil.formatText(entity.english_text, "")).setAudioPath(
								getRecordFile(entity.id).getAbsolutePath()).setTag(entity), scoreCallback);
			}
		}
	}

	/**
	 * 音量变化，超过时长自动结束录音
	 */
	@Override
	public void c(b_2 controller, int volume) {
		recorderVisualizer.setVolume(volume);
		// Checked on each volume update, so a recording that runs past minSpanTime is stopped and
		// scored.
		if ((System.currentTimeMillis() - recordStartTime) > minSpanTime) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopRecording(true);
				}
			});
		}
	}

	/**
	 * 显示打分结果
	 */
	private void showScoreResult(SparseArray<LessonResultEntity> sparseArray) {
		// Both lists are rebuilt on every call, so they hold only the latest attempt.
		lessonIdList = new ArrayList<Integer>();
		lessonScores = new ArrayList<Integer>();

		if (scoreFailed) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("打分失败,请检查您的网络，并重新背诵");
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					countDownDialog.stop();
					resetExamState();
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					guideText.setVisibility(View.GONE);
					recorderVisualizer.setVisibility(View.GONE);
					startCountDown();
					switchExamMode();
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			});
		} else {
			lessonIdList.add(homeworkEntity.lesson_id);
			// Only the homework lesson's entry is used; its last_score is the mean of its sentence
			// scores.
			lessonScores.add(sparseArray.get(homeworkEntity.lesson_id).last_score);
			// An average of 80 becomes 0.8f for ScoreUtil.getStars.
			final int score = ScoreUtil.getStars(lessonScores.get(0) / 100f, ScoreUtil.StarLevel.Recite);

			// When is_new_homework is 0 the result dialog is shown; any other value goes straight
			// to LessonHomeworkSubmitActivity with per-sentence data.
			if (homeworkEntity.is_new_homework == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultDialog == null) {
							createResultDialog();
						}
						resultDialog.show();

						ratingBar.setRating(score);
						// The commit button appears only for at least one star.
						if (score >= 1) {
							resultText.setText("合格");
							commitButton.setVisibility(View.VISIBLE);
						} else {
							resultText.setText("不合格");
							commitButton.setVisibility(View.GONE);
						}
					}
				});
			} else {
				submitLessonHomework();
			}
		}
	}

	private void submitLessonHomework() {
		homeworkEntity.score = lessonScores.get(0);
		homeworkEntity.user_sentence_data = buildSentenceList();
		LessonHomeworkSubmitActivity.start(this, homeworkEntity, 1);
	}

	private List<LessonSentenceEntity> buildSentenceList() {
		List<LessonSentenceEntity> list = new ArrayList<LessonSentenceEntity>();
		// Follows scoredPages, so sentences appear in the order their scoring callbacks arrived.
		Iterator<BookPageDataEntity> iterator = scoredPages.iterator();
		while (iterator.hasNext()) {
			BookPageDataEntity entity = iterator.next();
			LessonSentenceEntity sentenceEntity = new LessonSentenceEntity();
			sentenceEntity.last_audio_url = entity.last_audio_path;
			sentenceEntity.last_score = entity.last_audio_score;
			sentenceEntity.last_audio_span_time = entity.audio_span_time;
			sentenceEntity.last_yun_json = entity.last_result_json;
			sentenceEntity.english_text = entity.english_text;
			sentenceEntity.chinese_text = entity.chinese_text;
			list.add(sentenceEntity);
		}
		return list;
	}

	/**
	 * Makes sure the record directory and the file exist; the file name is the sentence id, so
	 * each sentence has one file per attempt.
	 */
	private File getRecordFile(int id) {
		File dir = new File(AppPaths.getRecordDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(AppPaths.getRecordDir(), String.valueOf(id));
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	private void checkScoreFinished() {
		// Runs after every scoring callback but proceeds only once recitation is finished and
		// every recorded sentence has a score.
		if (reciteFinished && scoredPages.size() == recordedPages.size()) {
			// 打分完成，删除录音文件
			FileUtil.deleteDir(AppPaths.getRecordDir());
			hideProgressDialog();
			SparseArray<LessonResultEntity> sparseArray = new SparseArray<LessonResultEntity>();
			Iterator<BookPageDataEntity> iterator = recordedPages.iterator();
			int key = -1;
			while (iterator.hasNext()) {
				BookPageDataEntity entity = iterator.next();
				key = entity.lesson_id;
				LessonResultEntity resultEntity = sparseArray.get(key);
				if (resultEntity == null) {
					resultEntity = new LessonResultEntity();
					resultEntity.lesson_id = key;
					resultEntity.last_score_jsons = "";
					resultEntity.last_score_urls = "";
					resultEntity.audio_span_times = "";
					resultEntity.last_score = 0;
					sparseArray.put(key, resultEntity);
				}
				// Values are joined with "￥" per lesson, in recording order.
				resultEntity.last_score_jsons += (entity.last_result_json + "￥");
				resultEntity.last_score_urls += (entity.last_audio_path + "￥");
				resultEntity.audio_span_times += (entity.audio_span_time + "￥");
				resultEntity.last_score += entity.last_audio_score;
			}
			// 去掉多余的分隔符
			for (int i = 0; i < sparseArray.size(); i++) {
				int key2 = sparseArray.keyAt(i);
				// get the object by the key.
				LessonResultEntity entity = sparseArray.get(key2);
				if (entity != null) {
					entity.audio_span_times = entity.audio_span_times.substring(0, entity.audio_span_times.length() - 1);
					entity.last_score_jsons = entity.last_score_jsons.substring(0, entity.last_score_jsons.length() - 1);
					entity.last_score_urls = entity.last_score_urls.substring(0, entity.last_score_urls.length() - 1);
					// The sentence count comes from the span times, which are integers and never
					// contain the separator; two sentences scoring 70 and 90 give (70+90)/2 = 80.
					entity.last_score /= entity.audio_span_times.split("￥").length;
					entity.star = ScoreUtil.getStars(entity.last_score / 100f, ScoreUtil.StarLevel.Recite);
					// Sent with executeSilently and request code 108; onFailure skips the toast
					// for this code.
					executeSilently(RequestFactory.create(108, entity, ChallengeType.Recite,
							(int) (ScoreUtil.getScoreRatio() * 100)), this);
				}
			}
			showScoreResult(sparseArray);
		}
	}

}
