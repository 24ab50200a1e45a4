/*
 * Shows a course resource as swipeable question pages, each with text, an optional image and an
 * optional audio clip, and then runs the same gold and homework flow as the video screen. The
 * pager adapter builds each page and records a QuestionHolder for every page that has audio.
 * Selecting such a page, or building page 0 for the first time, makes its holder current and plays
 * its clip through AudioPlayer. Player callbacks and a 300 ms polling timer update the current
 * holder's button, seek bar and time label. The next button appears on the last page and leads to
 * request 198 or 239, the finish event, or the study guide.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.event.CourseFinishedEvent;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.util.Timer;
import java.util.TimerTask;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;

public class WatchQueActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, RequestCallback {

	/**
	 * Holds the injected views of one inflated page; rootView is the object the adapter adds to
	 * the pager and returns as that page's key.
	 */
	static class QuestionHolder {
		@ViewInject(R.id.tv_ques_title)
		TextView titleView;

		@ViewInject(R.id.tv_ques_content)
		TextView contentView;

		@ViewInject(R.id.ll_seekBar)
		LinearLayout audioLayout;

		@ViewInject(R.id.sdv_question_img)
		SimpleDraweeView imageView;

		@ViewInject(R.id.iv_playerState)
		ImageView playButton;

		@ViewInject(R.id.tv_playerTime)
		TextView timeView;

		@ViewInject(R.id.seekBar)
		SeekBar seekBar;

		View rootView;

		public QuestionHolder(View view)
		{
			ViewUtils.inject(this, view);
			rootView = view;
		}
	}

	@ViewInject(R.id.tv_back)
	TextView backButton;

	@ViewInject(R.id.tv_title)
	TextView titleView;

	@ViewInject(R.id.rl_title)
	RelativeLayout titleBar;

	@ViewInject(R.id.vp_ques)
	ViewPager questionPager;

	@ViewInject(R.id.indicator)
	CirclePageIndicator pageIndicator;

	@ViewInject(R.id.btn_next)
	Button nextButton;

	private CourseResourceEntity resource;

	/**
	 * Indexed by page position. Only pages with audio get an entry, so the others stay null.
	 * instantiateItem writes into this array, so it must be allocated before the pager builds its
	 * pages.
	 */
	private QuestionHolder[] holders;

	/**
	 * Holder of the page whose clip is loaded; every player callback and the progress timer write
	 * to its views.
	 */
	private QuestionHolder currentHolder;

	private AudioPlayer audioPlayer;

	private MediaPlayerManager.PlayerListener playerListener;

	private MediaPlayerManager.PlaybackListener completionListener;

	private Timer progressTimer;

	private TimerTask progressTask;

	/**
	 * Page whose clip the play button restarts in playAudio.
	 */
	private int currentPosition;

	/**
	 * True while the user drags the seek bar. The timer then skips its updates so it does not pull
	 * the thumb back.
	 */
	private boolean seeking = false;

	/**
	 * Makes page 0 start its audio only the first time it is built, not again if the page is
	 * recreated.
	 */
	private boolean firstPage = true;

	public static void start(Activity from, CourseResourceEntity resource)
	{
		Intent intent = new Intent(from, WatchQueActivity.class);
		intent.putExtra("RESOURCE", resource);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_ques_activity);
		ViewUtils.inject(this);
		bindListeners();
		loadData();
	}

	@Override
	public void bindListeners()
	{
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void loadData()
	{
		resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
		// Empty content closes the screen, because the adapter, indexes and button logic below
		// assume at least one question.
		if (resource == null || resource.content == null || resource.content.size() == 0) {
			finish();
			return;
		}

		titleView.setText(resource.title);

		questionPager.setAdapter(new QuestionPagerAdapter());

		questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// The next button is shown once the last page is reached and is never hidden
				// again.
				if (position == resource.content.size() - 1)
					nextButton.setVisibility(View.VISIBLE);
				// A page without audio leaves currentHolder and currentPosition pointing at the
				// previous audio page.
				if (!TextUtils.isEmpty(resource.content.get(position).audio_url)) {
					currentHolder = holders[position];
					currentHolder.seekBar.setOnSeekBarChangeListener(WatchQueActivity.this);
					currentPosition = position;
					playAudio(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// The clip stops as soon as a drag begins, so audio from the old page does not
				// keep playing under the new one.
				if (state == ViewPager.SCROLL_STATE_DRAGGING && audioPlayer != null) {
					audioPlayer.stop();
				}
			}
		});

		pageIndicator.setViewPager(questionPager);

		questionPager.setCurrentItem(0);
		// Keeping as many pages alive as there are questions means pages are not destroyed while
		// their holders are still in use.
		questionPager.setOffscreenPageLimit(resource.content.size());

		// With a single page, onPageSelected never fires for the last page, so the button has to
		// be shown here.
		if (resource.content.size() == 1)
			nextButton.setVisibility(View.VISIBLE);

		holders = new QuestionHolder[resource.content.size()];
		setupPlayer();
	}

	private void setupPlayer()
	{
		audioPlayer = AudioPlayer.getInstance();
		playerListener = new MediaPlayerManager.PlayerListener() {
			@Override
			public void onPrepare()
			{
				if (currentHolder != null)
					currentHolder.playButton.setImageResource(playIcon);
			}

			@Override
			public void onStart()
			{
				if (currentHolder != null) {
					LogUtil.debug("total:" + audioPlayer.getDuration());
					// The bar's maximum is the duration in milliseconds, the same unit as
					// getCurrentPosition, so bar progress maps directly onto player positions.
					currentHolder.seekBar.setMax(audioPlayer.getDuration());
					currentHolder.playButton.setImageResource(pauseIcon);
					startProgressTimer();
				}
			}

			@Override
			public void onPause()
			{
				if (currentHolder != null) {
					currentHolder.playButton.setImageResource(playIcon);
				}
			}

			@Override
			public void onStop()
			{
				if (currentHolder != null) {
					currentHolder.playButton.setImageResource(playIcon);
					currentHolder.timeView.setText("0:00/0:00");
					currentHolder.seekBar.setProgress(0);
					// After a stop, the player is reset and the current page's controls return to
					// zero.
					audioPlayer.reset();
				}
			}
		};
		// Passed with every play call; it clears the current page's bar and time label when the
		// clip ends and resets the player.
		completionListener = new MediaPlayerManager.PlaybackListener() {
			@Override
			public void onComplete()
			{
				currentHolder.timeView.setText("0:00/0:00");
				currentHolder.seekBar.setProgress(0);
				audioPlayer.reset();
			}
		};
		audioPlayer.setPlayerListener(playerListener);
	}

	private void playAudio(int position)
	{
		// The listener is set again before each play, so the callbacks keep targeting this
		// screen's holders.
		audioPlayer.setPlayerListener(playerListener);
		audioPlayer.play(resource.content.get(position).audio_url, completionListener, 0);
		currentHolder.playButton.setOnClickListener(this);
	}

	private void startProgressTimer()
	{
		// The task captures its own timer in a final local, so it cancels the right timer even
		// after a later onStart has replaced progressTimer.
		final Timer timer = new Timer();
		progressTimer = timer;
		progressTask = new TimerTask() {

			@Override
			public void run()
			{
				// The timer stops itself once playback is no longer running; the next onStart
				// creates a new one.
				if (!audioPlayer.isPlaying()) {
					timer.cancel();
				} else {
					// TimerTask runs on a background thread, so view updates are posted to the
					// handler.
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							if (currentHolder != null) {
								String timeText = formatTime(audioPlayer.getCurrentPosition()) + "/"
										+ formatTime(audioPlayer.getDuration());
								if (!seeking) {
									currentHolder.seekBar.setProgress(audioPlayer.getCurrentPosition());
									currentHolder.timeView.setText(timeText);
								}
							}
						}
					});
				}
			}
		};
		// The first tick runs immediately, then one runs every 300 ms.
		progressTimer.schedule(progressTask, 0, 300);
	}

	/**
	 * Converts milliseconds to minutes and zero-padded seconds. For example, 65000 gives 65 s,
	 * which is 1 minute and 5 seconds, and becomes "1:05"; 600000 becomes "10:00".
	 */
	public static String formatTime(int position)
	{
		if (position / 1000 % 60 < 10)
			return position / 1000 / 60 + ":0" + position / 1000 % 60;
		else
			return position / 1000 / 60 + ":" + position / 1000 % 60;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_next:
				// Same branching as the video screen: a gold request while gold is uncollected,
				// then homework submission with a score of 10000, a finish event, or the study
				// guide.
				if (nextButton.getVisibility() == View.VISIBLE && resource.get_gold != resource.gold) {
					executeRequest(RequestFactory.createRequest(198, resource.module_id, 10000, 4, resource.index), this);
				} else {
					if (resource.homework_id != 0) {
						if (resource.score == -1) {
							resource.score = 10000;
							executeRequest(RequestFactory.createRequest(239, resource), this);
						} else {
							resource.score = 10000;
							de.greenrobot.event.EventBus.getDefault().post(new CourseFinishedEvent(resource));
						}
					} else {
						goToStudyGuide(resource.get_gold);
					}
				}
				break;
			// Pauses while playing. It resumes only from the paused state; a finished clip or any
			// other state replays the current page's clip from the start.
			case R.id.iv_playerState:
				if (audioPlayer.isPlaying()) {
					audioPlayer.pause();
				} else {
					if (audioPlayer.getState() == MediaPlayerManager.MediaState.MEDIA_FINISHED)
						playAudio(currentPosition);
					else if (audioPlayer.getState() == MediaPlayerManager.MediaState.MEDIA_PAUSED)
						audioPlayer.resume();
					else
						playAudio(currentPosition);
				}
				break;
		}
	}

	private void goToStudyGuide(int get_gold)
	{
		// A value of -1 leaves the stored get_gold unchanged before the study guide opens.
		if (get_gold != -1)
			resource.get_gold = get_gold;
		StudyGuideActivity.start(this, resource, false);
		finish();
	}

	@Override
	public void onRequestSuccess(Request request, Response response)
	{
		hideLoadingDialog();
		switch (request.getType()) {
			case 198:
				if (response.isSuccess())
					goToStudyGuide(((CourseGoldEntity) response.getData()).gold);
				break;
			case 239:
				if (response.isSuccess()) {
					de.greenrobot.event.EventBus.getDefault().post(new CourseFinishedEvent(resource));
					finish();
				} else {
					toast(response.getMessage());
				}
				break;
		}
	}

	@Override
	public void onRequestFailed(Request request, String errorMsg)
	{
		hideLoadingDialog();
		switch (request.getType()) {
			case 198:
			case 239:
				toast("提交结果失败，请重试");
				break;
		}
	}

	private class QuestionPagerAdapter extends PagerAdapter {
		@Override
		public int getCount()
		{
			return resource.content.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.watch_ques_item, container, false);
			QuestionHolder holder = new QuestionHolder(view);
			holder.contentView.setText(resource.content.get(position).material_content);
			if (!TextUtils.isEmpty(resource.content.get(position).image_url)) {
				ImageUrlUtil.display(holder.imageView, ImageUrlUtil.parseUri(resource.content.get(position).image_url));
				holder.imageView.setVisibility(View.VISIBLE);
			} else
				holder.imageView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(resource.content.get(position).audio_url))
				holder.audioLayout.setVisibility(View.GONE);
			else {
				holder.audioLayout.setVisibility(View.VISIBLE);
				// Only audio pages are recorded, so holders[position] is non-null whenever
				// onPageSelected reads it for a page with audio.
				holders[position] = holder;
				// the first page gets no onPageSelected call, so start its audio here
				if (firstPage && position == 0) {
					firstPage = false;
					currentHolder = holder;
					currentHolder.seekBar.setOnSeekBarChangeListener(WatchQueActivity.this);
					currentPosition = 0;
					playAudio(0);
				}
			}

			container.addView(holder.rootView);
			return holder.rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the page's root view, which is the key returned by instantiateItem.
			if (object instanceof View)
				container.removeView((View) object);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	/**
	 * Icon ids that the player callbacks swap on the current page's play button.
	 */
	private int pauseIcon = R.drawable.media_pause_green2;

	private int playIcon = R.drawable.media_start_green2;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Bar progress is in the same millisecond unit as the player, so it is passed straight to
		// seekTo.
		audioPlayer.seekTo(seekBar.getProgress());
		// keep the timer from overwriting the bar until the seek has settled
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				seeking = false;
			}
		}, 200);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (audioPlayer != null) {
			// The audio player is released when the screen is destroyed.
			audioPlayer.release();
		}
	}
}
