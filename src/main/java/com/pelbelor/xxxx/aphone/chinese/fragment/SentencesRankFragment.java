/*
 * Shows a ranking list of sentence works, loaded by one request built from the module and type
 * arguments, with the user's own entry as a header row above the ranked entries. loadRankData
 * sends the type and module that initViews reads from the arguments, so the arguments must be read
 * before the first load. The list-load response and the praise response both come back to
 * onRequestResult, which tells them apart by request type. Tapping a row opens a detail dialog.
 * Child views play the entry's audio, send a praise or open the creator's page. Audio goes through
 * the player from AudioPlayer.getInstance, and its listener callbacks set each item's is_play flag
 * and redraw the list.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesCreationActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesRankActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentencesRankAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceSingleDetailDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.CNRankEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.recorder.AnimationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class SentencesRankFragment extends BaseVpFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, RequestCallback {

    /**
     * Bundle keys that newInstance writes and initViews reads back.
     */
    private static final String TYPE_KEY = "key_type";
    private static final String MODULE_KEY = "key_module";

    @BindView(R.id.rv_rank_fragment)
    RecyclerView rvRankFragment;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;

    /**
     * Both are read from the arguments in initViews and sent with the rank request. type also
     * chooses which tracking argument gets the top praise count. Without arguments both stay 0.
     */
    private int type = 0;
    private int module = 0;
    private SentencesRankAdapter adapter;
    private static final int KIND_ZERO = 0;
    private static final int KIND_ONE = 1;
    /**
     * playPosition is the item refreshPlayingState marks while audio plays. agreePosition is the
     * last praised position, and it is read again when the praise response arrives.
     */
    private int playPosition = 0;
    private int agreePosition = 0;

    private AudioPlayer audioManager = AudioPlayer.getInstance();
    /**
     * Last URL handed to the player, which togglePlayback compares against to choose between stop,
     * restart and a new track. Because it starts empty, the first non-empty URL always counts as
     * new.
     */
    String audioUrl = "";

    //新建实例
    public static SentencesRankFragment newInstance(int type, int module) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putInt(MODULE_KEY, module);
        SentencesRankFragment fragment = new SentencesRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sentences_rank_fragment_layout;
    }

    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY, 0);
            module = getArguments().getInt(MODULE_KEY, 0);
        }
    }

    @Override
    public void initData() {

        //rv相关
        rvRankFragment.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data, and onRequestResult fills it through setNewData.
        // Load-more paging is off, so the whole list comes from the one response.
        adapter = new SentencesRankAdapter(R.layout.sentences_rank_fragment_item, null);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setEnableLoadMore(false);
        rvRankFragment.setAdapter(adapter);

        //loading相关
        rlLoading.setOnReloadListener(() -> {
            rlLoading.showLoading("正在加载，请稍候...");
            loadRankData();
        });

        rlLoading.showLoading("正在加载，请稍候...");
        loadRankData();
    }

    //加载排行榜数据
    private void loadRankData() {
        // The result comes back through onRequestResult on this fragment, which matches this
        // request type there.
        Request request = RequestFactory.create(493, module, type);
        execute(request, this);
    }

    //rv 子控件点击
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.rl_voice_bg: //播放音频
                playPosition = position;
                dismissActivityOverlay();
                // A position past the data size shows the toast instead of reading a missing item.
                if (this.adapter.getData().size() > position) {
                    playPosition = position;
                    togglePlayback(Objects.requireNonNull(this.adapter.getItem(position)).audio_url);
                } else {
                    toast("暂无音频资源");
                }
                break;
            case R.id.iv_agree: //点赞
                agreePosition = position;
                // Taps that the helper reports as a fast double click within 500 ms skip both the
                // animation and the request. agreePosition has already been updated by then.
                if (!CommonUtils.isFastDoubleClick(R.id.iv_agree, 500L)) {
                    dismissActivityOverlay();
                    if (this.adapter.getData().size() > position) {

                        // The gif view is looked up in the clicked view's parent, so the item
                        // layout must keep iv_agree_gif as a sibling of iv_agree.
                        ImageView iv_gif = (ImageView) ((ViewGroup) view.getParent()).findViewById(R.id.iv_agree_gif);
                        AnimationHelper.showAgreeAnimation(getContext(), iv_gif, view);

                        CNRankEntity.RankListBean data = this.adapter.getItem(position);
                        if (data != null) {
                            // The praise count in the bean changes only when the success response
                            // arrives, not here.
                            Request request = RequestFactory.create(498, data.works_id);
                            execute(request, this);
                        }
                    }
                }
                break;
            case R.id.iv_user_head:
                dismissActivityOverlay();
                if (this.adapter.getData().size() > position) {
                    int uid = Objects.requireNonNull(this.adapter.getItem(position)).uid;
                    SentencesCreationActivity.start(getContext(), uid);
                }
                break;
        }
    }

    //rv 点击
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        dismissActivityOverlay();
        if (this.adapter.getData().size() > position) {
            CNRankEntity.RankListBean data = this.adapter.getItem(position);
            if (data != null) {
                SentenceSingleDetailDialog.newInstance(data.works_id, data.uid).show(getChildFragmentManager());
            }
        } else {
            toast("暂无作品详情");
        }
    }

    /**
     * The cast assumes the host is SentencesRankActivity and throws ClassCastException otherwise.
     * It plays the key sound; getActivity is null once detached, so nothing plays then.
     */
    private void dismissActivityOverlay() {
        SentencesRankActivity rankActivity = (SentencesRankActivity) getActivity();
        if (rankActivity != null) {
            rankActivity.playKeySound();
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 493:
                    CNRankEntity data = (CNRankEntity) response.getData();
                    if (data != null) {
                        // The list is built with the user's own entry first, flagged as header,
                        // then the ranked entries flagged as non-header.
                        List<CNRankEntity.RankListBean> beanList = new ArrayList<>();

                        //构建adapter
                        if (data.my_rank != null) {
                            data.my_rank.is_header = true;
                            beanList.add(data.my_rank);
                        }
                        if (data.rank_list.size() > 0) {
                            for (CNRankEntity.RankListBean rankListBean : data.rank_list) {
                                rankListBean.is_header = false;
                            }
                            beanList.addAll(data.rank_list);

                            // Type 0 reports the top entry's praise count as the first argument
                            // and type 1 as the second, and other types report nothing. Any
                            // exception from tracking is printed and ignored, so the list still
                            // shows.
                            try {
                                switch (type) {
                                    case 0:
                                        SensorsEventTracker.trackRankPraise(data.rank_list.get(0).praise_num, 0);
                                        break;
                                    case 1:
                                        SensorsEventTracker.trackRankPraise(0, data.rank_list.get(0).praise_num);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (beanList.size() > 0) {
                            rlLoading.hideLoading();
                            // Indices run over the combined list. With a header and three ranked
                            // entries, the header gets 0 and the ranked entries get 1 to 3.
                            for (int i = 0; i < beanList.size(); i++) {
                                beanList.get(i).index = i;
                            }
                            adapter.setNewData(beanList);
                        } else {
                            rlLoading.showEmpty(beanList, "暂无作品排行");
                        }
                    } else {
                        rlLoading.showError(response.getMessage());
                    }

                    //显示超过100的样式
                    if (adapter.getItemCount() >= 100) {
                        View view = LayoutInflater.from(context).inflate(R.layout.sentence_rank_footer, null, false);
                        adapter.setFooterView(view);
                    }

                    break;
                case 498:
                    toast("点赞成功");
                    // This uses the last praised position, so the item updated is whichever one
                    // was tapped most recently.
                    CNRankEntity.RankListBean rankListBean = adapter.getItem(agreePosition);
                    if (rankListBean != null) {
                        rankListBean.praise_num++;
                        // The new count sits in the bean at once but appears on screen only after
                        // this full refresh one second later.
                        rvRankFragment.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                    break;
            }
        } else {
            // Only a failed rank load puts the loading view into its error state. Every failed
            // request also shows a toast.
            switch (request.getType()) {
                case 493:
                    rlLoading.showError(response.getMessage());
                    break;
            }
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // Handled like a non-success response: a rank-load failure shows the error state, and
        // every failure shows a toast.
        switch (request.getType()) {
            case 493:
                rlLoading.showError(errorMsg);
                break;
        }
        toast(errorMsg);
    }

    /**
     * Clears is_play on every item, then sets it on playPosition only when playing is true and the
     * position is inside the data, so at most one item is marked. The full dataset refresh then
     * redraws all rows.
     */
    private void refreshPlayingState(boolean playing) {

        for (int i = 0; i < adapter.getData().size(); i++) {
            CNRankEntity.RankListBean groupBean2 = adapter.getItem(i);
            if (groupBean2 != null) {
                if (groupBean2.is_play) {
                    groupBean2.is_play = false;
                }
            }
        }

        if (adapter.getData().size() > playPosition && playing) {
            CNRankEntity.RankListBean groupBean2 = adapter.getItem(playPosition);
            if (groupBean2 != null) {
                groupBean2.is_play = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The same URL while playing stops playback, and the same URL while stopped plays again from
     * offset 0. A different URL is remembered and started. The listener is set again before each
     * play. A null or empty URL only shows a toast.
     */
    private void togglePlayback(String url) {

        if (!TextUtils.isEmpty(url)) {
            if (audioUrl.equals(url)) {
                if (audioManager.isPlaying()) {
                    audioManager.stop();
                } else {
                    registerPlayerListener();
                    audioManager.play(url, null, 0);
                }
            } else {
                audioUrl = url;

                registerPlayerListener();
                audioManager.play(url, null, 0);
            }
        } else {
            toast("暂无音频资源");
        }
    }

    private void registerPlayerListener() {
        // Prepare, complete and error clear every play marker. Only start marks the item at
        // playPosition.
        audioManager.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onPrepare() {
                refreshPlayingState(false);
            }

            @Override
            public void onComplete() {
                refreshPlayingState(false);
            }

            @Override
            public void onStart() {
                refreshPlayingState(true);
            }

            @Override
            public void onError() {
                refreshPlayingState(false);
            }
        });
    }


    /**
     * Resume and pause follow the fragment's lifecycle, and the player is released once the view
     * is destroyed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (audioManager != null) {
            audioManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioManager != null) {
            audioManager.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audioManager != null) {
            audioManager.release();
        }
    }
}
