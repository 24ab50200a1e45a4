/*
 * Shows the result of one reading or recitation homework attempt and lets the user submit it, redo
 * it or leave. The `ReadTextEntity` and read count come in through the intent. `initData` checks
 * them before `showContent` animates the overall score and fills the per-sentence list. The list
 * adapter reads `readEntity.user_sentence_data` directly, so that check must pass first. Every way
 * out of the screen posts a `UserStateEvent` with its own code on the default EventBus and then
 * finishes.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.event.UserStateEvent;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.HighlightWordSpan;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.WordScoreColorizer;
import com.pelbelor.xxxx.aphone.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class LessonHomeworkSubmitActivity extends BaseActivity implements RequestCallback {

	public static final String EXTRA_ENTITY = "KEY_ENTITY";
	public static final String EXTRA_READ_COUNT = "KEY_READ_COUNT";
	@ViewInject(R.id.iv_back) private ImageView backButton;
	@ViewInject(R.id.tv_title) private TextView titleView;
	@ViewInject(R.id.lv_result) private ListView resultList;
	@ViewInject(R.id.rpb_score) private RoundProgressBar scoreBar;
	@ViewInject(R.id.tv_score_num) private TextView scoreNumView;
	@ViewInject(R.id.btn_submit) private Button submitButton;
	@ViewInject(R.id.btn_do_again) private Button againButton;
	@ViewInject(R.id.tv_tips) private TextView tipsView;

	/**
	 * `readCount` is the number of reads the user has just finished. `scoreCounter` is the value
	 * the score animation has reached so far.
	 */
	private int readCount, scoreCounter;
	private ReadTextEntity readEntity;
	private ConfirmDialog exitDialog;

	/**
	 * Each message raises the counter by one and sends the next message 10 ms later, until the
	 * counter passes `score / 100`. For a score of 8650 it counts up to 86 in about 860 ms, after
	 * the first 400 ms delay.
	 */
	Handler scoreHandler = new Handler()
	{
		public void handleMessage(final Message msg) {
			scoreCounter ++;
			// The counter is raised before this check, so the first value shown is 1. When `score
			// / 100` is 0 nothing is ever shown, and the views keep their layout defaults.
			if(scoreCounter <= readEntity.score / 100){
				scoreNumView.setText(String.valueOf(scoreCounter));
				scoreBar.setProgress(scoreCounter);
				scoreHandler.sendEmptyMessageDelayed(0, 10);
			}
		};
	};

	/**
	 * The entity goes in as a Serializable extra because `initData` reads it back with
	 * `getSerializableExtra`.
	 */
	public static void start(Context context,ReadTextEntity entity,int readCount){
		Intent starter = new Intent(context, LessonHomeworkSubmitActivity.class);
		starter.putExtra(EXTRA_ENTITY, entity);
		starter.putExtra(EXTRA_READ_COUNT, readCount);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_lesson_homework_submit);
		ViewUtils.inject(this);
		initData();
		bindListeners();
	}


	@Override
	public void initData() {
		if(getIntent() != null){
			// -1 marks a missing read count, and the check below rejects it.
			readCount = getIntent().getIntExtra(EXTRA_READ_COUNT, -1);
			readEntity = (ReadTextEntity)getIntent().getSerializableExtra(EXTRA_ENTITY);
			// Any missing piece, including an empty sentence list, ends the screen after a toast
			// and `UserStateEvent(0)`. `showContent` is then skipped, so the adapter never touches
			// null data.
			if(readEntity == null || readCount == -1 || readEntity.user_sentence_data == null || readEntity.user_sentence_data.isEmpty()){
				showToast("数据错误，请重试");
				EventBus.getDefault().post(new UserStateEvent(0));
				finish();
			}else{
				showContent();
			}
		}
	}

	private void showContent() {
		// A `read_type` of 1 picks the fluent-reading wording, and any other value picks the
		// recitation wording.
		titleView.setText(readEntity.read_type == 1 ? "熟读课文" : "课文背诵");
		tipsView.setText(readEntity.read_type == 1 ? "您已完成第" + String.valueOf(readCount) + "遍熟读课文" : "您已完成背诵");
		// The button reads "submit homework" only when this read is the last one required
		// (`readCount == read_count`). Both labels lead to the same `btn_submit` handler.
		submitButton.setText(readCount == readEntity.read_count ? "提交作业" : "继续");
		startScoreAnimation();
		setupResultList();
	}

	private void setupResultList() {
		ResultAdapter adapter = new ResultAdapter();
		resultList.setAdapter(adapter);
	}

	private void startScoreAnimation() {
		// With a maximum of 100, the bar's progress equals the displayed score.
		scoreBar.setMax(100);
		scoreHandler.sendEmptyMessageDelayed(0, 400);
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
	}

	private void showExitDialog() {
		// The dialog is built once and reused, so its message keeps the `read_type` wording from
		// the first time it is shown.
		if (exitDialog == null) {
			exitDialog = new ConfirmDialog(this);
			exitDialog.setCancelable(true);
			exitDialog.setMessage("退出将会清除本次" + (readEntity.read_type == 1 ? "熟读" : "背诵") + "课文的作业结果，是否确定退出？");
			exitDialog.setTitle("警告");
			exitDialog.setPositiveButton("退出", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming exit posts code 3 before finishing. Cancelling only closes the
					// dialog.
					EventBus.getDefault().post(new UserStateEvent(3));
					exitDialog.dismiss();
					finish();
				}
			});

			exitDialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
		}
		exitDialog.show();
	}

	/**
	 * The back key goes through the same exit confirmation as the on-screen back icon.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			showExitDialog();
			break;
		case R.id.btn_do_again:
			// Redo posts code 2 and finishes without sending anything.
			EventBus.getDefault().post(new UserStateEvent(2));
			finish();
			break;
		case R.id.btn_submit:
			// `executeWithLoading` shows a loading state, and `onResult` and `onError` both hide
			// it.
			executeWithLoading(RequestFactory.create(235, readEntity),this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(Request request, Response response) {
		hideLoading();
		if(response.isSuccess()){
			switch (request.getCode()) {
			case 235:
				EventBus.getDefault().post(new UserStateEvent(1));
				finish();
				break;
			default:
				break;
			}
		}else{
			showToast(response.getErrorMessage());
			if(response.getErrorCode() == 2){
				EventBus.getDefault().post(new UserStateEvent(4));
				finish();
			}
		}
	}

	@Override
	public void onError(Request request, String error) {
		hideLoading();
		showToast(error);
	}

	/**
	 * Rows map one-to-one onto `readEntity.user_sentence_data`, which the adapter reads in place
	 * without copying.
	 */
	private class ResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return readEntity.user_sentence_data.size();
		}

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		public LessonSentenceEntity getEntity(int position){
			return readEntity.user_sentence_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultItemHolder holder;
			// A row view is inflated and given a holder only once. Recycled views get their holder
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(LessonHomeworkSubmitActivity.this).inflate(R.layout.item_lesson_result_submit_list, parent,
						false);
				holder = new ResultItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ResultItemHolder) convertView.getTag();
			}
			LessonSentenceEntity entity = getEntity(position);
			if (entity != null) {
				holder.chineseText.setText(entity.chinese_text);
				// A sentence score is scaled the same way as the overall score: 9200 shows as 92.
				holder.scoreText.setText(String.valueOf(entity.last_score / 100));
				// Word spans are laid over the English text first. The same spannable and view
				// then go to `WordScoreColorizer` with the sentence's `last_yun_json`.
				// `LinkMovementMethod` lets clickable spans in the text respond to touches.
				SpannableString spannableStr = highlightWords(entity.english_text, holder.englishText);
				holder.englishText.setMovementMethod(LinkMovementMethod.getInstance());
				WordScoreColorizer.applyScoreColors(spannableStr, entity.last_yun_json, holder.englishText);
			}
			return convertView;
		}

		public SpannableString highlightWords(String content,TextView textView) {
			// A match is a run of letters, optionally followed by one hyphen or apostrophe and
			// more letters. "don't", "well-known" and "stop" each match whole. "rock-n-roll"
			// matches as "rock-n" then "roll". Digits and other punctuation are never covered.
			// `content` must not be null.
			String regexp = "[A-Za-z]+(-|')?[A-Za-z]*";// 选中字符高亮的匹配格式
			Pattern pattern = Pattern.compile(regexp);
			Matcher matcher = pattern.matcher(content);
			SpannableString spannableString = new SpannableString(content);
			int startIndex = 0;
			int endIndex = 0;
			while (matcher.find()) {
				startIndex = matcher.start(0);
				endIndex = matcher.end(0);
				// Each span gets the word and its own offsets. `SPAN_EXCLUSIVE_EXCLUSIVE` keeps
				// text inserted at a word's edges out of that span.
				spannableString.setSpan(new HighlightWordSpan(matcher.group(0), textView, startIndex, endIndex), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return spannableString;
		}

		/**
		 * xUtils fills these fields from the row's view ids when the holder is built.
		 */
		class ResultItemHolder{

			@ViewInject(R.id.tv_en) private TextView englishText;
			@ViewInject(R.id.tv_cn) private TextView chineseText;
			@ViewInject(R.id.tv_score_num) private TextView scoreText;

			public ResultItemHolder(View v) {
				ViewUtils.inject(this,v);
			}
		}

	}

}
