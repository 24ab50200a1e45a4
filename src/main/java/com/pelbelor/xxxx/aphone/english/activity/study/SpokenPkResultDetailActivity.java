/*
 * Shows a spoken-lesson result, either a PK result or a plain one, from a LessonPKResultEntity
 * passed in the Intent. The screen has a header with the total score and stars, then one list row
 * per English sentence with its Chinese text, sentence score and per-word colouring. Tapping a row
 * plays that sentence's recording through the shared AudioPlayer, and a playback listener drives
 * the row's progress bar from a thread that polls every 50 ms. The share button first requests
 * share content (type 27), and onRequestSuccess passes the first returned entity to ShareHelper
 * with a callback that grants an award. onCreate must call initComponentValue before
 * initComponentEvent, because the header and the share callback read pkResult.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.ColorTheme;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.ShareContentBuilder;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

public class SpokenPkResultDetailActivity extends StatisticsBaseActivity implements RequestCallback
{
	@ViewInject(R.id.tv_back)
	private TextView backButton;

	@ViewInject(R.id.tv_title)
	private TextView titleView;

	@ViewInject(R.id.tv_header_score)
	private TextView scoreView;

	@ViewInject(R.id.rb_speaking_stars)
	private RatingBar ratingBar;

	@ViewInject(R.id.tv_share)
	private TextView shareButton;

	@ViewInject(R.id.lv_results)
	private ListView resultList;

	private AudioPlayer audioPlayer;

	private Thread progressThread;
	private MediaPlayerController.PlaybackListener playbackListener;

	private ShareResultListener shareCallback;


	private LessonPKResultEntity pkResult;

	/**
	 * Index of the row whose audio is playing, or -1 when none is playing; bindItem uses it to
	 * pick the one row whose progress bar stays visible.
	 */
	private int currentIndex = -1;
	/**
	 * Progress bar of the row being played; set on tap and again in bindItem, and read by the
	 * playback listener and the polling thread.
	 */
	private ProgressBar progressBar = null;

	private static final String pkResultKey = "pk_result";
	private static final String isPkResultKey = "is_pk_result";

	/**
	 * pkResult travels as a Serializable extra. isPkResult picks the title, the share request's
	 * second argument and the award type.
	 */
	public static void start (Context context, LessonPKResultEntity pkResult, boolean isPkResult)
	{
		Intent intent = new Intent(context, SpokenPkResultDetailActivity.class);

		intent.putExtra(pkResultKey, pkResult);
		intent.putExtra(isPkResultKey, isPkResult);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spoken_em_result_acticity);

		ViewUtils.inject(this);

		initComponentValue();
		initComponentEvent();
	}

	@Override
	public void initComponentValue()
	{
		// The title is overridden only for PK results; otherwise the layout's own text stays.
		if (getIntent().getBooleanExtra(isPkResultKey, false))
			titleView.setText("PK结果");

		pkResult = (LessonPKResultEntity) getIntent().getSerializableExtra(pkResultKey);
	}

	@Override
	public void initComponentEvent()
	{
		// initHeader reads pkResult, and it runs before setAdapter, so the header is added before
		// the adapter is set, which older ListView versions require.
		initHeader();

		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		resultList.setAdapter(new ResultAdapter());
		resultList.setOnItemClickListener(new ResultItemClickListener());

		audioPlayer = AudioPlayer.getInstance();
		playbackListener = new MediaPlayerController.PlaybackListener()
		{
			@Override public void onComplete()
			{
				// Setting currentIndex back to -1 makes later binds hide the bar on every row.
				// Interrupting the thread makes its sleep throw, so it zeroes the bar and exits.
				progressBar.setVisibility(View.INVISIBLE);
				if (progressThread != null) { progressThread.interrupt(); }
				progressBar.setProgress(0);
				currentIndex = -1;
			}

			@Override public void onStart()
			{
				// The maximum is the clip duration, so the player position maps directly onto
				// progress. For example, duration 4000 and position 1000 give a quarter-full bar.
				progressBar.setMax(audioPlayer.getDuration());
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);

				// updates the progress bar every 50 ms while playing
				progressThread = new Thread(){
					@Override
					public void run()
					{
						// The loop also ends by itself once the player stops playing, without any
						// interrupt.
						while (audioPlayer.isPlaying() && progressBar != null)
						{
							progressBar.setProgress(audioPlayer.getCurrentPosition());
							try
							{
								Thread.sleep(50);
							}
							catch (InterruptedException e)
							{
								if (progressBar != null)
								{
									progressBar.setProgress(0);
								}
								e.printStackTrace();
								break;
							}
						}

					}
				};

				progressThread.start();
			}

			@Override public void onBuffering()
			{
			}

			@Override public void onError()
			{
				if (progressThread != null) { progressThread.interrupt(); }
				progressBar.setProgress(0);
				progressBar.setVisibility(View.INVISIBLE);
				currentIndex = -1;
			}
		};

		// The lesson id and a page label go to the base listener. After its handling, the award
		// type follows the PK flag, with both amounts set to zero.
		shareCallback = new ShareResultListener(String.valueOf(pkResult.lesson_id), "PK成绩单页")
		{

			@Override
			public void onResult (com.umeng.socialize.bean.SHARE_MEDIA share_media)
			{
				super.onResult(share_media);
				if (getIntent().getBooleanExtra(isPkResultKey, false))
					AwardHelper.awardAction(AwardHelper.AwardType.PK_SHARE, 0, 0);
				else
					AwardHelper.awardAction(AwardHelper.AwardType.RESULT_SHARE, 0, 0);
			}
		};
	}

	private void initHeader()
	{
		// The header is inflated on its own, so the second inject binds this activity's header
		// fields (rating bar, score and share button) from that view.
		View headerView = View.inflate(this, R.layout.spoken_em_result_header, null);
		// inject the header's views into this activity
		ViewUtils.inject(this, headerView);

		// total_score is divided by 100f for the stars but divided as an integer for the text, so
		// 8750 rates as 87.5 while the text shows "87". Sharing is offered only when at least one
		// star is earned.
		ratingBar.setRating(ScoreUtil.getStars(pkResult.total_score / 100f, ScoreUtil.ScoreType.Emigrated));
		if (ratingBar.getRating() >= 1)
			shareButton.setVisibility(View.VISIBLE);
		else
			shareButton.setVisibility(View.GONE);

		//显示成绩
		scoreView.setText(String.valueOf(pkResult.total_score / 100));
		resultList.addHeaderView(headerView);
	}

	@Override public void onPause()
	{
		// Playback stops whenever the screen is left. onDestroy then releases the player.
		audioPlayer.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		audioPlayer.release();
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick (View v)
	{
		switch (v.getId())
		{
			case R.id.tv_back:
				finish();
				break;

			case R.id.tv_share:
				if (getIntent().getBooleanExtra(isPkResultKey, false))
				{
					// For PK results, if_win 1 sends 38, 0 sends 39 and any other value sends 40;
					// plain results send 34. onRequestSuccess matches these same numbers against
					// the returned entity's type.
					if (pkResult.if_win == 1)
						executeLoadingCanStop(RequestFactory.create(27, 38), this);

					else if (pkResult.if_win == 0)
						executeLoadingCanStop(RequestFactory.create(27, 39), this);

					else
						executeLoadingCanStop(RequestFactory.create(27, 40), this);
				}
				else
				{
					executeLoadingCanStop(RequestFactory.create(27, 34), this);
				}
				break;

			default:
				break;
		}

		// Tracking runs after the switch for every click, including unhandled ids.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onRequestSuccess (Request request, Response response)
	{
		switch (request.getType())
		{
			case 27:
				hideLoadingDialog();

				// Only the first entity is used. Type 34 builds lesson-result content and 38 to 40
				// build PK content. Any other type returns without sharing and without the toast,
				// which appears only for a null or empty list.
				List<SocializeShareEntity> shareList = (List<SocializeShareEntity>) response.getData();
				if (shareList != null && !shareList.isEmpty())
				{
					SocializeShareEntity shareEntity = shareList.get(0);
					switch (shareEntity.type)
					{
						case 34:
							ShareHelper.share(ShareContentBuilder.buildLessonResultContent(shareEntity, pkResult.pk_id, pkResult.lesson_title), this, shareCallback);
							break;

						case 38:
						case 39:
						case 40:
							ShareHelper.share(ShareContentBuilder.buildPkResultContent(shareEntity, pkResult.pk_id, pkResult.lesson_title), this, shareCallback);
							break;

						default:
							break;
					}
					return;
				}

				toast("分享内容获取失败，请重试");
				break;

			default:
				break;
		}
	}

	@Override
	public void onRequestFailed (Request request, String msg)
	{
		// A failed share request only closes the loading dialog and shows no message.
		hideLoadingDialog();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so that it receives replies from the platform
		// screens it opened.
		UMShareAPI.get(this). onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Rows follow en_text. ch_text, sentence_score, word_score and audio_url may be shorter, so
	 * each of them is read only after a length check.
	 */
	private class ResultAdapter extends BaseAdapter
	{
		@Override
		public Object getItem(int position)
		{
			return getSentence(position);
		}

		@Override
		public int getCount()
		{
			// A null en_text gives no rows, leaving only the header.
			return pkResult.en_text != null ? pkResult.en_text.length : 0;
		}

		public String getSentence(int position)
		{
			return pkResult.en_text[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ResultItemHolder itemHolder;
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.spoken_em_result_item, parent, false);
				itemHolder = new ResultItemHolder();
				ViewUtils.inject(itemHolder, convertView);
				// The original English colours are captured once per inflated view, so a recycled
				// row that was turned red can get them back when it shows a scored sentence.
				itemHolder.defaultEnglishColors = itemHolder.englishView.getTextColors();
				convertView.setTag(itemHolder);
			}
			else
			{
				itemHolder = (ResultItemHolder) convertView.getTag();
			}

			bindItem(position, itemHolder);
			return convertView;
		}

		private void bindItem(int position, ResultItemHolder itemHolder)
		{
			if (pkResult.ch_text.length > position)
				itemHolder.chineseView.setText(pkResult.ch_text[position].trim());
			else
				itemHolder.chineseView.setText("");
			itemHolder.englishView.setText(pkResult.en_text[position].trim());
			// A sentence counts as scored only when a score exists and is above zero. Otherwise
			// the text turns red and the face icon replaces the number.
			if (pkResult.sentence_score.length > position
					&& pkResult.sentence_score[position] > 0)
			{
				itemHolder.englishView.setTextColor(itemHolder.defaultEnglishColors);
				itemHolder.resultView.setVisibility(View.VISIBLE);
				// Word colouring replaces the plain text set just above whenever word scores exist
				// for this row.
				if (pkResult.word_score.size() > position)
					applyWordColors(position, pkResult.word_score.get(position), itemHolder);
				// The cast drops any fractional part of the score before it is shown.
				showSentenceScore((int) pkResult.sentence_score[position], itemHolder);
			}
			else
			{
				itemHolder.englishView.setTextColor(ColorTheme.TextColor.RED.color);
				showSentenceScore(0, itemHolder);
				itemHolder.resultView.setText("");
				itemHolder.resultView.setBackgroundResource(R.drawable.practice_side_face);
			}

			// Recycled views may still carry another row's progress, so every bind resets the bar.
			// The row matching currentIndex takes progressBar back, so the listener keeps updating
			// the visible view after scrolling.
			itemHolder.playView.setProgress(0);
			if (position != currentIndex)
			{
				itemHolder.playView.setProgress(0);
				itemHolder.playView.setVisibility(View.INVISIBLE);
			}
			else
			{
				progressBar = itemHolder.playView;
				itemHolder.playView.setVisibility(View.VISIBLE);
			}
		}

		private void showSentenceScore(int sentenceScore, ResultItemHolder itemHolder)
		{
			// The number is shown only when the score earns at least one PracticeSentence star;
			// otherwise the face icon is shown.
			if (ScoreUtil.getStars(sentenceScore, ScoreUtil.ScoreType.PracticeSentence) > 0)
			{
				itemHolder.resultView.setText(String.valueOf(sentenceScore));
				itemHolder.resultView.setBackgroundResource(R.drawable.practice_score_icon);
			}
			else
			{
				itemHolder.resultView.setText("");
				itemHolder.resultView.setBackgroundResource(R.drawable.practice_side_face);
			}
		}

		private void applyWordColors(int position, final float[] wordScores, final ResultItemHolder holder)
		{
			// Runs of spaces are collapsed so that the split gives one entry per word, matched by
			// index to wordScores. A word without a score counts as 0.
			String[] words = pkResult.en_text[position].replaceAll("[ ]+", " ").split(" ");
			StringBuilder words$Builder = new StringBuilder();

			for (int i = 0; i < words.length; i++)
			{
				float wordScore = 0f;
				if (wordScores.length > i)
					wordScore = wordScores[i];
				// Level 2 gets green, level 0 gets red and any other level gets dark grey. Each
				// word is wrapped in its own font tag and followed by a space.
				if (ScoreUtil.getLevel(wordScore, ScoreUtil.ScoreType.PracticeWord) == 2)
				{   //优秀词汇
					words$Builder.append("<font color='#00C205'>");
				}
				else if (ScoreUtil.getLevel(wordScore, ScoreUtil.ScoreType.PracticeWord) == 0)
				{   //可以优化
					words$Builder.append("<font color='#E60013'>");
				}
				else
				{
					words$Builder.append("<font color='#3C3C3C'>");
				}
				words$Builder.append(words[i]);
				words$Builder.append("</font> ");
			}
			holder.englishView.setText(Html.fromHtml(words$Builder.toString()));
		}

	}

	/**
	 * The holder's fields are bound by ViewUtils.inject in getView and are kept as the row view's
	 * tag.
	 */
	public class ResultItemHolder
	{
		@ViewInject(R.id.tv_english)
		TextView englishView;
		@ViewInject(R.id.tv_chinese)
		TextView chineseView;
		@ViewInject(R.id.tv_result)
		TextView resultView;
		@ViewInject(R.id.pb_play)
		ProgressBar playView;
		ColorStateList defaultEnglishColors;
	}

	private class ResultItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		@SensorsDataInstrumented
		public void onItemClick (AdapterView<?> parent, View view, final int position, long id)
		{
			// Position 0 is the header, so it is only tracked.
			if (position == 0)
			{
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				return;
			}
			// Any current clip is stopped before a new row is set up.
			audioPlayer.stop();

			// the list header takes position 0
			final int index = position - 1;
			progressBar = ((ResultItemHolder) view.getTag()).playView;
			progressBar.setProgress(0);
			audioPlayer.setPlaybackListener(playbackListener); //切换监听

			// currentIndex changes and playback starts only when this task runs, 100 ms later. A
			// row with no URL, or an empty one, plays nothing, though its bar has been reset and
			// currentIndex still moves to it.
			new Handler().postDelayed(new Runnable()
			{
				@Override public void run()
				{
					currentIndex = index;
					if (pkResult.audio_url.length > currentIndex
							&& !CommonUtils.isEmpty((Object) pkResult.audio_url[currentIndex]))
					{

						int scoreValue = 0;
						// The third play argument comes from audio_span_times, or is 0 when that
						// array is missing or too short.
						if (pkResult.audio_span_times != null
								&& pkResult.audio_span_times.length > currentIndex)
							scoreValue = pkResult.audio_span_times[currentIndex];

						audioPlayer.play(pkResult.audio_url[currentIndex], null, scoreValue);
					}
				}
			}, 100);

			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	}
}
