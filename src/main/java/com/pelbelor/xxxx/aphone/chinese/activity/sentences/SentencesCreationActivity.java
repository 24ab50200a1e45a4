/*
 * Shows one user's written sentence works, loaded page by page, and lets the viewer play each
 * work's audio, like it, or open its detail dialog. onCreate reads the user id from the intent.
 * initComponentValue then shows the loading view, sends the first list request and wires the
 * adapter, whose load-more callback sends the later requests. onRequestResult handles list pages,
 * which grow worksList and advance pageIndex, and like responses, which raise the count of the
 * item at agreePosition. Playback uses the shared AudioPlayer, whose listener calls
 * updatePlayState to flag the row at clickPosition, and the lifecycle methods pause, resume and
 * release that player.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentencesCreationAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceSingleDetailDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorkListEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.WorksListBean;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.recorder.AnimationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 写句子---创作列表
 */
public class SentencesCreationActivity extends SoundEffectActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, RequestCallback {

    /**
     * These view fields are filled by SentencesCreationActivity_ViewBinding from the layout set in
     * onCreate, so they are only usable after ButterKnife.bind has run.
     */
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_number)
    TextView tvTitleNumber;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rv_creation)
    RecyclerView rvCreation;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    /**
     * Built in initComponentValue over worksList, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private SentencesCreationAdapter adapter;
    /**
     * Page to request next: retry resets it to 0, and it grows only after a page that still leaves
     * items to fetch; while it is 0, a result replaces the list instead of extending it.
     */
    private int pageIndex = 0;
    public static final String USER_ID_EXTRA = "user_id";
    /**
     * Whose works are listed; it is 0 when the intent has no USER_ID_EXTRA, and it is compared
     * with the logged-in user to choose the title.
     */
    private int userId = 0; //用户id
    private int clickPosition = 0;//列表item点击
    /**
     * The like response reads this field when it arrives, so the count raised is the one at the
     * row most recently liked, not necessarily the row of the request.
     */
    private int agreePosition = 0;//点赞的位置
    /**
     * Holds every loaded page in order; markDayVisible rewrites its day flags after each page.
     */
    private List<WorksListBean> worksList = new ArrayList<>();

    public static void start(Context context, int userId) {
        Intent starter = new Intent(context, SentencesCreationActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context,
        // so the flag is added whenever the context is not a BaseActivity.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(USER_ID_EXTRA, userId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_creation_list);
        ButterKnife.bind(this);
        // initComponentEvent must run first so userId is set before initComponentValue sends the
        // first list request; both follow bind, which fills rlLoading and rvCreation.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null) {
            userId = getIntent().getIntExtra(USER_ID_EXTRA, 0);
        }
    }

    /**
     * One shared player instance; the listener installed by initAudioListener drives the row play
     * flags.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    /**
     * Clears is_play on every item, then sets it only on the clickPosition row when playback
     * started and that row still exists, and redraws all rows; e.g. 5 items, clickPosition 2,
     * started → only item 2 is flagged.
     */
    private void updatePlayState(boolean isPlaying) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            WorksListBean onlyListenCall = adapter.getItem(i);
            if (onlyListenCall != null && onlyListenCall.is_play) {
                onlyListenCall.is_play = false;
            }
        }
        Logger.debugDefault("yy-----data size:" + adapter.getData().size() + "\tclick_pos:" + clickPosition);
        if (adapter.getData().size() > clickPosition && isPlaying) {
            WorksListBean onlyListenCall = adapter.getItem(clickPosition);
            if (onlyListenCall != null) {
                onlyListenCall.is_play = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initComponentValue() {
        worksList.clear();
        rlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Resetting to page 0 makes the retried result replace the list rather than append
                // to it.
                pageIndex = 0;
                rlLoading.showLoading("正在加载，请稍候...");
                loadSounds();
            }
        });
        rlLoading.showLoading("正在加载，请稍候...");
        loadSounds();
        rvCreation.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SentencesCreationAdapter(R.layout.sentence_creation_item, worksList);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // Each load-more trigger requests the current pageIndex; the index is advanced only in
        // onRequestResult, so a failed page is requested again with the same index.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadSounds();
            }
        }, rvCreation);
        rvCreation.setAdapter(adapter);
    }

    /**
     * 获取列表
     */
    private void loadSounds() {
        // The list request carries page index and user id; its outcome arrives in onRequestResult
        // or onRequestError as type 494.
        execute(RequestFactory.create(494, pageIndex, userId), this);
    }

    @OnClick({R.id.tv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Only the back view has a case; other clicks routed here do nothing.
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.rl_voice_bg://播放
                // Set before the double-click check, so even a dropped tap moves the row that
                // updatePlayState will flag.
                clickPosition = position;
                playKeySound();
                // Taps on the same view id within 500 ms are ignored after the key sound has
                // played.
                if (!CommonUtils.isFastDoubleClick(view.getId(), 500L)) {
                    if (this.adapter.getData().size() > position) {
                        playAudio(Objects.requireNonNull(this.adapter.getItem(position)).audio_url);//播放
                    } else {
                        toast("暂无音频资源");
                    }
                }
                break;
            case R.id.iv_agree://点赞
                agreePosition = position;
                playKeySound();
                if (!CommonUtils.isFastDoubleClick(view.getId(), 500L)) {
                    if (this.adapter.getData().size() > position) {
                        // The like animation is found through the tapped view's parent, so it
                        // plays in that row; praise_num itself changes only when the like request
                        // succeeds.
                        ViewGroup praise = (ViewGroup) view.getParent();
                        ImageView imageView = praise.findViewById(R.id.iv_agree_gif);//点赞动画
                        AnimationHelper.playPraiseAnimation(this, imageView, view);
                        WorksListBean worksListBean = this.adapter.getItem(position);
                        if (worksListBean != null) {
                            execute(RequestFactory.create(498, worksListBean.works_id), this);//点赞
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        playKeySound();
        if (this.adapter.getData().size() > position) {
            WorksListBean worksListBean = this.adapter.getItem(position);
            if (worksListBean != null) {
                // The dialog gets the work id and the listed user's id, not the viewer's.
                SentenceSingleDetailDialog.newInstance(worksListBean.works_id, userId).show(getSupportFragmentManager());
            }
        } else {
            toast("暂无作品详情");
        }
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        /**
         * 网络请求数据成功
         **/
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 494://列表数据加载成功回调
                    SentenceWorkListEntity workListEntity = (SentenceWorkListEntity) response.getData();
                    if (workListEntity != null) {
                        // Viewing one's own list gives "我的创作(N个)"; for another user tvTitle shows
                        // their name and tvTitleNumber "的创作(N个)".
                        if ((int) OwnApplicationLike.getUserInfo().user_id == userId) {
                            tvTitleNumber.setText("我的创作" + "(" + workListEntity.total_num + "个)");//作品个数
                        } else {
                            tvTitle.setText(workListEntity.real_name);
                            tvTitleNumber.setText("的创作" + "(" + workListEntity.total_num + "个)");//作品个数
                        }

                        // An exception from tracking is printed and ignored, so the list update
                        // below still runs.
                        try{
                            SensorsEventTracker.trackWorksList(workListEntity.real_name,String.valueOf(userId),workListEntity.works_list.size());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (workListEntity.works_list.size() > 0) {
                            rlLoading.hideLoading();
                            // A first-page result replaces the list; later pages are appended.
                            if (pageIndex == 0) {
                                worksList.clear();
                                worksList.addAll(workListEntity.works_list);
                            } else {
                                worksList.addAll(workListEntity.works_list);
                            }
                            // Recomputed over the whole list because the first item of an appended
                            // page depends on the last item of the previous page.
                            markDayVisible(worksList);//标记是否显示
                            adapter.notifyDataSetChanged();
                            // Example with total_num 25 and 10 items per page: after pages 0 and 1
                            // the size is 20, so loading continues and pageIndex becomes 2; after
                            // page 2 the size is 25, so load-more ends.
                            if (worksList.size() >= workListEntity.total_num) {
                                adapter.loadMoreEnd(true);
                            } else {
                                adapter.loadMoreComplete();
                                pageIndex++;
                            }
                        } else {
                            // An empty page shows the empty view only when nothing was loaded
                            // before; either way load-more stops.
                            if (pageIndex == 0) {
                                rlLoading.showEmpty(workListEntity.works_list, "暂无作品");
                            }
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        rlLoading.showEmpty(workListEntity, "暂无作品");
                    }
                    break;
                case 498:
                    toast("点赞成功");
                    WorksListBean worksListBean = adapter.getItem(agreePosition);
                    if (worksListBean != null) {
                        worksListBean.praise_num++;
                        //更新点赞个数
                        tvTitle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                    break;
            }
        } else {
            // Only a failed list request switches the loading view to its error state; every
            // failed request also shows its message as a toast.
            switch (request.getType()) {
                case 494:
                    //加载异常的状态
                    rlLoading.showError(response.getMessage());
                    break;
            }
            toast(response.getMessage());
        }
    }

    /**
     * Shows the day header on the first item and on any item whose time falls in a different
     * 86400-unit day than the item before it; e.g. times 90000, 100000, 180000 give day indexes 1,
     * 1, 2, so the flags are true, false, true.
     */
    private void markDayVisible(List<WorksListBean> worksList) {
        for (int i = 0; i < worksList.size(); i++) {
            if (i == 0) {
                worksList.get(i).isDayVisble = true;
            } else {
                if (worksList.get(i).time / (60 * 60 * 24) != (worksList.get(i - 1).time / (60 * 60 * 24))) {
                    worksList.get(i).isDayVisble = true;
                } else {
                    worksList.get(i).isDayVisble = false;
                }
            }
        }
    }

    /**
     * Same handling as a failed response: an error state for the list request, then a toast for
     * any request type.
     */
    @Override
    public void onRequestError(Request request, String errMsg) {
        switch (request.getType()) {
            case 494:
                //加载异常的状态
                rlLoading.showError(errMsg);
                break;
        }
        toast(errMsg);
    }

    /**
     * Lets a second tap on the same audio act as a toggle.
     */
    String lastAudioUrl = "";

    private void playAudio(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Same URL: stops it if playing, otherwise plays it again; a new URL is remembered and
            // played. Empty or null URLs only toast.
            if (lastAudioUrl.equals(url)) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    initAudioListener();
                    audioPlayer.play(url, null, 0);
                }
            } else {
                lastAudioUrl = url;
                initAudioListener();
                audioPlayer.play(url, null, 0);
            }
        } else {
            toast("暂无音频资源");
        }
    }

    MediaPlayerController.PlaybackListener audioListener;

    /**
     * The listener is created and registered only once; every playback state maps to
     * updatePlayState, with only onStarted marking a row as playing.
     */
    private void initAudioListener() {
        if (audioListener == null) {
            audioListener = new MediaPlayerController.PlaybackListener() {
                @Override
                public void onStopped() {
                    updatePlayState(false);
                }

                @Override
                public void onCompleted() {
                    updatePlayState(false);
                }

                @Override
                public void onStarted() {
                    updatePlayState(true);
                }

                @Override
                public void onError() {
                    updatePlayState(false);
                }
            };
            audioPlayer.setPlaybackListener(audioListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared player is released when this screen is destroyed.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
