/*
 * Plays one explanation video passed in through the arguments, and picks its player by video_type:
 * type 1 hands video_url to niceVideoPlayer, and every other type plays on tsdPlayView from local
 * question images, a trace database and an audio file. On the second path, loadOrDownload checks
 * the cache; if anything is missing, enqueueDownloads fills downloadQueue and downloadNext fetches
 * the items one at a time through Volley. When FileDownloadListener finds the queue empty,
 * PointsLoadTask reads the points off the main thread and hands everything to tsdPlayView. isReady
 * gates resumePlayback, while isPurchased and freeWatchTime drive the payment intercept and
 * dialog. The favourite button toggles through a network request, and skin changes arrive through
 * EventBus and go to the host activity, which must implement SkinChangeListener.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.DownloadRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiao.zhlvideoplayer.NiceVideoPlayer;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLDYVideoPlayerController;
import com.pelbelor.tsdvideo.ZHLNicePlayController;
import com.pelbelor.tsdvideo.ZHLVideoPlayerController;
import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdImageInfo;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;
import com.pelbelor.tsdvideo.loader.ImageLoader;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.DownLoadEntity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dao.TsdBezierPointDao;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.event.RetryEvent;
import com.pelbelor.xxxx.aphone.event.SkinEvent;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.entity.ReqCollect;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.pelbelor.xxxx.aphone.entity.SubjectAndAnswerImage;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.SkinCache;
import com.pelbelor.xxxx.aphone.util.VideoCacheManager;
import com.pelbelor.xxxx.aphone.util.VolleyQueueManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class VideoPlayFragmentTest extends BaseFragment
{
	/**
	 * Argument keys that newInstance writes and onActivityCreated reads back; KEY_HIDDEN_FLAVOR
	 * decides whether updateFavoriteIcon hides the favourite button.
	 */
	public static final String			KEY_LEARN_RES	= "LEARN_RES_KEY";
	public static final String			KEY_NAME		= "NAME_KEY";				// 资源名称
	public static final String			KEY_HIDDEN_FLAVOR=  "IS_HIDDEN_FLAVOR_KEY";

	/**
	 * Compared against videoPlay.video_type, but only VIDEO_TYPE_NICE is tested directly, so every
	 * other value, not just 2, takes the tsdPlayView path.
	 */
	private static final int VIDEO_TYPE_NICE = 1;//使用NicePlayer播放
	private static final int VIDEO_TYPE_TSD = 2;//使用TsdPlayView播放
	private RspVideoPlay		videoPlay;
	private RspSkin				skin;
	private SkinChangeListener	fragmentListener;
	/**
	 * Set once a player has its data (in setupNicePlayer, or in startPointsLoad for the other
	 * path) and cleared by releasePlayer; resumePlayback does nothing while it is false.
	 */
	protected boolean			isReady = false;
	/**
	 * Local paths for question (type 1) and answer (type 2) images, created lazily and rebuilt by
	 * cacheFilesReady or enqueueDownloads; PointsLoadTask passes them on as they stand, so one may
	 * be null if no entry of that type exists.
	 */
	private List<String>		subjectImagePaths, answerImagePaths;											// 缓存的图片
	private int					thirdValue;
	private int							playDuration	= 0;// 播放多少秒
	private int learnResId;
	private String resName;
	private boolean hideFavorite;//是否影藏收藏按钮
	private int extraValue;
	RelativeLayout rootLayout;

	/**
	 * Puts the video data and display options into the arguments bundle so they survive
	 * recreation; the first two use literal keys, and onActivityCreated must read them with the
	 * same strings.
	 */
	public static VideoPlayFragmentTest newInstance(RspVideoPlay param1, int param2, int learnResId, String name, boolean hiddenFlavor) {
		VideoPlayFragmentTest fragment = new VideoPlayFragmentTest();
		Bundle args = new Bundle();
		args.putParcelable("KEY_FIRST", param1);
		args.putInt("KEY_THIRD", param2);
		args.putInt(KEY_LEARN_RES, learnResId);
		args.putString(KEY_NAME, name);
		args.putBoolean(KEY_HIDDEN_FLAVOR, hiddenFlavor);
		fragment.setArguments(args);
		return fragment;
	}
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void onPause() {
		super.onPause();
		isResumed = false;
		pausePlayback();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
		// The view is inflated without attaching it to the parent; binding fills tsdPlayView,
		// ivFlavor and niceVideoPlayer, and this EventBus registration is paired with the
		// unregister in onDestroyView.
		View v = inflater.inflate(R.layout.assignment_explain_video_fragment, vg, false);
		unbinder = ButterKnife.bind(this, v);
		EventBus.getDefault().register(this);
		return v;
	}

	/**
	 * Sends the skin to the host again and resumes only when isReady; if data is still loading,
	 * setupNicePlayer or PointsLoadTask calls resumePlayback itself once it finishes.
	 */
	@Override protected void onVisible() {
		notifySkinChanged();
		if (isReady) resumePlayback();
		SensorsEventTracker.startQiaokaoVideoTimer();
	}

	/**
	 * stopPlayback pauses rather than releases, so the player keeps its position for the next
	 * onVisible; the viewing timer is closed only when playDuration is nonzero.
	 */
	@Override protected void onInvisible() {
		stopPlayback();
		if (playDuration != 0) {
			SensorsEventTracker.endQiaokaoVideoTimer(String.valueOf(learnResId), resName, String.valueOf(videoPlay.task_video_id), playDuration);
		}
	}

	/**
	 * Reached from onVisible, setupNicePlayer and PointsLoadTask.onPostExecute; it also needs the
	 * user-visible hint, so a page loaded off screen stays paused until it is shown. On
	 * tsdPlayView it resumes for player state 4, starts for state 0, and leaves any other state
	 * alone.
	 */
	private synchronized void resumePlayback() {
		if (isReady && getUserVisibleHint() ) {
			hideLoading();
			if (videoPlay.video_type == VIDEO_TYPE_NICE) {
				niceVideoPlayer.start();
			} else if (tsdPlayView.getZhlVideoPlayer().getState() == 4) {
				tsdPlayView.getZhlVideoPlayer().resume();
			} else if (tsdPlayView.getZhlVideoPlayer().getState() == 0) {
				tsdPlayView.getZhlVideoPlayer().start();
			}

		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here rather than in onCreate because the setup below touches the bound views, which
		// exist only after onCreateView; videoPlay must be present, since the following lines
		// dereference it without a check.
		videoPlay = (RspVideoPlay) getArguments().getParcelable("KEY_FIRST");
		thirdValue = getArguments().getInt("KEY_THIRD");
		learnResId = getArguments().getInt(KEY_LEARN_RES);
		resName = getArguments().getString(KEY_NAME);
		hideFavorite = getArguments().getBoolean(KEY_HIDDEN_FLAVOR, false);
		// skin may be null, and notifySkinChanged forwards it only when it is non-null.
		skin = SkinCache.getSkinById(videoPlay.skin_id);
		setupListeners();
		updateFavoriteIcon();

		// Exactly one player view is left visible; the visibility checks only skip setVisibility
		// calls that would change nothing.
		if (videoPlay.video_type == VIDEO_TYPE_NICE) {
			if (niceVideoPlayer.getVisibility() != View.VISIBLE) {
				niceVideoPlayer.setVisibility(View.VISIBLE);
			}
			if (tsdPlayView.getVisibility() != View.GONE) {
				tsdPlayView.setVisibility(View.GONE);
			}
			setupNicePlayer();
		} else {
			if (tsdPlayView.getVisibility() != View.VISIBLE) {
				tsdPlayView.setVisibility(View.VISIBLE);
			}
			if (niceVideoPlayer.getVisibility() != View.GONE) {
				niceVideoPlayer.setVisibility(View.GONE);
			}
			initTsdPlayer();
		}
	}

	@BindView(R.id.tsd_play_view) TsdVideoPlayView	tsdPlayView;
	@BindView(R.id.iv_flavor) ImageView ivFlavor;
	@BindView(R.id.niceVideoPlayer) NiceVideoPlayer niceVideoPlayer;

	/**
	 * 结束状态时处理
	 */
	private void onPlaybackEnded()
	{

	}

	/**
	 * 开始播放时处理
	 */
	private void onPlaybackStarted()
	{

	}

	/**
	 * 播放器初始状态时处理
	 */
	private void onPlayerIdle()
	{

	}

	/**
	 * Builds the controller before prepareVideo, because applyIntercept, called later from
	 * onResume, dereferences dyPlayerController.
	 */
	private void initTsdPlayer() {
		setupDyPlayer();
		notifySkinChanged();
		prepareVideo();
	}

	private void prepareVideo() {
		if (videoPlay != null) {
			loadOrDownload();
		}
	}

	@Override
	public void onDestroyView()
	{
		// Teardown order: stop event delivery, cancel the in-flight download, then let
		// releasePlayer cancel the points task and release the player, all before unbind nulls the
		// view fields that releasePlayer still uses.
		EventBus.getDefault().unregister(this);
		if (pendingDownload != null)
			pendingDownload.cancel();
		releasePlayer();

		super.onDestroyView();
		this.unbinder.unbind();
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SkinEvent evt)
	{
		// greenrobot EventBus finds this method by its name and calls it on the main thread; only
		// the page the user sees takes the new skin, so pages held off screen keep theirs.
		if (getUserVisibleHint())
		{
			skin = evt.skin;
			tsdPlayView.setSkin(skin);
		}
	}

	@Override
	public void onResume()
	{
		// isPurchased is recomputed on each resume, so a membership change made while the fragment
		// was away takes effect both in the intercept and in the progress listeners' paywall
		// check.
		super.onResume();
		isResumed = true;
		isPurchased = isSubjectPurchased();
		updateIntercept();
	}

	private boolean				isResumed;

	private void loadOrDownload()
	{
		// Playing from cache needs the trace database file, the audio file and every question
		// image; if any one is missing, the path lists are emptied and all files, including those
		// already present, are queued again.
		File dbFile = new File(VideoCacheManager.getDbPath(videoPlay.task_video_id));
		File audioFile = new File(VideoCacheManager.getAudioPath(videoPlay.task_video_id));
		if (dbFile.exists() && audioFile.exists() && cacheFilesReady())
		{
			startPointsLoad();
		} else
		{
			if (subjectImagePaths != null)
				subjectImagePaths.clear();
			if (answerImagePaths != null)
				answerImagePaths.clear();
			enqueueDownloads(videoPlay);
		}
	}

	/**
	 * Rebuilds both path lists as it checks, and returns false at the first missing image, leaving
	 * the lists partly filled for the caller to clear. A null question_mapping also returns false,
	 * and entries whose type is neither 1 nor 2 are skipped. Example: a mapping of [type 1 cached,
	 * type 2 missing] adds one subject path and then returns false.
	 */
	private boolean cacheFilesReady()
	{
		if (subjectImagePaths != null)
			subjectImagePaths.clear();
		if (answerImagePaths != null)
			answerImagePaths.clear();
		if (videoPlay.question_mapping != null)
		{
			for (SubjectAndAnswerImage entity : videoPlay.question_mapping)
			{
				if (entity.type == 1)
				{
					// 1 题目 2 答案
					if (subjectImagePaths == null)
					{
						subjectImagePaths = new ArrayList<String>();
					}
					String cachePath = VideoCacheManager.getImagePathByUrl(entity.combine_image_url);
					File cacheFile = new File(cachePath);
					if (cacheFile.exists())
					{
						subjectImagePaths.add(cachePath);
					} else
					{
						return false;
					}
				} else if (entity.type == 2)
				{
					if (answerImagePaths == null)
					{
						answerImagePaths = new ArrayList<String>();
					}
					String cachePath = VideoCacheManager.getImagePathByUrl(entity.combine_image_url);
					File cacheFile = new File(cachePath);
					if (cacheFile.exists())
					{
						answerImagePaths.add(cachePath);
					} else
					{
						return false;
					}
				}
			}
		} else
		{
			return false;
		}
		return true;
	}



	/**
	 * 暂停播放
	 */
	private void pausePlayback()
	{
		// For type 1, niceVideoPlayer is paused directly; otherwise the pause goes through
		// dyPlayerController, whereas stopPlayback pauses tsdPlayView's inner player.
		if (videoPlay != null ) {
			if (videoPlay.video_type == VIDEO_TYPE_NICE) {
				niceVideoPlayer.pause();
			} else {
				if (tsdPlayView != null) {
					dyPlayerController.pausePlayback();
				}
			}
		}
	}

	private void stopPlayback()
	{
		if (videoPlay != null)
		{
			if (videoPlay.video_type == VIDEO_TYPE_NICE) {
				niceVideoPlayer.pause();
			} else {
				if (tsdPlayView != null) {
					tsdPlayView.getZhlVideoPlayer().pause();
				}
			}
		}
	}

	/**
	 * 添加拦截事件
	 */
	private void updateIntercept()
	{
		// The intercept is on only when payment is 1 and the user lacks the subject's membership.
		// Example: payment 1 with isPurchased false gives true; payment 0, or isPurchased true,
		// gives false.
		boolean shouldIntercept = true;
		if (videoPlay.payment == 1)
		{
			// 是否需要付费才能查看(0:不需要,1:需要)
			shouldIntercept = videoPlay == null || videoPlay.payment != 1 || isPurchased ? false : true;
		} else
		{
			shouldIntercept = false;
		}
		applyIntercept(shouldIntercept);
	}

	/**
	 * 应用拦截
	 */
	private void applyIntercept(boolean shouldIntercept) {
		// Routes to whichever controller onActivityCreated built; the other one is still null at
		// this point.
		if (videoPlay.video_type == VIDEO_TYPE_NICE) {
			nicePlayController.setIntercept(shouldIntercept);
		} else {
			dyPlayerController.setIntercept(shouldIntercept);
		}
	}

	/**
	 * Recomputed in onResume; read by updateIntercept and by both progress listeners.
	 */
	private boolean					isPurchased;

	ZHLDYVideoPlayerController dyPlayerController;
	/**
	 * 初始化视频播放控制器
	 */
	private void setupDyPlayer() {
		// free_watch_time is multiplied by 1000 to match the progress values compared below, with
		// 20000 used when it is zero or negative. Example: 15 becomes 15000, and 0 becomes 20000.
		freeWatchTime = videoPlay.free_watch_time > 0 ? videoPlay.free_watch_time * 1000 : 20000;
		dyPlayerController = new ZHLDYVideoPlayerController(getContext());
		dyPlayerController.setDoubleClicked(false);
		if (videoPlay.template == 2) {
			dyPlayerController.showFullScreenButton();
		}
		dyPlayerController.setMaxFreeTime(freeWatchTime);
		tsdPlayView.setVideoPlayerController(dyPlayerController);
		// Maps player states onto the three hooks: 2 and 3 both go to onPlaybackStarted, and 4 and
		// 6 to onPlaybackEnded.
		dyPlayerController.setPlayStateListener(new ZHLVideoPlayerController.PlayStateListener(){

			@Override
			public void onStateChanged(int playerState) {
				switch (playerState) {
					case 2:
					case 3:
						onPlaybackStarted();
						break;
					case 4:
						onPlaybackEnded();
						break;
					case 6:
						onPlaybackEnded();
						break;
				}
			}
		});
		dyPlayerController.setProgressListener(new ZHLDYVideoPlayerController.ProgressListener() {
			@Override
			public void onProgress(int progress) {
				// Fires on every progress tick past the free limit; the isDialogShowing flag in
				// showPaymentDialog keeps repeated ticks from stacking dialogs.
				if (videoPlay.payment != 0 && progress >= freeWatchTime && videoPlay.payment == 1 && !isPurchased) {
					showPaymentDialog();
				}
			}
		});
		hideLoading();
	}

	/**
	 * 检查订阅(按科目)
	 */
	private boolean isSubjectPurchased() {
		// Each subject checks a different membership level, and any subject other than these three
		// counts as not purchased, so a paid video for such a subject stays intercepted.
		if (videoPlay.subject == SubjectEnum.ENGLISH.getSubjectId()) {//英语
			return PurviewUtil.hasBasicMember();
		} else if (videoPlay.subject == SubjectEnum.CHINESE.getSubjectId()) {//语文
			return PurviewUtil.hasAdvancedMember();
		} else if (videoPlay.subject == SubjectEnum.MATH.getSubjectId()) {//数学
			return PurviewUtil.hasStandardMember();
		} else {
			return false;
		}
	}


	/**
	 * Sets isReady, installs the image loader that tsdPlayView uses, then reads the trace points
	 * in PointsLoadTask, whose onPostExecute supplies the data and starts playback.
	 */
	private void startPointsLoad()
	{
		isReady = true;
		tsdPlayView.setImageLoader(new ImageLoader()
		{
			@Override
			public void load(Context context, final TsdImageInfo info, ImageView imageView)
			{
				// A local path whose file exists loads from disk, and one whose file is missing
				// falls back to img_url. With no local path, img_type 2 loads img_url with default
				// options and any other type is center-cropped. The memory cache is skipped
				// wherever options are applied.
				if (!TextUtils.isEmpty(info.img_local_path))
				{
					final File cacheFile = new File(info.img_local_path);
					if (cacheFile.exists())
					{
						RequestOptions options = new RequestOptions().skipMemoryCache(true).centerCrop();
						Glide.with(VideoPlayFragmentTest.this).load(cacheFile).apply(options).into(imageView);
					} else
					{
						RequestOptions options = new RequestOptions().skipMemoryCache(true).centerCrop();
						Glide.with(VideoPlayFragmentTest.this).load(info.img_url).apply(options).into(imageView);
					}
				} else
				{
					if (info.img_type == 2)
					{
						Glide.with(VideoPlayFragmentTest.this).load(info.img_url).into(imageView);
					} else
					{
						RequestOptions options = new RequestOptions().skipMemoryCache(true).centerCrop();
						Glide.with(VideoPlayFragmentTest.this).load(info.img_url).apply(options).into(imageView);
					}
				}
			}
		});
		pointsTask = new PointsLoadTask();
		pointsTask.execute(videoPlay.task_video_id);
	}

	/**
	 * 安全释放播放器资源
	 */
	private void releasePlayer() {
		// isReady is cleared first, so a resumePlayback arriving during teardown does nothing;
		// cancelling pointsTask means its onPostExecute does not run, so setData is never called
		// on a released view.
		isReady = false;
		if (downloadTask != null)
			downloadTask.cancel();
		if (pointsTask != null)
			pointsTask.cancel(true);
		if (videoPlay.video_type == VIDEO_TYPE_NICE) {
			niceVideoPlayer.release();
		} else {
			if (tsdPlayView != null) {
				tsdPlayView.release();
			}
		}
	}

	/**
	 * Only a BaseActivity host has a loading dialog to close; exceptions are printed rather than
	 * rethrown, so the load callbacks and setup that call this carry on.
	 */
	public void hideLoading()
	{
		try
		{
			if (getActivity() != null && getActivity() instanceof BaseActivity)
			{
				BaseActivity ba = (BaseActivity) getActivity();
				if (ba != null)
					ba.hideLoadingDialog();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private PointsLoadTask			pointsTask;

	/**
	 * Reads all points for the task_video_id passed to execute through TsdBezierPointDao, off the
	 * main thread; an exception is printed and yields null, which is still passed on to
	 * tsdPlayView.
	 */
	private class PointsLoadTask extends AsyncTask<Integer, Void, List<TsdBezierPointEntity>>
	{

		@Override
		protected List<TsdBezierPointEntity> doInBackground(Integer... params)
		{
			List<TsdBezierPointEntity> points = null;
			try
			{
				points = TsdBezierPointDao.getInstance(OauthApplicationLike.getOauthApplicationContext(), params[0]).findAllPoints();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return points;
		}

		@Override
		protected void onPostExecute(List<TsdBezierPointEntity> points)
		{
			applyBezierPoints(points);
		}

		protected void applyBezierPoints(List<TsdBezierPointEntity> points)
		{
			// Combines the cached image paths, the audio path and the points with layout values
			// from videoPlay into one TsdVideoEntity; setData runs before resumePlayback, so the
			// player starts with its content in place.
			String audioPath = VideoCacheManager.getAudioPath(videoPlay.task_video_id);
			TsdVideoEntity entity = new TsdVideoEntity();
			entity.subjectList = subjectImagePaths;
			entity.answerList = answerImagePaths;
			entity.audioPath = audioPath;
			entity.points = points;

			entity.waterMarkPath = videoPlay.water_mark_image_url;
			entity.calibrate_coor_x = videoPlay.calibrate_coor_x;
			entity.calibrate_coor_y = videoPlay.calibrate_coor_y;
			entity.print_content_width = videoPlay.print_content_width;
			entity.print_content_height = videoPlay.print_content_height;
			entity.template = videoPlay.template;
			tsdPlayView.setData(entity, skin);
			tsdPlayView.setAnchor(videoPlay.video_anchor_list);
			hideLoading();
			resumePlayback();
		}
	}

	public void setupListeners() {
		// Choosing an anchor opens another video by its task and video ids, passing the literal 5
		// as the third argument.
		tsdPlayView.setAnchorPopupWindowListener(new TsdVideoPlayView.OnAnchorListener() {
			@Override
			public void onAnchorSelected(AnchorEntity entity) {
				ReqVideoPlay reqEntity = new ReqVideoPlay();
				reqEntity.task_id = entity.task_id;
				reqEntity.task_video_id = entity.task_video_id;
				AssignmentExplainVideoActivity.start(getContext(), reqEntity, 5);
			}
		});

		ivFlavor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				// Clicks stay disabled until a callback re-enables them, so a second tap cannot
				// send a duplicate toggle. status carries the current state (1 if already a
				// favourite, otherwise 0), and is_favorite flips only on a successful response;
				// removing a favourite also posts RetryEvent.
				ivFlavor.setClickable(false);
				ReqCollect collect = new ReqCollect();
				collect.task_id = videoPlay.task_id;
				collect.task_video_id = videoPlay.task_video_id;
				collect.learning_res_id = videoPlay.learning_res_id;
				collect.ques_guid = videoPlay.ques_guid;
				collect.res_type = videoPlay.type;
				if (videoPlay.is_favorite == 1)
					collect.status = 1;
				else
					collect.status = 0;
				execute(RequestFactory.create(618, collect), new RequestCallback()
				{

					@Override
					public void onSuccess(Request request, Response response)
					{
						ivFlavor.setClickable(true);
						if (response.isSuccess())
						{
							if (videoPlay.is_favorite == 1)
							{
								videoPlay.is_favorite = 0;
								toast(getResources().getString(R.string.collect_exit));
								EventBus.getDefault().post(new RetryEvent());
							} else
							{
								videoPlay.is_favorite = 1;
								toast(getResources().getString(R.string.collect_success));
								SensorsEventTracker.trackCollectVideo(String.valueOf(learnResId), resName, String.valueOf(videoPlay.task_video_id));
							}
							updateFavoriteIcon();
						}
					}

					@Override
					public void onFailure(Request request, String errorMessage)
					{
						ivFlavor.setClickable(true);
						toast(errorMessage);
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * INVISIBLE keeps the button's space in the layout; an is_favorite value other than 0 or 1
	 * leaves the previous image in place.
	 */
	private void updateFavoriteIcon() {
		if (hideFavorite) {
			ivFlavor.setVisibility(View.INVISIBLE);
		} else {
			ivFlavor.setVisibility(View.VISIBLE);
			if (videoPlay.is_favorite == 0) {
				ivFlavor.setImageResource(R.drawable.zyjj_not_flavor_icon);
				ivFlavor.setContentDescription("收藏");
			} else if (videoPlay.is_favorite == 1) {
				ivFlavor.setImageResource(R.drawable.zyjj_flavor_icon);
				ivFlavor.setContentDescription("已收藏");
			}
		}
	}

	ZHLNicePlayController nicePlayController;
	private int freeWatchTime = 20000;
	/**
	 * Unlike setupDyPlayer, this does not read free_watch_time, so freeWatchTime keeps its 20000
	 * default here, and the full-screen button is shown whatever the template. isReady is set as
	 * soon as the URL is given, so resumePlayback can start at once if the page is visible.
	 */
	private void setupNicePlayer() {
		nicePlayController = new ZHLNicePlayController(getContext());
		nicePlayController.setDoubleClicked(false);
		nicePlayController.showFullScreenButton();
		nicePlayController.setMaxFreeTime(freeWatchTime);
		nicePlayController.setPlayStateListener(new ZHLNicePlayController.PlayStateListener(){

			@Override
			public void onPlayStateChanged(int playState) {
				// Here state 3 goes to onPlaybackStarted, and 4 and 7 go to onPlaybackEnded; these
				// numbers differ from those used by the tsdPlayView controller.
				switch (playState) {
					case 3:
						onPlaybackStarted();
						break;
					case 4:
						onPlaybackEnded();
						break;
					case 7:
						onPlaybackEnded();
						break;

				}
			}
		});
		nicePlayController.setProgressListener(new ZHLNicePlayController.ProgressListener() {
			@Override
			public void onProgress(int progress) {
				if (videoPlay.payment != 0 && progress >= freeWatchTime && videoPlay.payment == 1 && !isPurchased) {
					showPaymentDialog();
				}
			}
		});
		niceVideoPlayer.setController(nicePlayController);
		niceVideoPlayer.setUp(videoPlay.video_url, null);
		isReady = true;
		hideLoading();
		resumePlayback();
	}

	private void startNicePlayer() {

	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement SkinChangeListener fails here at attach time rather than
		// at the first notifySkinChanged.
		if (!(context instanceof SkinChangeListener)) {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
		fragmentListener = (SkinChangeListener) context;
	}

	@Override public void onDetach() {
		super.onDetach();
		fragmentListener = null;
	}

	/**
	 * Only the visible page reports its skin, so the host shows the skin of the page on screen;
	 * fragmentListener is set in onAttach and cleared in onDetach.
	 */
	private void notifySkinChanged() {
		if (getUserVisibleHint() && skin != null) {
			fragmentListener.onSkinChanged(skin);
		}
	}

	public interface SkinChangeListener {
		void onSkinChanged(RspSkin skin);
	}

	private static final String DOWNLOADED_TEXT = "已下载";
	private static final String DOWNLOADING_TEXT = "下载中";

	private boolean isDialogShowing;
	/**
	 * Pauses first, then shows the membership dialog for the video's subject. isDialogShowing is
	 * set only if a dialog was returned and is cleared by that dialog's dismiss listener; for any
	 * other subject no dialog is shown and the flag stays false.
	 */
	private void showPaymentDialog() {
		if (getUserVisibleHint() && !isDialogShowing) {
			pausePlayback();
			MessageDialog dialog1 = null, dialog2 = null, dialog3 = null;
			if (videoPlay.subject == SubjectEnum.ENGLISH.getSubjectId()) {//英语
				dialog1 = DialogHelper.showJoinMemberDialog(getContext(), false, "", "英语作业讲评", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDialogShowing = false;
					}
				});
			}
			if (videoPlay.subject == SubjectEnum.CHINESE.getSubjectId()) {//语文
				dialog2 = DialogHelper.showJoinMemberDialogB(getContext(), false, "", "数学作业讲评", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDialogShowing = false;
					}
				});
			}
			if (videoPlay.subject == SubjectEnum.MATH.getSubjectId()) {//数学
				dialog3 = DialogHelper.showJoinMemberDialogC(getContext(), false, "", "语文作业讲评", new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDialogShowing = false;
					}
				});
			}
			if (dialog1 != null || dialog2 != null || dialog3 != null) {
				isDialogShowing = true;
			}
		}
	}
	/**
	 * One shared listener handles every queued request; each success either sends the next
	 * download or, once the queue is empty, hands off to playback. A failure only shows a toast,
	 * and progress updates are ignored.
	 */
	private class FileDownloadListener implements com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<File>, DownloadRequest.ProgressListener
	{

		@Override
		public void onResponse(File bytes)
		{
			if (downloadQueue.size() == 0)
			{
				// Start caching points
				if(videoPlay.video_type == VIDEO_TYPE_NICE) {
					startNicePlayer();
				} else {
					startPointsLoad();
				}
			} else
			{
				downloadNext();
			}
		}

		@Override
		public void onProgress(boolean transferred, long transfered, long total)
		{
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			toast("资源加载出错");
		}

	}

	private FileDownloadListener		downloadListener	= new FileDownloadListener();
	/**
	 * Holds the items not yet sent; downloadNext removes the head as soon as it sends it.
	 */
	private ArrayList<DownLoadEntity>	downloadQueue		= new ArrayList<DownLoadEntity>();

	/**
	 * Sends only the head of the queue, so downloads run strictly one after another, and keeps
	 * that request in pendingDownload so onDestroyView can cancel it. Example: with three entries,
	 * the first two successes each send the next item, and the third finds the queue empty and
	 * starts playback.
	 */
	private void downloadNext()
	{
		if (downloadQueue != null && downloadQueue.size() > 0)
		{
			pendingDownload = createDownloadTask(downloadQueue.get(0));
			VolleyQueueManager.getInstance().addToQueue(pendingDownload);
			downloadQueue.remove(0);
		}
	}

	private DownloadRequest		pendingDownload;

	/**
	 * The same listener serves as the success, error and progress callback; the file is written to
	 * entity.savePath, the same cache path that loadOrDownload checks on a later visit.
	 */
	private DownloadRequest createDownloadTask(DownLoadEntity entity)
	{
		DownloadRequest task = new DownloadRequest(entity.url, entity.savePath, downloadListener, downloadListener);
		task.setProgressListener(downloadListener);
		return task;
	}

	/**
	 * 先下载，才播放
	 */
	private void enqueueDownloads(RspVideoPlay data)
	{
		if (data.question_mapping != null)
		{
			for (SubjectAndAnswerImage entity : data.question_mapping)
			{
				if (entity.type == 1)
				{
					if (subjectImagePaths == null)
					{
						subjectImagePaths = new ArrayList<String>();
					}
					String subjectPath = VideoCacheManager.getImagePathByUrl(entity.combine_image_url);
					subjectImagePaths.add(subjectPath);
					downloadQueue.add(new DownLoadEntity(entity.combine_image_url, subjectPath));
				} else if (entity.type == 2)
				{
					if (answerImagePaths == null)
					{
						answerImagePaths = new ArrayList<String>();
					}
					String answerPath = VideoCacheManager.getImagePathByUrl(entity.combine_image_url);
					answerImagePaths.add(answerPath);
					downloadQueue.add(new DownLoadEntity(entity.combine_image_url, answerPath));
				}
			}
		}
		downloadQueue.add(new DownLoadEntity(data.trace_url, VideoCacheManager.getDbPath(data.task_video_id)));
		downloadQueue.add(new DownLoadEntity(data.audio_url, VideoCacheManager.getAudioPath(data.task_video_id)));
		downloadNext();
	}

	DownloadRequest downloadTask;

	Unbinder unbinder;
}
