/*
 * Shows one vocabulary word (image, English text, Chinese meaning, phonetic line, example
 * sentences) and plays word or sentence audio on tap. The ReciteWordEntity comes from the
 * "argument_0" argument, and the view is inflated and bound once, then reused. Playback goes
 * through the shared AudioPlayer singleton and one PlaybackListener, which starts and resets
 * whatever AnimationDrawable is stored in currentAudioAnim. currentAudioAnim and lastPlayedUrl are
 * static, so all instances share one playing state: starting audio in one page replaces the
 * animation target and URL of another.
 */
package com.pelbelor.xxxx.aphone.english.fragment.outward;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.statistics.Statistics;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseFragment;
import zhl.common.utils.CommonUtils;

/**
 * 功能描述：对外词汇列表项
 */
public class OutwardWordsFragment extends BaseFragment
{
	/**
	 * Speaker-icon animation for the audio now playing. It is set just before play and cleared by
	 * the listener when playback completes or stops.
	 */
	public static AnimationDrawable currentAudioAnim;
	@ViewInject(R.id.sdv_word_image)
	private SimpleDraweeView wordImage;
	@ViewInject(R.id.tv_word_eng)
	private TextView engText;
	@ViewInject(R.id.tv_word_ch)
	private TextView chineseText;
	@ViewInject(R.id.tv_word_info)
	private TextView phoneticText;  //音标
	@ViewInject(R.id.ll_sentences)
	private LinearLayout sentenceContainer;

	private ReciteWordEntity entity;
	private View rootView;
	/**
	 * URL of the last audio started by any instance; a tap compares against it to decide whether
	 * to restart playback.
	 */
	private static String lastPlayedUrl;
	private static AudioPlayer audioPlayer = AudioPlayer.getInstance();
	private SentenceClickListener sentenceClickListener;


	public static OutwardWordsFragment newInstance(ReciteWordEntity entity)
	{
		OutwardWordsFragment fragment = new OutwardWordsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("argument_0", entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		entity = (ReciteWordEntity) this.getArguments().getSerializable("argument_0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without an entity argument nothing is inflated and null is returned. Otherwise the view
		// is created once, and later calls detach it from its old parent for reuse.
		if (rootView == null)
		{
			if (entity != null)
			{
				rootView = inflater.inflate(R.layout.ow_words_item, container, false);
				ViewUtils.inject(this, rootView);
				initViews();
				bindData();
			}
		}
		else
		{
			if (rootView.getParent() != null)
			{
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void initViews()
	{
		engText.setOnClickListener(this);
		sentenceClickListener = new SentenceClickListener();
	}

	/**
	 * Start runs currentAudioAnim. Complete and stop both halt it, rewind it to frame 0 and clear
	 * the static reference, so a later event cannot touch a stale drawable.
	 */
	private MediaPlayerController.PlaybackListener playerListener = new MediaPlayerController.PlaybackListener()
	{

		@Override
		public void onPlayPause()
		{
		}

		@Override
		public void onPlayStart()
		{
			if (OutwardWordsFragment.currentAudioAnim != null)
			{
				OutwardWordsFragment.currentAudioAnim.start();
			}
		}

		@Override
		public void onPlayComplete()
		{
			if (OutwardWordsFragment.currentAudioAnim != null)
			{
				OutwardWordsFragment.currentAudioAnim.stop();
				OutwardWordsFragment.currentAudioAnim.selectDrawable(0);
				OutwardWordsFragment.currentAudioAnim = null;
			}
		}

		@Override
		public void onPlayStop()
		{
			if (OutwardWordsFragment.currentAudioAnim != null)
			{
				OutwardWordsFragment.currentAudioAnim.stop();
				OutwardWordsFragment.currentAudioAnim.selectDrawable(0);
				OutwardWordsFragment.currentAudioAnim = null;
			}
		}
	};

	@Override
	public void bindData()
	{
		wordImage.setAspectRatio(1.3333f);
		wordImage.setImageURI(Uri.parse(entity.image_url));
		engText.setText(entity.english_text);

		// Phrases of three or more space-separated parts get smaller text sizes; "in the morning"
		// splits into 3 parts.
		if (entity.english_text.split(" ").length >= 3)
		{
			engText.setTextSize(30);
			chineseText.setTextSize(20);
		}

		chineseText.setText(entity.chinese_text);

		// With a type name the line reads "| phonetic | type |", otherwise "| phonetic |". Without
		// a phonetic the view becomes INVISIBLE and keeps its layout space.
		if (entity.phonetic_en != null && !entity.phonetic_en.isEmpty())
		{
			if (CommonUtils.isEmpty((Object) entity.type_name))
			{
				phoneticText.setText(Html.fromHtml("<font color='#FF6C00'>&nbsp|&nbsp</font>" + entity.phonetic_en + "<font color='#FF6C00'>&nbsp|&nbsp</font>"));
			}
			else
			{
				phoneticText.setText(Html.fromHtml("<font color='#FF6C00'>&nbsp|&nbsp</font>" + entity.phonetic_en + "<font color='#FF6C00'>&nbsp|&nbsp</font>" + entity.type_name + "<font color='#FF6C00'>&nbsp|&nbsp</font>"));
			}
		}
		else
		{
			phoneticText.setVisibility(View.INVISIBLE);
		}

		audioPlayer.setListener(playerListener);
		chineseText.setText(entity.chinese_text);

		// Each sentence becomes a TextView appended to the container, with a 34dp speaker icon at
		// its start. Every row after the first gets a 10dp top margin. Its tag holds its index,
		// which SentenceClickListener uses to pick the matching audio URL.
		if (entity.sentence_text != null && entity.sentence_text.size() > 0)
		{
			for (int i = 0; i < entity.sentence_text.size(); i++)
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView tv = new TextView(this.getActivity());

				if (i != 0)
				{
					layoutParams.topMargin = CommonUtils.dpToPx(this.getActivity(), 10f);
				}
				tv.setLineSpacing(CommonUtils.dpToPx(this.getActivity(), 5f), 1f);
				tv.setLayoutParams(layoutParams);
				tv.setText(entity.sentence_text.get(i));
				Drawable drawableStart = getResources().getDrawable(R.drawable.homework_word_horn_small);
				drawableStart.setBounds(0, 0, CommonUtils.dpToPx(this.getActivity(), 34f), CommonUtils.dpToPx(this.getActivity(), 34f));
				tv.setCompoundDrawablePadding(CommonUtils.dpToPx(this.getActivity(), 10f));
				tv.setCompoundDrawables(drawableStart, null, null, null);
				sentenceContainer.addView(tv);
				tv.setTag(i);
				tv.setOnClickListener(sentenceClickListener);
				tv.setTextColor(getActivity().getResources().getColorStateList(R.color.text_style_black_to_orange));

				// The Chinese translation goes on a second line only when the translation list has
				// an entry at this index.
				if (entity.sentence_chinese_text != null && entity.sentence_chinese_text.size() > i)
				{
					tv.setText(tv.getText().toString() + "\n" + entity.sentence_chinese_text.get(i));
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_word_eng:
				Statistics.report(2, entity.id);
				playWordAudio();
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	private class SentenceClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if (v.getTag() != null)
			{
				int index = (Integer) v.getTag();

				// Plays only when an audio URL exists at this index and either nothing is playing
				// or the URL differs from lastPlayedUrl, so tapping the sentence already playing
				// does nothing. The start-side compound drawable set in bindData becomes the
				// animation target.
				if (entity.sentence_audio_url != null && index < entity.sentence_audio_url.size())
				{
					String url = entity.sentence_audio_url.get(index);

					if (!audioPlayer.isPlaying() || url != null && !url.equals(lastPlayedUrl))
					{
						audioPlayer.stop();
						audioPlayer.setListener(playerListener);
						OutwardWordsFragment.currentAudioAnim = (AnimationDrawable) ((TextView) v).getCompoundDrawables()[0];
						audioPlayer.play(url, null, 0);
						lastPlayedUrl = url;
						Statistics.report(3, entity.id);
					}
				}
			}
		}
	}

	/**
	 * The pager shows this page: its word is played.
	 */
	public void onSelected()
	{
		playWordAudio();
	}

	/**
	 * Follows the same rule as sentences: audio_url must be non-null, and playback starts when the
	 * player is idle or another URL was last started. The animation target is the end-side (index
	 * 2) compound drawable of the English text view.
	 */
	public void playWordAudio()
	{
		if (entity.audio_url != null && (!audioPlayer.isPlaying() || entity.audio_url != null && !entity.audio_url.equals(lastPlayedUrl)))
		{
			audioPlayer.stop();
			OutwardWordsFragment.currentAudioAnim = (AnimationDrawable) engText.getCompoundDrawables()[2];
			audioPlayer.setListener(this.playerListener);
			audioPlayer.play(entity.audio_url, null, 0);
			lastPlayedUrl = entity.audio_url;
			Statistics.report(2, entity.id);
		}
	}
}
