/*
 * Shows a list of spoken-practice sentences with their English text, Chinese text and a score
 * taken from each sentence's last evaluation JSON. Tapping a row replays that sentence's
 * recording. start packs the title and list into the Intent, and onCreate reads them back and
 * parses the scores before building the RecyclerView adapter and attaching the shared AudioPlayer
 * listener. The playingAnimation field is shared by row taps and the playback listener: a tap
 * stops current playback, stores the tapped row's icon animation, and the listener runs it from
 * play start until completion or stop.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;

/**
 * 口语训练结果评分展示，支持查看录音
 * 
 */
public class SentenceDetailActivity extends BaseActivity  {

	private static String entityKey = "key_entity";
	private static String titleKey = "key_title";
	@ViewInject(R.id.rv_content)
	RecyclerView contentView;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.tv_back)
	TextView backView;
	private String title;
	private List<LessonSentenceEntity> sentences;
	private SentenceAdapter adapter;
	private AudioPlayer audioPlayer;
	private AnimationDrawable playingAnimation;

	/**
	 * Every callback checks playingAnimation first, because stopAnimation nulls it and a callback
	 * may arrive after the animation was already reset by a tap.
	 */
	private MediaPlayerController.PlaybackListener playListener = new MediaPlayerController.PlaybackListener() {

		@Override
		public void onPlayComplete() {
			if (playingAnimation != null) {
				stopAnimation();
			}
		}

		@Override
		public void onPlayStart() {
			if (playingAnimation != null) {
				playingAnimation.start();
			}
		}

		@Override
		public void onPlayPrepare() {

		}

		@Override
		public void onPlayStop() {
			if (playingAnimation != null) {
				stopAnimation();
			}
		}
	};

	/**
	 * 
	 * @param context
	 * @param title
	 *            句子分组标题
	 * @param entities
	 *            句子列表信息
	 */
	public static void start(Context context, String title,
							 List<LessonSentenceEntity> entities) {
		Intent startIntent = new Intent(context, SentenceDetailActivity.class);
		// The list must really be an ArrayList, or this cast throws ClassCastException; it is
		// passed as a Serializable extra and read back with getSerializableExtra.
		startIntent.putExtra(entityKey, (ArrayList<LessonSentenceEntity>) entities);
		startIntent.putExtra(titleKey, title);
		context.startActivity(startIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence_detail);
		ViewUtils.inject(this);
		// Values must be read before events are wired, because computeScores and the adapter both
		// use the sentences list filled here.
		initComponentValue();
		initComponentEvent();
	}

	@Override
	public void onPause() {
		super.onPause();
		// audioPlayer is only assigned in initComponentEvent, so these lifecycle calls rely on
		// onCreate having completed.
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
		// Detaches this activity's listener from the player obtained through getInstance so later
		// playback does not call back into a destroyed screen.
		audioPlayer.setPlaybackListener(null);
	}

	@Override
	public void initComponentEvent() {
		computeScores();
		adapter = new SentenceAdapter();
		contentView.setLayoutManager(new LinearLayoutManager(this));
		contentView.setAdapter(adapter);
		audioPlayer = AudioPlayer.getInstance();
		audioPlayer.setPlaybackListener(playListener);
		backView.setOnClickListener(this);
	}

	/**
	 * Stores in each sentence's parseScore the "score" of the first entry of the "lines" array;
	 * for example {"lines":[{"score":85}]} gives 85. A null list does nothing, empty JSON strings
	 * are skipped, and any JSONException (no "lines", empty array, non-numeric score) is printed
	 * and leaves that sentence's parseScore unchanged.
	 */
	private void computeScores() {
		if (sentences != null) {
			for (int index = 0; index < sentences.size(); index++) {
				String yunJson = sentences.get(index).last_yun_json;
				if (!TextUtils.isEmpty(yunJson)) {
					try {
						JSONObject json = new JSONObject(yunJson);
						JSONArray jsonArray = json.getJSONArray("lines");
						if (jsonArray != null) {
							JSONObject lineobj = jsonArray.getJSONObject(0);
							sentences.get(index).parseScore = lineobj
									.getInt("score");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void initComponentValue() {
		title = getIntent().getStringExtra(titleKey);
		sentences = (List<LessonSentenceEntity>) getIntent().getSerializableExtra(entityKey);
		titleView.setText(title);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	/**
	 * Resetting to frame 0 puts the speaker icon back on its idle frame. Nulling the field makes
	 * later listener callbacks ignore it.
	 */
	private void stopAnimation() {
		playingAnimation.stop();
		playingAnimation.selectDrawable(0);
		playingAnimation = null;
	}

	/**
	 * An empty URL plays nothing and leaves playingAnimation unset. The listener is set again
	 * before each play because the player comes from getInstance. The animation only starts when
	 * onPlayStart fires.
	 */
	private void playAudio(ImageView playView, String audioUrl) {
		if (!TextUtils.isEmpty(audioUrl)) {
			playingAnimation = (AnimationDrawable) playView.getDrawable();
			audioPlayer.setPlaybackListener(playListener);
			audioPlayer.play(audioUrl, null, 0);
		}
	}

	class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.SentenceViewHolder> {

		@Override
		public void onBindViewHolder(SentenceViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		@Override
		public SentenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public SentenceViewHolder createHolder(ViewGroup parent, int viewType) {
			return new SentenceViewHolder(LayoutInflater.from(SentenceDetailActivity.this)
					.inflate(R.layout.item_practice_oral_score, parent, false));
		}

		public void bindHolder(SentenceViewHolder holder, int position) {
			holder.englishView.setText(sentences.get(position).english_text);
			holder.chineseView.setText(sentences.get(position).chinese_text);
			// Appending "" turns the int score into text, since setText with an int would be
			// treated as a resource id.
			holder.scoreView.setText(sentences.get(position).parseScore + "");
		}

		@Override
		public int getItemCount() {
			return sentences == null ? 0 : sentences.size();
		}

		class SentenceViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			private TextView englishView;
			private TextView chineseView;
			private TextView scoreView;
			private ImageView audioView;

			public SentenceViewHolder(View itemView) {
				super(itemView);
				englishView = (TextView) itemView.findViewById(R.id.tv_english);
				chineseView = (TextView) itemView.findViewById(R.id.tv_chinese);
				scoreView = (TextView) itemView.findViewById(R.id.tv_score);
				audioView = (ImageView) itemView.findViewById(R.id.iv_play_audio);
				// The whole row is clickable, not just the play icon, so onClick finds the icon
				// inside the tapped row.
				itemView.setOnClickListener(this);
			}

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				ImageView playView = (ImageView) view.findViewById(R.id.iv_play_audio);
				LessonSentenceEntity entity = sentences.get(getAdapterPosition());
				if (entity != null) {
					// Stopping the old playback and resetting the old row's animation must happen
					// before playAudio overwrites playingAnimation. Otherwise the previous icon
					// would keep animating with nothing left to stop it.
					if (audioPlayer.isPlaying()) {
						audioPlayer.stop();
					}

					if (playingAnimation != null) {
						stopAnimation();
					}

					playAudio(playView, entity.last_audio_url);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		}
	}

}
