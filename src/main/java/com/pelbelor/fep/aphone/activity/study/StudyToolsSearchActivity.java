/*
 * A word search screen: text typed into the input is held back for 800 ms, then sent as request
 * 223, and a non-empty result list fills the RecyclerView adapter and the loading view. Each
 * keystroke cancels the pending search, so only the text that stays still for 800 ms is sent.
 * Tapping a row plays that word's audio through the shared AudioPlayer and takes the row's play
 * icon as the current animation. The player callbacks then start or stop that animation.
 * playingDrawable is the state shared between the item click and those callbacks.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.adapter.BaseRecyclerAdapter;
import com.pelbelor.fep.aphone.adapter.SearchWordAdapter;
import com.pelbelor.fep.aphone.entity.SearchWordEntity;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.audio.MediaPlayerManager;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 学习工具搜索
 */
public class StudyToolsSearchActivity extends BaseActivity implements TextWatcher, BaseRecyclerAdapter.OnItemClickListener<RecyclerView.ViewHolder>, RequestCallback {


	public static final String KEY_ENTITY = "key_entity";
	@ViewInject(R.id.tv_back)
	TextView backView;                               // 返回
	@ViewInject(R.id.et_search)
	EditText searchInput;                            // 输入框
	@ViewInject(R.id.tv_cancel)
	TextView cancelView;                            // 取消
	@ViewInject(R.id.recyclerView)
	RecyclerView recyclerView;
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;
	/**
	 * Serves both as the startActivityForResult request code and as the Handler message `what` for
	 * a pending search; the two uses are separate channels and do not clash.
	 */
	private static final int REQUEST_SEARCH = 100;
	private InputMethodManager inputMethodManager;

	private SearchWordAdapter adapter;                  // 查询结果适配器
	private AudioPlayer player;                         // 播放声音
	private LinearLayoutManager layoutManager;
	private Animation itemAnimation;
	/**
	 * Frame animation of the row tapped last; onItemClick sets it, the player's onStart starts it,
	 * and stopPlaying stops it, rewinds it and clears it.
	 */
	private AnimationDrawable playingDrawable;

	/**
	 * Starts this screen with request code 100, so the caller's onActivityResult can recognise it;
	 * the left-slide entry is mirrored by the right-slide exit in finish.
	 */
	public static void launchForResult(Activity activity) {
		Intent intent = new Intent(activity, StudyToolsSearchActivity.class);
		activity.startActivityForResult(intent, REQUEST_SEARCH);
		activity.overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, StudyToolsSearchActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_tools_search);
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	/**
	 * 监听事件
	 */
	@Override
	public void initComponentEvent() {
		super.initComponentEvent();
		inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		backView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(this);

	}

	@Override
	public void initComponentValue() {
		super.initComponentValue();

		loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
			@Override
			public void onRetry() {

			}
		});
		loadingView.setBackgroundColor(ContextCompat.getColor(this, R.color.question_gray_bg));

		// 初始化查询结果适配器
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SearchWordAdapter(this);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		ArrayList<SearchWordEntity> data = new ArrayList<SearchWordEntity>();
		// Gives the adapter an empty list before the first search; the raw List cast lets the
		// typed list pass to setData.
		adapter.setData((List) data);

		// 初始化播放
		player = AudioPlayer.getInstance();
		player.setPlayerListener(playerCallbacks);
		itemAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_back:          // 返回
				finish();
				break;
			case R.id.tv_cancel:        // 取消
				// Clearing the text triggers afterTextChanged, which drops any pending search
				// before the screen closes.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				searchInput.setText("");
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		// Every way out goes through here, so both back and cancel get the right-slide exit
		// animation.
		super.finish();
		overridePendingTransition(R.anim.move_right_in, R.anim.move_right_out);
	}

	/**
	 * 播放音频
	 */
	public void playAudio(String playUrl) {
		// Whatever is playing is stopped first, so taps never overlap; a null url only stops
		// playback. The listener is set again before each play.
		player.stop();
		if (playUrl != null) {
			player.setPlayerListener(playerCallbacks);
			player.play(playUrl, null, 0);
		}
	}


	//********************************************** 输入框监听 **********************************************//

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 搜索handler
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == REQUEST_SEARCH) {
				String searchContent = (String) msg.obj;
				Request request = RequestFactory.create(223, searchContent);
				sendRequest(request, StudyToolsSearchActivity.this);
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Debounce: typing "a", "ap", "app" quickly leaves only the last message, which fires 800
		// ms after the final keystroke. Empty text sends nothing and clears the list at once.
		searchHandler.removeMessages(REQUEST_SEARCH);
		if (!TextUtils.isEmpty(s)) {
			Message msg = Message.obtain();
			msg.obj = s.toString();
			msg.what = REQUEST_SEARCH;
			searchHandler.sendMessageDelayed(msg, 800);
		} else {
			adapter.updateData(null, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued search so none fires after destroy, then stops playback and detaches
		// the listener so callbacks no longer reach this screen.
		searchHandler.removeCallbacksAndMessages(null);
		player.stop();
		player.setPlayerListener(null);
	}

	@Override
	public void onResponse(Request request, Response response) {
		if (response.isSuccess()) {
			switch (request.getType()) {
				case 223:
					// If the input was cleared while the request was in flight, the late response
					// is dropped so the cleared list stays empty; hideLoadingDialog still runs
					// below.
					if (TextUtils.isEmpty(searchInput.getText())) {
						break;
					}
					List<SearchWordEntity> results = (List<SearchWordEntity>) response.getData();
					if (results != null && results.size() != 0) {
						adapter.updateData(results, true);
						// The adapter is updated before finishLoading gets the list; the same
						// not-found text is passed in case the view needs it.
						showResults(results);
					} else {
						showNotFound();
					}
					break;
				default:
					break;
			}
		} else {
			showNotFound();
		}
		hideLoadingDialog();
	}

	@Override
	public void onFailure(Request request, String error) {
		showNotFound();
		hideLoadingDialog();
	}

	/**
	 * 显示无结果
	 */
	private void showNotFound() {
		loadingView.finishLoading(null, "抱歉，没有找到");
	}

	/**
	 * 显示查询结果
	 */
	private void showResults(List<SearchWordEntity> results) {
		loadingView.finishLoading(results, "抱歉，没有找到");
	}

	//********************************************* 播放音频 ******************************************//

	private MediaPlayerManager.PlayerListener playerCallbacks = new MediaPlayerManager.PlayerListener() {
		@Override
		public void onComplete() {
			stopPlaying();
		}

		@Override
		public void onStart() {
			if (playingDrawable != null) {
				playingDrawable.start();
			}
		}

		@Override
		public void onError() {
			stopPlaying();
		}

		@Override
		public void onStop() {
			stopPlaying();
		}
	};

	/**
	 * 停止播放动画
	 */
	private void stopPlaying() {
		// Acts only while the drawable is running. Frame 0 is restored so the icon looks idle, and
		// the reference is cleared so a later onStart cannot restart an old row.
		if (playingDrawable != null && playingDrawable.isRunning()) {
			playingDrawable.stop();
			playingDrawable.selectDrawable(0);
			playingDrawable = null;
		}
	}

	@Override
	public void onItemClick(int position, RecyclerView.ViewHolder holder) {
		// Halts the previous row's icon without rewinding it.
		if (playingDrawable != null && playingDrawable.isRunning()) {
			playingDrawable.stop();
		}

		SearchWordEntity entity = (SearchWordEntity) adapter.getItem(position);
		playAudio(entity.audio_url);
		SearchWordAdapter.WordViewHolder wordViewHolder = ((SearchWordAdapter.WordViewHolder) holder);
		wordViewHolder.itemView.startAnimation(itemAnimation);
		// The icon is taken after playAudio, so the onStart for the new clip animates this row.
		playingDrawable = (AnimationDrawable) wordViewHolder.playIcon.getDrawable();
	}
}
