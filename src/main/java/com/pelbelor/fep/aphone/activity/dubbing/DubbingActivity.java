/*
 * Drives a screen where the user dubs a video one subtitle sentence at a time, records each take,
 * gets it scored and finally merges all takes into a new video. Startup runs loadResource, then
 * downloadResourcesIfNeeded, then bindDubbingService; onServiceConnected then loads the sentences
 * into a SparseArray keyed by position and gives them to a DubbingAdapter. The adapter calls
 * bindEntryView for the active item, which points the shared view fields (recorderView, recordArc,
 * originArc, timeText) and currentEntity at that item. A take is written to a temp file by the
 * recorder callbacks a/b/c, scored by PcEvaluator through evalCallback, and queued on the
 * DubbingBinder. submitResults sums the per-sentence scores and asks the binder to compose the
 * output files.
 */
package com.pelbelor.fep.aphone.activity.dubbing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.b_2;
import com.unisound.edu.record.d;
import com.pelbelor.fep.aphone.adapter.DubbingAdapter;
import com.pelbelor.fep.aphone.config.AppPaths;
import com.pelbelor.fep.aphone.config.BookDataStore;
import com.pelbelor.fep.aphone.db.DubDataManager;
import com.pelbelor.fep.aphone.dialog.DubbingExitDialog;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.dialog.ScoreStarFragment;
import com.pelbelor.fep.aphone.dialog.TranslateDialog;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.TranslateResultEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.entity.course.MaterialEntity;
import com.pelbelor.fep.aphone.entity.dubbing.DubEntity;
import com.pelbelor.fep.aphone.entity.dubbing.DubTaskEntity;
import com.pelbelor.fep.aphone.entity.dubbing.UserDubResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.PcResultEvent;
import com.pelbelor.fep.aphone.event.RefreshEvent;
import com.pelbelor.fep.aphone.net.api.ResultMapper;
import com.pelbelor.fep.aphone.service.DubbingBinder;
import com.pelbelor.fep.aphone.service.DubbingService;
import com.pelbelor.fep.aphone.ui.DubbingRecyclerView;
import com.pelbelor.fep.aphone.ui.ProgressArc;
import com.pelbelor.fep.aphone.ui.RecorderVisulizerView;
import com.pelbelor.fep.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.DubEntityLoader;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.HighlightUtil;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.ResourceDownloader;
import com.pelbelor.fep.aphone.util.StarCalculator;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerSimple;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.PlaybackCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;
import zhl.common.utils.SignUtils;

/**
 * 配音秀界面
 */
public class DubbingActivity extends BaseActivity implements b_2.b_3,
		DubbingAdapter.EntryBinder, DubbingRecyclerView.ItemListener, RequestCallback {

	/**
	 * Read from the "RESOURCE" intent extra in loadResource; only its first MaterialEntity is
	 * used, and homework_id == 0 selects preview mode throughout the class.
	 */
	public CourseResourceEntity resource;

	@ViewInject(R.id.recyclerView)
	DubbingRecyclerView recyclerView;
	@ViewInject(R.id.player)
	JCVideoPlayerSimple player;
	@ViewInject(R.id.tv_back)
	TextView backView;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.rpb_download)
	RoundProgressBar downloadProgressBar;
	@ViewInject(R.id.tv_download)
	TextView downloadTextView;
	/**
	 * These four views belong to the adapter item last passed to bindEntryView and are replaced
	 * each time it runs, so they are null until the first bind.
	 */
	RecorderVisulizerView recorderView;
	ProgressArc recordArc, originArc;
	TextView timeText;
	/**
	 * Non-null only while a take is in progress; it is set in startRecording and cleared in the
	 * end and error callbacks, and onClick uses that to ignore taps during a take.
	 */
	d recorder;
	/**
	 * Filled in stages: ids in loadResource, averaged scores and joined strings in submitResults,
	 * and the output paths once composing succeeds.
	 */
	UserDubResultEntity dubResult = new UserDubResultEntity();
	/**
	 * Its only message is MSG_DISMISS_SCORE, which closes the score dialog when it is still
	 * visible. countdownRunnable is also posted on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DISMISS_SCORE:
				if (scoreFragment != null && scoreFragment.isVisible()) {
					scoreFragment.dismiss();
				}
				break;
			}
		}
	};

	/** 视频本地路径 **/
	private String videoPath;

	private DubbingAdapter adapter;
	private DubEntity currentEntity;

	/**
	 * Stays -1 until the service connects, then follows the position of the bound item; it names
	 * the record files and tags evaluation requests.
	 */
	private int currentPosition = -1;
	private int iconRecordPlay = R.drawable.media_start_green2,
			iconRecordDisabled = R.drawable.media_start_green3,
			iconRecordPause = R.drawable.media_pause_green2,
			iconOriginPlay = R.drawable.media_start_green, iconOriginPause = R.drawable.media_pause_green;

	private AudioPlayer audioPlayer;
	private Thread progressThread;

	private MediaPlayerManager.PlayerListener playerListener;
	private MediaPlayerManager.PlaybackListener playbackListener;

	private int state;
	private FileOutputStream recordOutputStream;
	public static final int MSG_DISMISS_SCORE = 100;
	private long recordStartTime;
	/**
	 * Read by b(...) when a take ends: true keeps and scores the take, false throws it away.
	 * stopRecorder sets it before ending the recorder.
	 */
	private boolean recordCompleted = true;
	private int sentenceDuration = 0;
	private int remainingTime;
	/**
	 * Ticks every 100 ms while a recorder exists. For example, a 3200 ms sentence shows "3.1s" on
	 * the first tick, then "3.0s", and stops once remainingTime reaches 0.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			remainingTime = remainingTime - 100;
			if (recorder != null && remainingTime > 0) {
				timeText.setText(String.format("%.1f", remainingTime / 1000.0) + "s");
				handler.postDelayed(this, 100);
			}
		}
	};

	private boolean serviceBound;
	/**
	 * Mark which audio the shared audioPlayer is playing: the original sentence (originArc) or the
	 * user's take (recordArc). The player listeners use them to decide which arc to update.
	 */
	public boolean playingOrigin = false, playingRecord = false;
	private ResourceDownloader resourceDownloader;
	private DubbingAdapter.EntryHolder currentHolder;
	/**
	 * Set by a RefreshEvent; when true, onDestroy does not save the sentence list, because that
	 * event has just deleted it.
	 */
	private boolean dataCleared;
	private SparseArray<DubEntity> dubEntities;
	/**
	 * Set when the service connects so the first bindEntryView seeks and starts the video, instead
	 * of restarting it as later binds do.
	 */
	private boolean firstBind;
	private int sentenceStartTime;
	private boolean stopped;
	private DubbingBinder dubbingBinder;
	private Intent serviceIntent;

	private MaterialEntity material;

	/**
	 * Everything that needs the binder starts here: it is initialised with the material's audio
	 * path and id, the sentences are parsed or restored, and the adapter is created. The adapter
	 * is what triggers bindEntryView.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			dubbingBinder = (DubbingBinder) service;
			dubbingBinder.init(AppPaths.getAudioPath((long) material.audio_id), material.material_id);
			firstBind = true;
			// 将srt文件转换为dubEntity
			try {
				// 解析出srt数据来
				loadDubEntities(new File(AppPaths.getResourceDir(0) + SignUtils.encode(material.srt_url)));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A nonzero homework_id is passed to the adapter as true, which marks homework mode as
			// opposed to preview.
			adapter = new DubbingAdapter(mContext, dubEntities, DubbingActivity.this, resource.homework_id == 0 ? false : true);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			currentPosition = 0;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Receives scoring results for a take; the request tag is the sentence position, boxed as an
	 * Integer in b(...).
	 */
	private PcEvaluator.EvalCallback evalCallback = new PcEvaluator.EvalCallback() {
		@Override
		public void onSuccess(String last_yun_json, String last_audio_url, PcEvaluator.EvalRequest request) {
			int stars;
			PCResult mResult = new PCResult();
			try {
				// If parsing fails, the empty PCResult stays, its lines are null, and every score
				// below stays 0.
				mResult = Response.getGson().fromJson(last_yun_json, PCResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			DubEntity entity = dubEntities.get((Integer) request.getTag());
			entity.last_yun_json = last_yun_json;
			entity.last_audio_url = last_audio_url;
			// Clearing the local path makes playUserRecording fall back to last_audio_url for this
			// sentence.
			entity.last_audio_path = "";
			int origin_score = 0;
			entity.last_score = origin_score;
			entity.fluency = origin_score;
			entity.integrity = origin_score;
			entity.pronunciation = origin_score;
			// Each line's 0..1 values are scaled to 0..100 and averaged. For example, lines
			// scoring 0.8 and 0.6 give 80 + 60 = 140, divided by 2 = 70, and 70 / 100 = 0.70 is
			// what StarCalculator receives.
			if (mResult.lines != null && !mResult.lines.isEmpty()) {
				for (int i = 0; i < (mResult.lines).size(); i++) {
					entity.last_score += (mResult.lines).get(i).score * 100.0;
					entity.fluency += (mResult.lines).get(i).fluency * 100.0;
					entity.integrity += (mResult.lines).get(i).integrity * 100.0;
					entity.pronunciation += (mResult.lines).get(i).pronunciation * 100.0;
				}

				entity.last_score /= mResult.lines.size();
				entity.fluency /= mResult.lines.size();
				entity.integrity /= mResult.lines.size();
				entity.pronunciation /= mResult.lines.size();
			}

			stars = StarCalculator.getStarCount((entity.last_score) / 100f, StarCalculator.ScoreType.Emigrated);
			entity.starCount = stars;

			// 交给配音服务处理
			LessonSentenceEntity mLessonSentenceEntity = new LessonSentenceEntity();
			mLessonSentenceEntity.last_yun_json = entity.last_yun_json;
			mLessonSentenceEntity.last_audio_url = entity.last_audio_url;
			mLessonSentenceEntity.last_score = entity.last_score;
			mLessonSentenceEntity.lesson_id = material.lesson_id;
			mLessonSentenceEntity.last_audio_span_time = sentenceDuration;
			mLessonSentenceEntity.sentence_id = entity.starCount;

			// The task's mp3 and pcm paths are the material directory string followed by the
			// position and a suffix, for example position 3 gives "...3.mp3" and "...3.pcm". The
			// start time and duration are those of the sentence last bound.
			DubTaskEntity mDubTask = new DubTaskEntity(AppPaths.getMaterialDir(material.material_id) + currentPosition + MP3_SUFFIX, (AppPaths
					.getMaterialDir(material.material_id) + currentPosition + PCM_SUFFIX), sentenceStartTime, sentenceDuration, last_audio_url);
			dubbingBinder.addTask(mDubTask);

			resetProgressArcs();
			// With scored true, restartVideoAfterScore later also taps recordArc so its click
			// handler runs.
			scored = true;
			adapter.updateEntry(currentHolder, entity);
			// Homework, or a set "ZHL_DUB_EVALUATION" flag, shows the star dialog; scoreCallback
			// closes it after 2 s and resumes the video. Otherwise the video restarts at once.
			if (resource.homework_id != 0 || BookDataStore.getBoolean("ZHL_DUB_EVALUATION")) {
				// 加红
				HighlightUtil.highlight((SpannableString) currentHolder.sentenceText.getText(), mLessonSentenceEntity.last_yun_json, currentHolder.sentenceText);
				hideProgressDialog();
				LogUtil.info("starCount:" + stars);
				scoreFragment = ScoreStarFragment.newInstance(stars, false, false);
				scoreFragment.setCallback(scoreCallback);
				scoreFragment.show((FragmentActivity) DubbingActivity.this);
			} else {// 预习没打分继续播放
				restartVideoAfterScore();
			}
		}

		@Override
		public void onFailure(String error, PcEvaluator.EvalRequest request) {
			// With scored false, restarting after the dialog replays the sentence without tapping
			// recordArc.
			scored = false;
			DubEntity dubEntity = dubEntities.get((Integer) request.getTag());
			dubEntity.last_yun_json = "";
			dubEntity.last_audio_url = "";
			dubEntity.last_score = 0;
			dubEntity.last_audio_path = "";

			resetProgressArcs();
			adapter.updateEntry(currentHolder, dubEntity);
			// The same branch as in onSuccess, but with zero stars.
			if (resource.homework_id != 0 || BookDataStore.getBoolean("ZHL_DUB_EVALUATION")) {
				hideProgressDialog();
				scoreFragment = ScoreStarFragment.newInstance(0, false, false);
				scoreFragment.setCallback(scoreCallback);
				scoreFragment.show((FragmentActivity) DubbingActivity.this);

			} else {// 预习没打分继续播放
				restartVideoAfterScore();
			}
		}
	};
	private boolean loading = false;
	private boolean showLoadingText = true;
	private TextView highlightTextView;
	private BackgroundColorSpan highlightSpan;
	private DubbingExitDialog exitDialog;
	private ScoreStarFragment scoreFragment;
	private static final String MP3_SUFFIX = ".mp3";
	private static final String PCM_SUFFIX = ".pcm";
	private PlaybackCallback scoreCallback;
	private boolean scored;

	/**
	 * Called after a score: it replays the current sentence from sentenceStartTime, and only a
	 * successful score adds the simulated tap on recordArc.
	 */
	private void restartVideoAfterScore() {

		if (scored) {
			player.restart(sentenceStartTime, true);
			recordArc.performClick();
		} else {
			player.restart(sentenceStartTime, false);
		}
	}

	/**
	 * Opens the screen only when lock == 1 or the "ZHL_DUB" flag is set; otherwise it shows
	 * ExpandCourseDialog with the "ZHL_DUB" key.
	 */
	public static void start(Context context, CourseResourceEntity cResourceEntity) {
		// 课程免费或者全款 或者有试用标记显示
		if (cResourceEntity.lock == 1 || BookDataStore.getBoolean("ZHL_DUB")) {
			Intent intent = new Intent(context, DubbingActivity.class);
			intent.putExtra("RESOURCE", cResourceEntity);
			context.startActivity(intent);
		} else {
			ExpandCourseDialog.show(context, false, "ZHL_DUB");
		}

	}

	/**
	 * View injection and event registration must come before initViews and loadResource, which use
	 * the injected views. onDestroy unregisters the event bus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dubbing);
		ViewUtils.inject(this);
		de.greenrobot.event.EventBus.getDefault().register(this);
		initViews();
		loadResource();
	}

	@Override
	public void initViews() {
		super.initViews();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemListener(this);
		backView.setOnClickListener(this);
		// The back button and onBackPressed both open this dialog; only choice 0 closes the
		// screen.
		exitDialog = DubbingExitDialog.newInstance("").setExitListener(new DubbingExitDialog.ExitCallback() {
			@Override
			public void onExitChoice(int which) {
				// 0 退出配音
				if (which == 0) {
					finish();
				}
			}
		});
	}

	/**
	 * Binds, then starts, the service, so it keeps running on its own until onDestroy unbinds and
	 * stops it. serviceBound records whether the bind call succeeded.
	 */
	private void bindDubbingService() {
		serviceIntent = new Intent(this, DubbingService.class);
		serviceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		startService(serviceIntent);
	}

	@Override
	public void loadResource() {
		super.loadResource();

		// A missing extra or an empty content list ends the screen with a toast before any player
		// or download setup.
		resource = (CourseResourceEntity) this.getIntent().getSerializableExtra("RESOURCE");
		if (resource == null) {
			showToast("课程在正开发中");
			this.finish();
			return;
		}

		List<MaterialEntity> list = resource.content;
		if (list.size() == 0) {
			showToast("课程在正开发中");
			this.finish();
			return;
		}
		material = list.get(0);
		titleView.setText(material.material_title);
		videoPath = AppPaths.getVideoPath(material.video_id);// 视频本地路径

		// 播放文件结束的回调，重设进度条UI以及播放按钮的UI
		player.setUp(videoPath, JCVideoPlayerStandard.NORMAL_ORIENTATION, "");
		// When the video stops, a take that is playing back is frozen at its current fraction and
		// the audio player is released; a take being recorded is ended without being scored.
		player.setmPlayerStopListener(new JCVideoPlayerSimple.IPlayerStop() {
			@Override
			public void onPlayerStopListener() {
				if (recordArc != null && audioPlayer.isPlaying() && playingRecord == true) {
					recordArc.setForegroundResource(iconRecordPlay);
					recordArc.setProgress((float) audioPlayer.getCurrentPosition() * 1f / audioPlayer.getDuration(), false);
					playingRecord = false;
					audioPlayer.release();
				}
				if (recorderView != null && recorder != null) {
					stopRecorder(false);
					recorderView.setVolume(0, false);
				}
			}
		});

		// The catalog, module and material ids are copied now; the scores and paths are added
		// later.
		dubResult.catalog_id = resource.catalog_id;
		dubResult.module_id = resource.module_id;
		dubResult.material_id = material.material_id;
		audioPlayer = AudioPlayer.getInstance();
		// 评分弹窗关闭后的重播状态
		scoreCallback = new PlaybackCallback() {
			// Cancels the pending automatic dismiss so it cannot act on a later dialog.
			@Override
			public void onDismiss() {
				restartVideoAfterScore();
				handler.removeMessages(MSG_DISMISS_SCORE);
			}

			// Schedules MSG_DISMISS_SCORE, so the score dialog closes itself after 2000 ms.
			@Override
			public void onShow() {
				handler.sendEmptyMessageDelayed(MSG_DISMISS_SCORE, 2000);
			}
		};
		// When every file is already present, this binds the service at once; otherwise the
		// binding waits for the download to succeed.
		downloadResourcesIfNeeded();
		setLoadingMax(100);

	}

	/**
	 * Hides the download overlay first if it is still showing, so the start button comes back
	 * before playback.
	 */
	public void playVideo() {
		if (loading) {
			hideLoading();
		}
		player.startVideo();
	}

	public void showLoading() {
		downloadProgressBar.setVisibility(View.VISIBLE);
		downloadTextView.setVisibility(View.VISIBLE);
		player.startButton.setVisibility(View.GONE);
		loading = true;
	}

	public void hideLoading() {
		downloadProgressBar.setVisibility(View.GONE);
		downloadTextView.setVisibility(View.GONE);
		player.startButton.setVisibility(View.VISIBLE);
		loading = false;
	}

	/**
	 * The bar's max is set to 100, so progress is a percent; for example 42 shows "加载中" above
	 * "42%".
	 */
	public void updateLoadingProgress(int progress) {
		if (showLoadingText) {
			downloadTextView.setText(Html
					.fromHtml("<font color=\"#FFFFFF\">加载中</font>"
							+ "<br/><font color=\"#35d370\">" + String.valueOf(progress) + "%</font>"));
		}

		downloadProgressBar.setProgress(progress);
	}

	public void setLoadingMax(int max) {
		downloadProgressBar.setMax(max);
	}

	/**
	 * Preview mode (homework_id == 0) prefers the entities that onDestroy saved for this material
	 * and re-keys them 0..n-1. Homework mode, or an empty saved list, parses the subtitle file.
	 */
	private void loadDubEntities(File subTitleFile) {
		if (resource != null && resource.homework_id == 0) { // 预习时优先使用本地保存的数据
			ArrayList<DubEntity> localDubEntities = DubDataManager.getInstance().getDubEntities(material.material_id);
			if (localDubEntities != null && localDubEntities.size() > 0) {
				dubEntities = new SparseArray<DubEntity>();
				for (int i = 0; i < localDubEntities.size(); ++i) {
					dubEntities.put(i, localDubEntities.get(i));
				}
			} else {
				dubEntities = DubEntityLoader.load(subTitleFile, material.material_id);
			}
		} else { // 作业界面正常解析
			dubEntities = DubEntityLoader.load(subTitleFile, material.material_id);
		}
	}

	// Adapter上每个item的响应事件绑定
	@Override
	public void bindEntryView(DubbingAdapter.EntryHolder entryViewHolder, DubEntity dubEntity, int position) {
		// Called by the adapter for the active item; it moves every shared view field to that
		// holder and re-creates the player listeners against it.
		currentHolder = entryViewHolder;

		recorderView = entryViewHolder.recorderView;
		recordArc = entryViewHolder.recordArc;
		originArc = entryViewHolder.originArc;
		timeText = entryViewHolder.timeText;
		currentEntity = dubEntity;
		currentPosition = position;

		int[] holderTime = {dubEntities.get(currentPosition).startTime, dubEntities.get(currentPosition).endTime};
		// For example, startTime 12000 and endTime 15500 give 3500 ms, which is shown as "3.5s"
		// and used as the recording limit.
		sentenceDuration = holderTime[1] - holderTime[0];
		initPlayerCallbacks();
		setupProgressArcs();
		setupRecorderView();
		setupArcClickListeners();
		// Anything playing or recording for the previous item is stopped, and its take is
		// discarded, before the new sentence starts.
		audioPlayer.stop();
		stopRecorder(false);
		resetProgressArcs();

		// The first bind seeks in advance and starts the video 300 ms later; later binds restart
		// the player at the new sentence start.
		if (firstBind) {
			// 初始化
			player.seekToInAdvance = (holderTime[0]);
			firstBind = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playVideo();
				}
			}, 300);

		} else {
			player.restart(holderTime[0], false);
		}
		// Limits the video to this sentence's window; sentenceStartTime is the replay point for
		// recording, scoring and playback.
		player.setStartAndEndTime(holderTime);
		sentenceStartTime = holderTime[0];// 播放相关的关键，需要从这里开始播放

	}

	// 汇总所有句子的评测结果并合成配音
	@Override
	public void submitResults() {
		// Playback and recording stop before results are gathered, so the entities are not changed
		// mid-loop.
		pausePlayback();

		StringBuffer last_yun_jsons = new StringBuffer();
		StringBuffer result_times = new StringBuffer();
		StringBuffer last_audio_urls = new StringBuffer();
		int score = 0;
		int fluency = 0;
		int integrity = 0;
		int pronunciation = 0;
		// Every sentence needs at least one star; the first one without returns with a toast and
		// submits nothing.
		for (int i = 0; i < dubEntities.size(); i++) {
			DubEntity entity = dubEntities.get(i);
			if (entity.starCount >= 1) {
				score += entity.last_score;// 公式:分值/(100*实际配音数量)
				last_yun_jsons.append(entity.last_yun_json + "\u00a5");
				result_times.append((entity.endTime - entity.startTime) + "\u00a5");// 句子时长（结束时间-开始时间，毫秒）
				last_audio_urls.append(entity.last_audio_url + "\u00a5");
				fluency += entity.fluency;
				integrity += entity.integrity;
				pronunciation += entity.pronunciation;
			} else {

				showToast("您有未达标的录音句子");
				return;
			}
		}
		// Each field was appended with a trailing "¥" separator, and the last one is cut off here.
		dubResult.result_jsons = last_yun_jsons.substring(0, last_yun_jsons.length() - 1);
		dubResult.result_time = result_times.substring(0, result_times.length() - 1);
		dubResult.user_yun_url = last_audio_urls.substring(0, last_audio_urls.length() - 1);
		// Stars use the average over all sentences as a 0..1 fraction. For example, scores 70, 80
		// and 90 give 240 / (3 × 100f) = 0.8.
		dubResult.star = StarCalculator.getStarCount((score / (dubEntities.size() * 100f)), StarCalculator.ScoreType.Emigrated);
		dubResult.score = score / (dubEntities.size() * 100);
		dubResult.fluency = fluency / (dubEntities.size() * 100);
		dubResult.integrity = integrity / (dubEntities.size() * 100);
		dubResult.pronunciation = pronunciation / (dubEntities.size() * 100);

		showProgressDialog();
		// The output names come from the material's video and audio ids inside the dub directory.
		final String videoDest = AppPaths.getDubDir() + material.video_id + ".mp4";
		final String audioDest = AppPaths.getDubDir() + material.audio_id + ".m4a";
		// The binder merges the queued per-sentence tasks with the source video. Success opens
		// DubCompletedActivity with the filled dubResult; failure leaves the user here to retry.
		dubbingBinder.compose(videoPath, videoDest, audioDest, new DubbingBinder.ResultCallback() {
			@Override
			public void onSuccess() {
				hideProgressDialog();
				dubResult.user_audio_path = audioDest;
				dubResult.user_video_path = videoDest;
				DubCompletedActivity.start(DubbingActivity.this, resource, dubResult, dubEntities);
			}

			@Override
			public void onFailure() {
				showToast("预览失败请重新点击预览");
				hideProgressDialog();
			}
		});

	}

	/**
	 * Re-created on each bind so the listener acts on the current arcs. onStart and onPause branch
	 * on playingOrigin and playingRecord.
	 */
	private void initPlayerCallbacks() {
		playerListener = new MediaPlayerManager.PlayerListener() {
			@Override
			public void onCompletion() {
				resetProgressArcs();
				player.stop();
			}

			@Override
			public void onStart() {
				if (playingOrigin) {
					originArc.setForegroundResource(iconOriginPause);
					startProgressThread(originArc);
				} else if (playingRecord) {
					recordArc.setForegroundResource(iconRecordPause);
					startProgressThread(recordArc);
					// When a take starts playing, the video restarts from the sentence start so
					// picture and voice run together.
					player.restart(sentenceStartTime, true);
					audioPlayer.mediaPlayer.setVolume(1f, 1f);
				}

			}

			@Override
			public void onPause() {
				if (playingOrigin) {
					originArc.setForegroundResource(iconOriginPlay);

				} else if (playingRecord) {
					recordArc.setForegroundResource(iconRecordPlay);
					// Pausing a take also stops the video that was started alongside it.
					player.stop();
				}
			}

			@Override
			public void onError() {
				resetProgressArcs();
			}
		};
		audioPlayer.setPlayerListener(playerListener);

		playbackListener = new MediaPlayerManager.PlaybackListener() {
			@Override
			public void onFinish() {
				// onFinish is marshalled to the UI thread because it touches views and the player.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						playingOrigin = playingRecord = false;
						resetProgressArcs();
						player.stop();
					}
				});

			}
		};
	}

	private void setupProgressArcs() {
		recordArc.setForegroundResource(iconRecordPlay);
		recordArc.setLineWidthDP(2);
		recordArc.setIntervalPX(0);
		recordArc.setProgressColor(getResources().getColor(R.color.common_light_green));
		recordArc.setStyle(0);

		originArc.setForegroundResource(iconOriginPlay);
		originArc.setLineWidthDP(2);
		originArc.setIntervalPX(-2);
		originArc.setProgressColor(getResources().getColor(R.color.common_light_green));
		originArc.setStyle(0);
	}

	private void setupRecorderView() {
		recorderView.setmProgressLineWidthSP(2);
		recorderView.setLinePaddingDp(6);
		recorderView.setIntervalDP(-2);
		recorderView.setProgressClockwise(true);
		recorderView.setmProgressColor(getResources().getColor(R.color.common_light_green));

		// The label starts at the full sentence length, for example 3500 ms gives "3.5s";
		// startRecording and stopRecorder reset it the same way.
		timeText.setText(String.format("%.1f", sentenceDuration / 1000.0) + "s");
	}

	private void setupArcClickListeners() {
		originArc.setOnClickListener(this);
		recordArc.setOnClickListener(this);
		recorderView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_back:
			exitDialog.show(DubbingActivity.this);
			break;
		case R.id.rv_recorder:
			// Taps are ignored while a recorder exists, so a second take cannot start over the
			// first.
			if (recorder == null) {
				onRecordClick(v);
			}
			break;
		case R.id.pa_progress_record:
			onProgressArcClick(v);
			break;
		}
	}

	/**
	 * Shows the exit confirmation and pauses whatever is playing; the screen closes only if the
	 * dialog's choice 0 is picked.
	 */
	@Override
	public void onBackPressed() {
		exitDialog.show(DubbingActivity.this);
		pausePlayback();
	}

	/**
	 * The listener is cleared on every resume. After onStop has released the video, the video is
	 * started again and the adapter restores its play state.
	 */
	@Override
	protected void onResume() {
		audioPlayer.setPlayerListener(null);
		if (stopped) {
			player.startVideo();
			if (adapter != null) {
				adapter.restorePlayState(true);// 恢复原来的播放状态
			}
			stopped = false;
		}
		super.onResume();
	}

	/**
	 * Leaving the screen stops the audio and ends any take without scoring it.
	 */
	@Override
	public void onPause() {
		audioPlayer.stop();
		stopRecorder(false);
		super.onPause();
	}

	@Override
	public void onStop() {
		JCVideoPlayer.releaseAllVideos();
		stopped = true;

		super.onStop();
	}

	// 接受课程卡事件，结束作业
	public void onEventMainThread(HomeworkCardEvent event) {
		// Only a card for this screen's homework_id closes the screen.
		if (event == null || event.homework.homeworkId != resource.homework_id) {
			return;
		}
		finish();

	}

	/**
	 * Type 0 highlights the tapped span, pauses the video and sends a translation request for
	 * event.text; type 1 removes that highlight.
	 */
	public void onEventMainThread(PcResultEvent event) {
		if (event != null) {
			if (event.getType() == 0) {
				highlightText(event.textView, event.start, event.end);// 顺便加红
				pauseVideo();
				execute(ResultMapper.build(event.text), this);
			} else if (event.getType() == 1) {
				clearHighlight();// 清除子句高亮
			}

		}
	}

	/**
	 * Expects highlightText to have run before, since it reads and then clears both
	 * highlightTextView and highlightSpan.
	 */
	private void clearHighlight() {
		SpannableString spannableString = ((SpannableString) highlightTextView.getText());
		spannableString.removeSpan(highlightSpan);
		highlightTextView.setText(spannableString);
		highlightSpan = null;
		highlightTextView = null;
	}

	/**
	 * Keeps the view and span so clearHighlight can remove exactly this span later. The view's
	 * text must be a SpannableString.
	 */
	private void highlightText(TextView textView, int left, int right) {
		highlightTextView = textView;
		SpannableString spannableString = (SpannableString) textView.getText();
		highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.common_txt_gray_low));
		spannableString.setSpan(highlightSpan, left, right, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	/**
	 * A true refresh closes the screen, deletes the saved sentence data for the material, and
	 * deletes the ".pcm" file named after the video id in the dub directory.
	 */
	public void onEventMainThread(RefreshEvent event) {
		dataCleared = event.refresh;
		if (dataCleared) {
			finish();

			DubDataManager.getInstance().deleteByMaterial(material.material_id);
			FileUtil.delete(AppPaths.getDubDir() + material.video_id + PCM_SUFFIX);
		}
	}

	/**
	 * Saves the sentence list only in preview mode and only if a RefreshEvent has not cleared it;
	 * loadDubEntities reads it back next time. The rest stops any take, clears the handler, and
	 * unbinds and stops the service.
	 */
	@Override
	protected void onDestroy() {
		// 保存录音数据
		if (!dataCleared) {
			LogUtil.debug("录音列表数据没有保存");
			if (dubEntities != null) {
				List<DubEntity> list = new ArrayList<DubEntity>();
				for (int i = 0; i < dubEntities.size(); i++) {
					list.add(dubEntities.get(i));
				}
				if (resource != null && resource.homework_id == 0) {
					DubDataManager.getInstance().saveOrUpdateAll(list);
				}
			}
		}
		// 资源为空时在初始化播放器之前就已结束
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		stopRecorder(false);
		handler.removeCallbacksAndMessages(null);
		if (serviceBound) {
			unbindService(serviceConnection);
			stopService(serviceIntent);
		}
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		if (evalCallback != null) {
			evalCallback = null;
		}
		super.onDestroy();
	}

	private void onRecordClick(View v) {

		LogUtil.debug("mMediaPlayerController===stop");
		boolean autoStart = true;
		// If audio was playing, it and the video are stopped and recording waits 400 ms; otherwise
		// recording starts at once.
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
			player.stop();
			autoStart = false;
		}
		if (progressThread != null) {
			progressThread.interrupt();
		}
		playingOrigin = playingRecord = false;
		if (autoStart) {
			startRecording();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startRecording();
				}
			}, 400);
		}

	}

	/**
	 * The video replays from the sentence start while recording. The value returned by e.a, with
	 * this activity as listener, becomes recorder, and the countdown resets to the full duration.
	 */
	private void startRecording() {
		player.restart(sentenceStartTime, true);// 从当前句开头重新播放视频
		recorder = com.unisound.edu.record.e.a(DubbingActivity.this, AudioUtil.getRecordConfig(), DubbingActivity.this);
		recordStartTime = System.currentTimeMillis();
		remainingTime = sentenceDuration;
		timeText.setText(String.format("%.1f", sentenceDuration / 1000.0) + "s");
	}

	/**
	 * Removes the countdown and resets the label. The complete flag is stored in recordCompleted
	 * only when a recorder exists, and it decides whether b(...) keeps and scores the take.
	 */
	private void stopRecorder(boolean complete) {
		handler.removeCallbacks(countdownRunnable);
		if (timeText != null) {
			timeText.setText(String.format("%.1f", sentenceDuration / 1000.0) + "s");
		}
		if (recorder != null) {
			recordCompleted = complete;
			try {
				recorder.a();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onProgressArcClick(View v) {
		stopRecorder(false);

		// A tap while a take is playing toggles pause or resume; otherwise the take starts
		// playing.
		if (playingRecord) {
			togglePlayback((ProgressArc) v);
		} else {
			playUserRecording(v);
		}

	}

	private void playUserRecording(final View v) {

		String audioPath = getAudioPath(currentEntity);// 优先播放本地录音，否则播放录音url
		// A local file that exists is played; otherwise the uploaded URL is played with the
		// entity's last_audio_span_time.
		if (audioPath != null && !audioPath.isEmpty() && new File(audioPath).exists()) {
			playFile(audioPath);
		} else {
			playAudioAt((ProgressArc) v, currentEntity.last_audio_url, currentEntity.last_audio_span_time);
		}
	}

	/**
	 * Interrupting the old progress thread makes it reset the arcs. If audio is still playing, the
	 * new play call is delayed by 50 ms after stopping it.
	 */
	private void playFile(final String path) {
		if (progressThread != null) {
			progressThread.interrupt();
		}
		resetProgressArcs();
		audioPlayer.setPlayerListener(playerListener);
		playingRecord = true;
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					audioPlayer.play(path, playbackListener);
				}
			}, 50);
		} else {
			audioPlayer.play(path, playbackListener);
		}
	}

	private void playAudioAt(final ProgressArc pa, final String url, final int delaySecs) {

		if (progressThread != null) {
			progressThread.interrupt();
		}
		resetProgressArcs();
		audioPlayer.setPlayerListener(playerListener);
		// Picks which flag to set by comparing the arc with originArc and recordArc; any other arc
		// leaves both flags as they were.
		if (pa.equals(originArc)) {
			playingOrigin = true;
			playingRecord = false;
		} else if (pa.equals(recordArc)) {
			playingRecord = true;
			playingOrigin = false;
		}

		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					audioPlayer.play(url, playbackListener, delaySecs);
				}
			}, 50);
		} else {
			audioPlayer.play(url, playbackListener, delaySecs);
		}

	}

	private String getAudioPath(DubEntity dub) {
		return dub.last_audio_path;
	}

	/**
	 * Pausing freezes the arc at the played fraction, for example 1500 ms of 3000 ms gives 0.5;
	 * when nothing is playing, the take starts again.
	 */
	private void togglePlayback(ProgressArc pa) {

		if (audioPlayer.isPlaying()) {
			audioPlayer.pause();
			if (pa.equals(recordArc)) {
				pa.setForegroundResource(iconRecordPlay);
			} else if (pa.equals(originArc)) {
				pa.setForegroundResource(iconOriginPlay);
			}
			pa.setProgress((float) audioPlayer.getCurrentPosition() * 1f / audioPlayer.getDuration(), false);
		} else {
			playUserRecording(pa);
		}
	}

	/**
	 * The record arc is disabled until the sentence has an uploaded take (last_audio_url); both
	 * arcs go back to 0 progress. currentEntity must already be bound.
	 */
	private void resetProgressArcs() {
		if (TextUtils.isEmpty(currentEntity.last_audio_url)) {
			recordArc.setForegroundResource(iconRecordDisabled);
			recordArc.setEnabled(false);
		} else {
			recordArc.setEnabled(true);
			recordArc.setForegroundResource(iconRecordPlay);
		}
		recordArc.setProgress(0f, false);

		originArc.setProgress(0f, false);
		originArc.setForegroundResource(iconOriginPlay);
	}

	/**
	 * Polls every 50 ms while audio plays and posts each progress update to the UI thread. An
	 * interrupt during the sleep resets the arcs and ends the loop.
	 */
	private void startProgressThread(final ProgressArc pa) {
		progressThread = new Thread() {
			@Override
			public void run() {
				while (audioPlayer.isPlaying()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pa.setProgress((float) audioPlayer.getCurrentPosition() * 1f / audioPlayer.getDuration(), true);
						}
					});
					try {
						sleep(50);
					} catch (InterruptedException e1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resetProgressArcs();
							}
						});
						break;
					}
				}
			}
		};
		progressThread.start();
	}

	/**
	 * Each chunk of results is appended to the temp file. The stream is opened on the first chunk
	 * and closed by closeRecordStream when the take ends or fails.
	 */
	@Override
	public void a(final b_2 record, final byte[] results, byte[] out) {
		try {
			if (recordOutputStream == null) {
				recordOutputStream = new FileOutputStream(getTempRecordFile());
			}
			recordOutputStream.write(results, 0, results.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stream is closed and recorder cleared first, so a new take can start. Codes -1001 and
	 * -1002 open ExpandCourseDialog; any other error shows a retry toast.
	 */
	@Override
	public void a(final b_2 record, com.unisound.edu.record.f error) {
		closeRecordStream();
		recorder = null;
		if (error.b == -1001 || error.b == -1002) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ExpandCourseDialog.show(DubbingActivity.this, true);
					recorderView.setVolume(0, true);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("录音失败，请重试");
					recorderView.setVolume(0, true);
				}
			});
		}
	}

	/**
	 * Resets the start time to this callback and begins the countdown 100 ms later.
	 */
	@Override
	public void a(final b_2 record, int sample) {
		recordStartTime = System.currentTimeMillis();
		handler.postDelayed(countdownRunnable, 100);
	}

	/**
	 * The stream is closed and recorder cleared, then the video stops. Only a completed take is
	 * kept: the temp file is renamed to the record file, its length is measured, and it is sent
	 * for scoring tagged with the current position.
	 */
	@Override
	public void b(final b_2 record, int sampleCount) {
		closeRecordStream();
		recorder = null;
		player.stop();
		LogUtil.debug("onStop", "onStop");
		if (recordCompleted) {
			getTempRecordFile().renameTo(getRecordFile());

			currentEntity.last_audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
			if (resource.homework_id != 0 || BookDataStore.getBoolean("ZHL_DUB_EVALUATION")) {// 配音作业或者新手引导打分
				showProgressDialog("正在打分");
			}
			// oral_coefficient is read as a percentage; for example 80 becomes 0.8F.
			PcEvaluator.evaluate(new PcEvaluator.EvalRequest().setCoefficient(resource.oral_coefficient * 1.0F / 100.0F)
					.setText(currentEntity.english_text)
					.setAudioPath(getRecordFile().getAbsolutePath()).setTag(Integer.valueOf(currentPosition)), evalCallback);

		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recorderView.setVolume(0, true);
			}
		});

	}

	/**
	 * Also enforces the time limit: once elapsed time passes sentenceDuration, for example 3050 ms
	 * against 3000, the take is ended on the UI thread with complete set to true, so it is kept
	 * and scored.
	 */
	@Override
	public void c(final b_2 record, int volume) {
		recorderView.setVolume(volume, true);
		if (System.currentTimeMillis() - recordStartTime > sentenceDuration) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopRecorder(true);
				}
			});
		}
	}

	private void closeRecordStream() {
		if (recordOutputStream != null) {
			try {
				recordOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recordOutputStream = null;
		}
	}

	/**
	 * The file is named "<material_id>_<position>" in the material directory, for example "12_3",
	 * and the directory and file are created if missing. getTempRecordFile adds ".temp" to the
	 * same name, which is why renaming one to the other works.
	 */
	private File getRecordFile() {
		File dir = new File(AppPaths.getMaterialDir(material.material_id));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File des = new File(AppPaths.getMaterialDir(material.material_id), material.material_id + "_" + currentPosition);
		if (!des.exists()) {
			try {
				des.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return des;
	}

	private File getTempRecordFile() {
		File dir = new File(AppPaths.getMaterialDir(material.material_id));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File des = new File(AppPaths.getMaterialDir(material.material_id), material.material_id + "_" + currentPosition + ".temp");
		if (!des.exists()) {
			try {
				des.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return des;
	}

	/**
	 * Called from the recycler view's ItemListener; it pauses in the same way as the back button.
	 */
	@Override
	public void onPauseRequested() {
		pausePlayback();
	}

	/**
	 * Stops take playback, ends any take without scoring it, and stops the video if its state is
	 * 2.
	 */
	private void pausePlayback() {

		if (recordArc != null && audioPlayer.isPlaying() && playingRecord == true) {
			recordArc.setForegroundResource(iconRecordPlay);
			recordArc.setProgress((float) audioPlayer.getCurrentPosition() * 1f / audioPlayer.getDuration(), false);
			playingRecord = false;
			audioPlayer.release();
		}
		if (recorderView != null && recorder != null) {
			stopRecorder(false);
			recorderView.setVolume(0, false);
		}
		// 2: 视频正在播放
		if (player.currentState == 2) {
			player.stop();
		}
	}

	/**
	 * Volume from the recycler view goes to the adapter, which exists only after the service
	 * connects.
	 */
	@Override
	public void onVolume(int volume) {
		adapter.setVolume(volume);
	}

	/**
	 * Missing files are queued with type 3 for the video, 2 for the audio and 4 for the subtitle
	 * file. If the subtitle path cannot be built, srtFile stays null and is not queued.
	 */
	public void downloadResourcesIfNeeded() {
		List<ResourceFileEn> files = new ArrayList<ResourceFileEn>();
		File materialDir = new File(AppPaths.getMaterialDir(material.material_id));
		File videoFile = new File(AppPaths.getVideoPath(material.video_id));
		File audioFile = new File(AppPaths.getAudioPath((long) material.audio_id));
		File srtFile = null;
		if (!materialDir.exists()) {
			materialDir.mkdirs();
		}
		try {
			srtFile = new File(AppPaths.getResourceDir(0) + SignUtils.encode(material.srt_url));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!videoFile.exists()) {
			ResourceFileEn spoken = new ResourceFileEn();
			spoken.id = material.video_id;
			spoken.url = material.video_url;
			spoken.size = 0;
			spoken.type = 3;
			files.add(spoken);
		}
		if (!audioFile.exists()) {
			ResourceFileEn spoken = new ResourceFileEn();
			spoken.id = material.audio_id;
			spoken.url = material.audio_url;
			spoken.size = 0;
			spoken.type = 2;
			files.add(spoken);
		}
		if (srtFile != null && !srtFile.exists()) {
			ResourceFileEn spoken = new ResourceFileEn();
			spoken.id = 0;
			spoken.url = material.srt_url;
			spoken.size = 0;
			spoken.type = 4;
			files.add(spoken);
		}

		if (files.size() == 0) {
			bindDubbingService();
			return;
		}
		// Download progress drives the loading overlay; success binds the service, while cancel or
		// failure closes the screen.
		resourceDownloader = new ResourceDownloader(material.audio_id, this, files, new ResourceDownloader.DownloadCallback() {
			@Override
			public void onProgress(final int progress) {
				updateLoadingProgress(progress);
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess() {
				bindDubbingService();
			}

			@Override
			public void onCancel() {
				hideLoading();
				finish();
			}

			@Override
			public void onFailure() {
				showToast("资源下载失败，请重试");
				hideLoading();
				finish();
			}
		});
		resourceDownloader.start();
	}

	/**
	 * 暂停正在播放的视频
	 */
	private void pauseVideo() {
		// 2: 正在播放，5: 暂停
		if (player.currentState == 2) {
			JCMediaManager.instance().mediaPlayer.pause();
			player.setUiWitStateAndScreen(5);
		}
	}

	/**
	 * A success response without a translation result shows a toast and removes the highlight;
	 * otherwise the translation dialog opens. Neither request callback resumes the video that was
	 * paused for the request.
	 */
	@Override
	public void onRequestSuccess(Request request, Response response) {
		hideProgressDialog();
		if (response.isSuccess()) {
			TranslateResultEntity entity = (TranslateResultEntity) response.getData();
			if (entity == null || TextUtils.isEmpty(entity.result)) {
				showToast("数据有误，请重试！");
				clearHighlight();// 清除子句高亮
			} else {
				TranslateDialog.newInstance(entity).show(this);
			}
		}
	}

	/**
	 * A failed request shows its message and removes the highlight added by the PcResultEvent.
	 */
	@Override
	public void onRequestFailed(Request request, String msg) {
		hideProgressDialog();
		showToast(msg);
		clearHighlight();// 清除子句高亮
	}
}
