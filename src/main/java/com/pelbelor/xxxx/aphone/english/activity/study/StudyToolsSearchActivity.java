/*
 * Searches words as the user types. Each edit cancels the pending search and, for non-empty text,
 * schedules request 223 with that text 800 ms later, so only the last text typed in the window is
 * sent. Results go to SearchWordAdapter; an empty answer or a failure shows the "not found" state.
 * Tapping a result scales the row and plays its audio_url on the shared AudioPlayer, and
 * playerListener starts the row's sound-icon animation on play start and resets it on stop, pause
 * or completion.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.BaseRecyclerAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.SearchWordAdapter;
import com.pelbelor.xxxx.aphone.entity.SearchWordEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 工具搜索页面
 */

public class StudyToolsSearchActivity extends BaseActivity implements TextWatcher, BaseRecyclerAdapter.ItemClickListener<RecyclerView.ViewHolder>, RequestCallback {
    /**
     * StudyToolsActivity.onActivityResult reads the same "key_entity" literal.
     */
    public static final String KEY_ENTITY = "key_entity";



    //跳转
    public static void launchForResult(Activity activity) {
        // Request code 100 lets the caller match the result; launch starts without asking for one.
        Intent intent = new Intent(activity, StudyToolsSearchActivity.class);
        activity.startActivityForResult(intent, 100);
        // Slides in from the left; finish applies the matching slide-out.
        activity.overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, StudyToolsSearchActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }

    private static final int SEARCH_MESSAGE = 100;
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.et_search)
    EditText searchInput;
    @ViewInject(R.id.tv_cancel)
    TextView cancelView;//cancel input,exit this page
    @ViewInject(R.id.recyclerView)
    RecyclerView resultList;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;


    private InputMethodManager inputManager;
    private SearchWordAdapter resultAdapter;
    private AudioPlayer audioPlayer;
    private LinearLayoutManager layoutManager;
    private Animation scaleAnimation;

    private AnimationDrawable playingAnimation;

    //handler,因为有延时显示
    Handler searchHandler = new Handler() {
        // Delivers the delayed SEARCH_MESSAGE with the query text in obj and sends request 223
        // with a stoppable loading indicator; the answer arrives in onRequestFinished.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //搜索结果信息
            if (msg.what == SEARCH_MESSAGE) {
                // This local String hides the EditText field of the same name inside this method.
                String searchInput = (String) msg.obj;
                executeLoadingCanStop(RequestFactory.createRequest(223, searchInput), StudyToolsSearchActivity.this);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_tools_search);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }


    //设置监听器
    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int i, KeyEvent keyEvent) {
                // Returning true for the search key consumes it with no other action; searching is
                // driven only by afterTextChanged.
                return (i == EditorInfo.IME_ACTION_SEARCH);
            }
        });
        searchInput.addTextChangedListener(this);
    }

    //数据初始化
    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // The retry callback does nothing, so a failed search is repeated only by editing the
        // text.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        });
        loadingView.setBackgroundColor(ContextCompat.getColor(this, R.color.question_gray_bg));

        //初始化
        layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultAdapter = new SearchWordAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(this);
        // The list starts empty; afterTextChanged and onRequestFinished fill or clear it later.
        List<SearchWordEntity> searchResults = new ArrayList<>();
        resultAdapter.setItems(searchResults);

        //获取音频播放的引用,设置监听
        audioPlayer = AudioPlayer.getInstance();
        // StudyToolsActivity uses the same player, and each screen sets its own listener again
        // before playing.
        audioPlayer.setPlayerListener(playerListener);

        //声音图标缩放动画
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.tv_back://点击返回，退出本页面
                finish();
                break;

            case R.id.tv_cancel://取消本页面

                // The keyboard is hidden before clearing; setText("") triggers afterTextChanged,
                // which cancels the pending search and clears the list.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                searchInput.setText("");
                finish();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //动画
    @Override
    public void finish() {
        // Overridden so back, cancel and any other finish all slide out to the right.
        super.finish();
        overridePendingTransition(R.anim.move_right_in, R.anim.move_right_out);

    }


    //播放音频
    public void playAudio(String audioUrl) {
        // Stopping first cuts off the current clip when another row is tapped; a null url plays
        // nothing.
        audioPlayer.stop();
        String url = audioUrl;
        if (url != null) {
            audioPlayer.setPlayerListener(playerListener);
            audioPlayer.play(url, null, 0);
        }
    }


    /**
     * TextWatcher 接口方法
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    /**
     * Example: typing "a", "ap", "app" quickly removes each earlier message, so only "app" is
     * sent, 800 ms after the last keystroke.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        //移除 "searchMessage" msg
        searchHandler.removeMessages(SEARCH_MESSAGE);

        if (!TextUtils.isEmpty(editable)) {

            //text 有内容,通过延时发送handler, 进行数据加载
            Message msg = Message.obtain();
            // The text is copied to a String because the Editable keeps changing while the message
            // waits.
            msg.obj = editable.toString();
            msg.what = SEARCH_MESSAGE;
            searchHandler.sendMessageDelayed(msg, 800);

        } else {//移除 searchResult
            // Cleared text empties the result list at once, with no request.
            resultAdapter.appendItems(null, true);
        }
    }

    //退出时,移除handlePost
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a still-pending search so no request is sent after the page closes.
        searchHandler.removeCallbacksAndMessages(null);
        audioPlayer.stop();
        audioPlayer.setPlayerListener(null);
    }


    /**
     * 单击当前的 view
     */
    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder viewHolder) {
        // Resets the previous icon before taking the new drawable, so only one icon animates.
        stopAnimation();
        SearchWordAdapter.SearchWordViewHolder searchWordViewHolder = (SearchWordAdapter.SearchWordViewHolder) viewHolder;
        searchWordViewHolder.itemView.startAnimation(scaleAnimation);
        // The sound icon's drawable must be an AnimationDrawable; it starts moving in onPlayStart.
        playingAnimation = (AnimationDrawable) searchWordViewHolder.soundIcon.getDrawable();
        SearchWordEntity searchResultEntity = resultAdapter.getItem(position);

        playAudio(searchResultEntity.audio_url);

    }


    /**
     * 网络请求返回
     */
    @Override
    public void onRequestFinished(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getCode()) {
                case 223:
                    // A late answer for text since cleared leaves the list empty.
                    if (TextUtils.isEmpty(searchInput.getText())) {
                        break;
                    }
                    // A non-empty list is shown and also handed to loadingView.showEmpty, the same
                    // call showNotFound makes with null.
                    List<SearchWordEntity> data = (List<SearchWordEntity>) response.getData();
                    if (data != null && data.size() != 0) {
                        resultAdapter.appendItems(data, true);
                        showResults(data);
                    } else {
                        showNotFound();
                    }
                    break;
            }
        } else {
            showNotFound();
        }
        // Runs on every path, including the early break for cleared text.
        hideLoadingDialog();
    }

    /**
     * 请求失败
     */
    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // A failure looks the same as an empty result to the user.
        showNotFound();
        hideLoadingDialog();
    }


    //没找到结果
    private void showNotFound() {
        loadingView.showEmpty((List) null, "抱歉，没有找到");
    }

    //搜索的结果列表
    private void showResults(List<SearchWordEntity> entities) {
        loadingView.showEmpty(entities, "抱歉，没有找到");
    }


    //停止动画
    private void stopAnimation() {
        // Resets only a running animation and keeps the field set, so a later onPlayStart can
        // restart the last tapped icon.
        if (playingAnimation != null && playingAnimation.isRunning()) {
            playingAnimation.stop();
            playingAnimation.selectDrawable(0);
        }
    }


    //播放器接口实现
    private MediaPlayerController.PlaybackListener playerListener = new MediaPlayerController.PlaybackListener() {
        @Override
        public void onPlayComplete() {
            stopAnimation();
        }

        // The icon animates only once audio has actually started, not when it is tapped.
        @Override
        public void onPlayStart() {
            if (playingAnimation != null) {
                playingAnimation.start();
            }

        }

        @Override
        public void onPlayPause() {
            stopAnimation();

        }

        @Override
        public void onPlayStop() {
            stopAnimation();

        }
    };
}
