/*
 * Shows one sentence module. It reads the module from the launching intent and plays a themed
 * loading cover that slides up. It then requests the module's question with request code 492 and
 * renders the question's HTML remark in a WebView. The question's audio plays through the
 * AudioPlayer instance with a timer-driven seek bar, and its works scroll in a barrage, or the
 * toolbar stays a solid theme color when there are none. The player is paused and resumed with the
 * activity lifecycle and released on destroy, and one PlaybackListener keeps the play icon and
 * seek bar in step. A SubjectEventA from EventBus closes the screen.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceCreateDialog;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceSingleDetailDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseSentenceItemEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionEntity;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectEventA;
import com.pelbelor.xxxx.aphone.ui.barrage.BarrageView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.ColorUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.sentence.TimeFormat;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 句子详情界面
 */
public class SentencesDetailActivity extends SoundEffectActivity implements AppBarLayout.OnOffsetChangedListener, SeekBar.OnSeekBarChangeListener, RequestCallback {

	/**
	 * Key under which start() puts the module inside the "bundle" extra and initComponentEvent
	 * reads it back; both sides must use the same key.
	 */
	public final static String sentenceDetailKey = "SENTENCE_DETAIL_KEY";
	@BindView(R.id.app_bar_layout)
	AppBarLayout appBarLayout;
	@BindView(R.id.barrage_view)
	BarrageView  barrageView;
	@BindView(R.id.iv_back)
	ImageView    ivBack;
	@BindView(R.id.tv_title)
	TextView     tvTitle;
	@BindView(R.id.tv_top_rank)
	TextView     tvTopRank;
	@BindView(R.id.rl_title)
	RelativeLayout     rlTitle;
	@BindView(R.id.toolbar)
	Toolbar            toolbar;
	@BindView(R.id.iv_prine)
	ImageView          ivPrine;
	@BindView(R.id.iv_play)
	ImageView          ivPlay;
	@BindView(R.id.seekBar)
	SeekBar            seekBar;
	@BindView(R.id.tv_time)
	TextView           tvTime;
	@BindView(R.id.ll_voice)
	LinearLayout       llVoice;
	@BindView(R.id.web_html)
	WebView                    webHtml;
	@BindView(R.id.tv_go_create)
	TextView                   tvGoCreate;
	@BindView(R.id.iv_detail_bg)
	ImageView ivDetailBg;
	@BindView(R.id.ll_detail_bg)
	LinearLayout llDetailBg;
	@BindView(R.id.rl_voice_progress)
	RelativeLayout     rlVoiceProgress;

	/**
	 * Full-screen cover that showLoadingAnimation adds to mRootView; the end callback of its
	 * slide-up animation removes it again.
	 */
	public RelativeLayout loadingView;
	/**
	 * Kept so onDestroy can cancel the slide-up if the activity dies while it is still running.
	 */
	public ViewPropertyAnimatorCompat loadingAnimator;

	/**
	 * Hex color chosen by showLoadingAnimation from the module's index; onOffsetChanged and the
	 * no-works branch pass it to Color.parseColor, so it must stay a string that parser accepts.
	 */
	private String                   themeColor = "#39D7B5";
	private AudioPlayer              audioPlayer = AudioPlayer.getInstance();
	/**
	 * True once the loaded question has no works; onOffsetChanged then leaves the toolbar at the
	 * solid color set in onRequestResult instead of fading it.
	 */
	private boolean                  noWorks    = false;
	/**
	 * Null until request 492 succeeds; until then playOrPauseAudio only toasts and the create
	 * button opens no dialog.
	 */
	private SentenceQuestionEntity   question;
	private ChineseSentenceItemEntity.ModuleListBean module;

	//声音进度
	private Timer                timer;
	private TimerTask            timerTask;
	/**
	 * True from the moment the user grabs the seek bar until 200 ms after release, so timer ticks
	 * do not drag the thumb back during a seek.
	 */
	private boolean seeking;
	/**
	 * Captured in onPause so onResume restarts only audio that was actually playing when the
	 * screen was left.
	 */
	private boolean playingBeforePause;
	/**
	 * Kept so a SubjectEventA can dismiss the dialog before the activity finishes.
	 */
	private SentenceCreateDialog createDialog;
	/**
	 * Held in a field so playOrPauseAudio can attach the same listener again before each fresh
	 * play.
	 */
	private MediaPlayerController.PlaybackListener playStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Both flags are assigned before super.onCreate, so anything in that call that reads them
		// already sees false.
		isOpenSoundEffect = false;
		IS_VOICE_LIVE_OUT = false;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cn_sentence_detail);

		// Has to follow setContentView, because it fills the @BindView fields from the inflated
		// layout; both init methods below use those fields.
		ButterKnife.bind(this);
		getWindow().setBackgroundDrawable(null);
		// Registered here and unregistered in onDestroy; onEventMainThread receives SubjectEventA
		// on the main thread in between.
		EventBus.getDefault().register(this);
		// Order matters: initComponentEvent reads module from the intent, and initComponentValue
		// does nothing while module is null.
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent() {
		// Without the extra, or with a null module, no loading cover is shown, no request is sent
		// and no playback listener is set.
		if (getIntent() != null && getIntent().hasExtra("bundle")) {
			Bundle   bundle       = getIntent().getBundleExtra("bundle");
			module = (ChineseSentenceItemEntity.ModuleListBean) bundle.getSerializable(sentenceDetailKey);
			if (module != null) {
				showLoadingAnimation();
			}
		}

		appBarLayout.addOnOffsetChangedListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		// Only configures the WebView; its content arrives later, when onRequestResult calls
		// loadData with the question's remark.
		loadSounds();
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void loadSounds() {
		webHtml.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript, DOM storage, database and file access are enabled for the remark HTML that
		// onRequestResult loads.
		webHtml.getSettings().setJavaScriptEnabled(true);
		webHtml.getSettings().setDomStorageEnabled(true);
		webHtml.getSettings().setDatabaseEnabled(true);
		webHtml.getSettings().setAllowFileAccess(true); /*设置可以访问文件*/
		// setMixedContentMode exists only from API level 21 (Lollipop), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webHtml.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webHtml.getSettings().setLoadWithOverviewMode(true);
		webHtml.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webHtml.getSettings().setMediaPlaybackRequiresUserGesture(false);/*是否可以让html文件自动播放音频*/


	}

	@Override
	public void initComponentValue() {
		if (module != null) {
			// Asynchronous: the answer comes back through onRequestResult or onRequestError, and
			// request code 492 is the value onRequestResult switches on.
			execute(RequestFactory.create(492, Integer.valueOf(module.module_id)), this);
			tvTitle.setText(module.name);

			// onPrepared sets the seek bar maximum to the track duration, so progress values and
			// seekTo share the player's time units, and starts the progress timer. onCompletion
			// also rewinds the bar to 0, while the other callbacks only swap the icon back to
			// play.
			playStateListener = new MediaPlayerController.PlaybackListener() {
				@Override
				public void onCompletion() {
					if (ivPlay != null) {
						ivPlay.setImageResource(R.drawable.cn_rank_play);
					}

					if (seekBar != null){
						seekBar.setProgress(0);
					}
				}

				@Override
				public void onPaused() {
					if (ivPlay != null) {
						ivPlay.setImageResource(R.drawable.cn_rank_play);
					}
				}

				@Override
				public void onPrepared() {
					if (ivPlay != null) {
						ivPlay.setImageResource(R.drawable.cn_rank_pause);
					}

					if (seekBar != null){
						seekBar.setMax(audioPlayer.getDuration());
					}
					startProgressTimer();

					String time = TimeFormat.format(audioPlayer.getDuration());
					if (tvTime != null){
						tvTime.setText(time);
					}
				}

				@Override
				public void onStopped() {
					if (ivPlay != null) {
						ivPlay.setImageResource(R.drawable.cn_rank_play);
					}
				}
			};
			audioPlayer.setPlaybackListener(playStateListener);
		}
	}

	/**
	 * 事件监听
	 *
	 * @param eventA
	 */
	public void onEventMainThread(SubjectEventA eventA) {
		// dismissAllowingStateLoss does not throw when the activity state is already saved, which
		// can happen if the event arrives while this screen is in the background.
		if (createDialog != null && createDialog.isVisible()) {
			createDialog.dismissAllowingStateLoss();
		}
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (barrageView != null) {
			barrageView.resume();
		}

		// The flag is cleared first, so a second onResume without an onPause in between does not
		// resume again.
		if (audioPlayer != null && playingBeforePause){
			playingBeforePause = false;
			audioPlayer.resume();
			startProgressTimer();
			if (ivPlay != null) {
				ivPlay.setImageResource(R.drawable.cn_rank_pause);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (barrageView != null) {
			barrageView.pause();
		}
		if (audioPlayer != null){
			// Read before pausing, because after pause isPlaying would always report false.
			playingBeforePause = audioPlayer.isPlaying();
			audioPlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}

		// Also ends any progress-timer ticks for good, since the timer is cancelled right after
		// and is not restarted.
		if (audioPlayer != null){
			audioPlayer.release();
		}

		if (timer != null){
			timer.cancel();
			timer = null;
		}
		if (barrageView != null) {
			barrageView.reset();
		}

		EventBus.getDefault().unregister(this);
	}

	private void showLoadingAnimation() {
		// Inflated with no parent, so the layout params are supplied later, at addView.
		loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sentence_loading_layout, null);
		ImageView imageView = (ImageView) loadingView.findViewById(R.id.iv_ques_load);

		// The module's index cycles through three backgrounds and colors. For example, itemIndex 4
		// gives 4 % 3 = 1, which selects bg2. A negative index yields a negative remainder in Java
		// (for example -1 % 3 = -1), which falls to the default branch.
		switch (module.itemIndex % 3) {
			case 0:
				ivDetailBg.setImageResource(R.drawable.sentence_detail_bg1);
				themeColor = "#39D7B5";
				break;
			case 1:
				ivDetailBg.setImageResource(R.drawable.sentence_detail_bg2);
				themeColor = "#59CBFF";
				break;
			case 2:
				ivDetailBg.setImageResource(R.drawable.sentence_detail_bg3);
				themeColor = "#A0D67B";
				break;
			default:
				ivDetailBg.setImageResource(R.drawable.sentence_detail_bg1);
				themeColor = "#39D7B5";
				break;
		}

		loadingView.setBackgroundColor(Color.parseColor(themeColor));
		// A resId of 0 means no image, so the layout's own image stays.
		if (module.resId != 0) {
			imageView.setImageResource(module.resId);
		}

		mRootView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// After a 300 ms delay the cover accelerates upward by one full screen height over 700 ms,
		// uncovering the page, and is removed from mRootView once the animation ends.
		loadingAnimator = ViewCompat.animate(loadingView).translationY(-CommonUtils.getScreenHeight(this))
				.setInterpolator(new AccelerateInterpolator()).setDuration(700)
				.setStartDelay(300).setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View view) {
					}

					@Override
					public void onAnimationEnd(View view) {
						mRootView.removeView(loadingView);
					}

					@Override
					public void onAnimationCancel(View view) {
					}
				});
		loadingAnimator.start();
	}

	public static void start(Context context, ChineseSentenceItemEntity.ModuleListBean module) {
		Intent intent = new Intent(context, SentencesDetailActivity.class);
		// An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; here every
		// context that is not a BaseActivity gets it.
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable(sentenceDetailKey, module);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	@OnClick({R.id.iv_back, R.id.tv_top_rank, R.id.iv_play, R.id.tv_go_create})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				playKeySound();
				finish();
				break;
			case R.id.iv_play:
				playKeySound();
				// Clicks that isFastDoubleClick flags for this id with a 500 ms window are
				// dropped, after the key sound has already played.
				if (CommonUtils.isFastDoubleClick(R.id.iv_play, 500)) {
					return;
				}
				playOrPauseAudio();
				break;
			case R.id.tv_top_rank:
				playKeySound();
				if (CommonUtils.isFastDoubleClick(R.id.tv_top_rank, 500)) {
					return;
				}

				if (module != null) {
					// The player is released when leaving for the rank screen, so its audio does
					// not keep playing underneath.
					SentencesRankActivity.start(SentencesDetailActivity.this, module.module_id);
					if (audioPlayer != null){
						audioPlayer.release();
					}
				} else {
					toast("暂无排行榜数据");
				}
				break;
			case R.id.tv_go_create:
				playKeySound();
				if (CommonUtils.isFastDoubleClick(R.id.tv_go_create, 500)) {
					return;
				}

				// Before the dialog opens, each question in the list is stamped with the module's
				// grade_id, volumn and module_id, or with 0 for each when module is null.
				if (question != null && question.question_list != null && question.question_list.size() > 0) {
					for (int i = 0; i < question.question_list.size(); i++) {
						if (module != null){
							question.question_list.get(i).grade_id = module.grade_id;
							question.question_list.get(i).volumn = module.volumn;
							question.question_list.get(i).module_id = module.module_id;
						} else {
							question.question_list.get(i).grade_id = 0;
							question.question_list.get(i).volumn = 0;
							question.question_list.get(i).module_id = 0;
						}
					}

					// Paused before the dialog opens; onResume will not restart it, because
					// playingBeforePause is only set in onPause.
					if (audioPlayer != null){
						audioPlayer.pause();
					}

					createDialog = SentenceCreateDialog.newInstance(question);
					createDialog.show(getSupportFragmentManager());
				} else {
					toast("没有可创作的句子哦!");
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 播放/暂停音频
	 */
	private void playOrPauseAudio() {
		// There are three paths: playing pauses, paused resumes, and any other state plays from
		// the start. A resume and a fresh play start the progress timer, which stops itself at a pause.
		if (question != null && !TextUtils.isEmpty(question.audio_url)) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
				if (ivPlay != null) {
					ivPlay.setImageResource(R.drawable.cn_rank_play);
				}
			} else {
				if (audioPlayer.getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
					audioPlayer.resume();
				} else {
					// Set again before every play: 排行榜 and the dialogs release the shared player,
					// and with it this screen's listener.
					audioPlayer.setPlaybackListener(playStateListener);
					audioPlayer.play(question.audio_url, null, 0);
				}
				startProgressTimer();

				if (ivPlay != null) {
					ivPlay.setImageResource(R.drawable.cn_rank_pause);
				}
			}
		} else {
			toast("暂无音频资源");
		}
	}

	/********************************************声音进度条部分 start ***********************************/
	private void startProgressTimer() {
		// Stopping first ensures at most one timer ticks at a time; every start builds a new
		// Timer, because a cancelled Timer cannot schedule again.
		stopProgressTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread. Once playback stops, for example on pause
				// or completion, it cancels the timer, so ticks never outlive playback.
				if (!audioPlayer.isPlaying()) {
					if (timer != null) {
						timer.cancel();
					}
				} else {
					// Views may only be touched on the main thread, so the position update is
					// posted there through tvTitle.
					tvTitle.post(new Runnable() {
						@Override
						public void run() {
							String time = TimeFormat.format(audioPlayer.getCurrentPosition());
							tvTime.setText(time);
							if (!seeking) {
								seekBar.setProgress(audioPlayer.getCurrentPosition());
							}
						}
					});
				}
			}
		};
		// The first tick comes after 100 ms and then one every 200 ms. For example, a 30 000 ms
		// track gets roughly 150 position updates.
		timer.schedule(timerTask, 100, 200);
	}

	/**
	 * Cancels both the Timer and its task and nulls them, so stopping twice is harmless and the
	 * next start creates fresh ones.
	 */
	private void stopProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	/********************************************声音进度条部分 end ***********************************/

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Fade factor from 0 at full expansion to 1 when fully collapsed. For example, with a
		// total scroll range of 300 and an offset of -150, alpha is 150 / 300 = 0.5.
		float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
		if (!noWorks) {
			toolbar.setBackgroundColor(ColorUtil.withAlpha(Color.parseColor(themeColor), alpha));
		}
	}

	@Override
	public void onRequestResult(Request request, Response response) {
		// On failure the server message is toasted; on success, only request code 492 is handled.
		if (response.isSuccess()) {
			switch (request.getRequestCode()) {
				case 492:
					question = (SentenceQuestionEntity) response.getData();

					if (question != null) {
						//埋点
						try {
							SensorsEventTracker.trackChnReadWriteInfoPage(module.groupName, module.name, question.works_list != null ? question.works_list.size() : 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The remark is loaded as an HTML string, with the charset carried in the
						// MIME type.
						webHtml.loadData(question.remark, "text/html;charset=UTF-8", null);

						// With no audio URL the progress controls are hidden. Otherwise, playback
						// starts at once through playOrPauseAudio, which starts a fresh play
						// whenever the player is neither playing nor paused.
						if (TextUtils.isEmpty(question.audio_url)) {
							rlVoiceProgress.setVisibility(View.GONE);
						} else {
							rlVoiceProgress.setVisibility(View.VISIBLE);
							playOrPauseAudio();
						}

						// Works go to the barrage, and tapping one opens a single-work dialog.
						// With no works the backgrounds are hidden and the toolbar gets a solid
						// theme color that onOffsetChanged then leaves alone.
						if (question.works_list != null && question.works_list.size() > 0) {
							ivDetailBg.setVisibility(View.VISIBLE);
							llDetailBg.setVisibility(View.VISIBLE);
							noWorks = false;
							barrageView.setData(question.works_list);
							barrageView.start();
							barrageView.setOnItemClick(new BarrageView.ItemClickListener() {
								@Override
								public void onItemClick(int position, int index) {
									playKeySound();
									SentenceSingleDetailDialog.newInstance(position, index).show(getSupportFragmentManager());
								}
							});

						} else {
							toolbar.setBackgroundColor(Color.parseColor(themeColor));
							noWorks = true;
							ivDetailBg.setVisibility(View.GONE);
							llDetailBg.setVisibility(View.GONE);
						}
					}
			}
		} else {
			toast(response.getMessage());
		}
	}

	@Override
	public void onRequestError(Request request, String errorMsg) {
		toast(errorMsg);
	}

	/***********************************声音进度条部分 start************************************************/
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// From here on, timer ticks still update the time text but stop moving the thumb.
		seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is in the player's time units, because onPrepared set the maximum to the
		// duration. seeking is cleared 200 ms later, one timer period, so the seek can land before
		// a tick writes the position back.
		audioPlayer.seekTo(seekBar.getProgress());
		tvTitle.postDelayed(new Runnable() {
			@Override
			public void run() {
				seeking = false;
			}
		},200);
	}
	/***********************************声音进度条部分 end**************************************************/
}
