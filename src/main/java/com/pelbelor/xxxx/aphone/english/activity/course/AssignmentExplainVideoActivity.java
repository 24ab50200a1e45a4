/*
 * Plays a vertically paged list of explanation videos in a full-screen activity, opened through
 * one of the start overloads with either a question id or a video request. onCreate asks for skins
 * (request type 612), and the first video request (type 613) is sent only after the skins arrive,
 * so onResponse drives the whole load sequence. Except in student-only mode, the first video
 * answer is followed by a second request with action MODE_ONE, and the two lists are joined before
 * the pager is built. Each selected page is reported with request 633. Reaching the second-to-last
 * page fetches a further page, which is appended to the pager adapter.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.NextEvent;
import com.pelbelor.xxxx.aphone.event.SkinEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.adapter.SkinAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.VideoPlayPagerAdapter;
import com.pelbelor.xxxx.aphone.english.fragment.VideoPlayFragmentTest;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ReqSubmitVideoRecord;
import com.pelbelor.xxxx.aphone.entity.ReqVideoPlay;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.SkinCache;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class AssignmentExplainVideoActivity extends StatisticsBaseActivity implements VideoPlayFragmentTest.SkinChangeListener, RequestCallback {

    /**
     * Intent extra keys. KEY_SECOND holds the opening pager position, KEY_THIRD the start index
     * handed to the pager adapter, KEY_FOURTH the question id and KEY_FIFTH a parcelable
     * ReqVideoPlay.
     */
    public static final String EXTRA_LEARNING_RES_ID = "LEARANING_RES_ID";
    /**
     * 是否隐藏口味按钮
     */
    public static final String EXTRA_HIDDEN_FLAVOR = "IS_HIDDEN_FLAVOR";
    public static final String EXTRA_NAME = "NAME_KEY";
    private static final String KEY_SECOND = "KEY_SECOND";
    private static final String KEY_THIRD = "KEY_THIRD";
    private static final String KEY_FIFTH = "KEY_FIFTH";
    private static final String KEY_FOURTH = "KEY_FOURTH";

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;

    /**
     * Sent as the request action by newVideoRequest. MODE_ZERO is used for the first request and
     * for every further page; MODE_ONE is used for the second request, whose answer
     * onVideoListLoaded puts in front of the first.
     */
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;

    @BindView(R.id.viewPager)
    VerticalViewPager viewPager;
    @BindView(R.id.assistant_btn_skin)
    ImageButton imgSkin;

    private ArrayList<RspSkin> skinList;
    /**
     * Index of the page shown; it is saved across recreation, and setupPager resets it to 0 when
     * it lies past the list.
     */
    private int currentPosition;

    private PopupWindow skinPopup;
    private RecyclerView skinRecyclerView;
    private SkinAdapter skinAdapter;
    private VideoPlayPagerAdapter pagerAdapter;
    /**
     * hasMore is set only when a page came back full (pageSize items); isLoadingMore blocks
     * another page request until appendVideos has run.
     */
    private boolean hasMore;
    private boolean isLoadingMore;
    /**
     * Handed unchanged to VideoPlayPagerAdapter; it does not choose the opening page.
     */
    private int startIndex;
    /**
     * Request given by the caller. requestNextVideo writes the last video's task ids into this
     * same object before asking for the next page.
     */
    private ReqVideoPlay videoRequest;
    private int action = MODE_ZERO;
    private int pageSize = 20;
    /**
     * When not empty, videos are requested by question id, and this takes precedence over
     * videoRequest.
     */
    private String quesGuid;
    private List<RspVideoPlay> videoList;

    /**
     * 资源ID
     */
    private int learningResId;
    private String name;

    /**
     * 是否隐藏口味按钮
     */
    private boolean hiddenFlavor = false;

    /**
     * Opens at page current. Each start overload adds FLAG_ACTIVITY_NEW_TASK when the context is
     * not a BaseActivity, because Android needs a new task to start an activity from a context
     * that is not an activity.
     */
    public static void start(Context context, ReqVideoPlay request, int current, int startIndex) {
        Intent intent = new Intent(context, AssignmentExplainVideoActivity.class);
        intent.putExtra(KEY_SECOND, current);
        intent.putExtra(KEY_THIRD, startIndex);
        intent.putExtra(KEY_FIFTH, request);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, JumpOpEntity jumpOp) {
    }

    public static void start(Context context, String ques_guid) {
        start(context, ques_guid, 0);
    }

    public static void start(Context context, String ques_guid, int startIndex) {
        Intent intent = new Intent(context, AssignmentExplainVideoActivity.class);
        intent.putExtra(KEY_FOURTH, ques_guid);
        intent.putExtra(KEY_THIRD, startIndex);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 启动播放课本视频界面
     *
     * @param resId      资源ID
     * @param name       名称
     */
    public static void start(Context context, String ques_guid, int startIndex, int resId, String name) {
        Intent intent = new Intent(context, AssignmentExplainVideoActivity.class);
        intent.putExtra(KEY_FOURTH, ques_guid);
        intent.putExtra(KEY_THIRD, startIndex);
        intent.putExtra(EXTRA_LEARNING_RES_ID, resId);
        intent.putExtra(EXTRA_NAME, name);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument overload plus the flag handed to the pager adapter; the other
     * overloads leave it false through loadArguments' default.
     */
    public static void start(Context context, String ques_guid, int startIndex, int resId, String name, boolean hiddenFlavor) {
        Intent intent = new Intent(context, AssignmentExplainVideoActivity.class);
        intent.putExtra(KEY_FOURTH, ques_guid);
        intent.putExtra(KEY_THIRD, startIndex);
        intent.putExtra(EXTRA_LEARNING_RES_ID, resId);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_HIDDEN_FLAVOR, hiddenFlavor);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, ReqVideoPlay request) {
        start(context, request, 0);
    }

    public static void start(Context context, ReqVideoPlay request, int startIndex) {
        Intent intent = new Intent(context, AssignmentExplainVideoActivity.class);
        intent.putExtra(KEY_FIFTH, request);
        intent.putExtra(KEY_THIRD, startIndex);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView. loadArguments must run before
        // requestSkins, since the video request that follows the skins reads quesGuid and
        // videoRequest.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.assignment_explain_video_activity);
        loadArguments(savedInstanceState);
        ButterKnife.bind(this);

        initData();
        bindButtons();
        // Starts the load chain. Videos are requested only from onSkinsLoaded, so if the skin
        // request fails, no video request is made.
        requestSkins();
    }

    private void loadArguments(Bundle savedInstanceState) {
        // Arguments come from the intent extras; a restored state bundle then supplies only the
        // saved position and start index. Missing keys read as 0, null or false.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            currentPosition = args.getInt(KEY_SECOND);
            startIndex = args.getInt(KEY_THIRD);
            quesGuid = args.getString(KEY_FOURTH);
            videoRequest = args.getParcelable(KEY_FIFTH);
            learningResId = args.getInt(EXTRA_LEARNING_RES_ID);
            name = args.getString(EXTRA_NAME);
            hiddenFlavor = args.getBoolean(EXTRA_HIDDEN_FLAVOR, false);
        }
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_SECOND);
            startIndex = savedInstanceState.getInt(KEY_THIRD);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SECOND, currentPosition);
        outState.putInt(KEY_THIRD, startIndex);
    }

    private void bindButtons() {
        findViewById(R.id.plat_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.assistant_btn_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkinClicked();
            }
        });
    }

    private void onSkinClicked() {
        showSkinPopup();
    }

    /**
     * Builds the pager over videos. On each selected page, the listener records currentPosition,
     * reports the video, shows or hides the skin button and may fetch the next page. The listener
     * reads by position from the videos list given here.
     */
    private void setupPager(final List<RspVideoPlay> videos) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                RspVideoPlay video = videos.get(position);

                submitVideoRecord(video);
                updateSkinButton(video);

                checkLoadMore(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A position restored after the screen was made again may lie past the list loaded anew
        // (its later pages are not loaded yet); the list then opens at its first video.
        if (currentPosition >= videos.size()) {
            currentPosition = 0;
        }
        // The listener is set before the adapter, and here only an opening page of 0 is reported
        // directly.
        if (currentPosition == 0 && videos.size() > 0) {
            submitVideoRecord(videos.get(0));
        }
        pagerAdapter = new VideoPlayPagerAdapter(getSupportFragmentManager(), videos, startIndex, learningResId, name, hiddenFlavor);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        // The skin button follows the video on the opening page.
        if (pagerAdapter.getVideos() != null && pagerAdapter.getVideos().size() > 0) {
            updateSkinButton(pagerAdapter.getVideos().get(currentPosition));
        }
    }

    /**
     * 私有方法，用于显示下拉框
     * 第一个参数 anchor：下拉框的基准view，我们把它放在此view的左下角。
     * 第二个参数xoff，水平的偏移.
     * 第三个参数yoff，竖直的偏移
     */
    private void showSkinPopup() {
        // The popup is built lazily on the first show; later calls reuse the same window and only
        // refresh the grid.
        prepareSkinPopup();
        skinPopup.showAsDropDown(imgSkin, CommonUtils.dip2px(getApplicationContext(), 10F),
                CommonUtils.dip2px(getApplicationContext(), 5F));
    }

    private void prepareSkinPopup() {
        if (skinPopup == null) {
            View contentView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.assistant_exam_video_play_popwindow, null);
            skinRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycleView);
            initSkinGrid(skinList);
            // 设置好popupWindow的宽和高
            skinPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, here fully transparent, together with outside touch lets a
            // tap outside the popup close it; being focusable, the popup also takes the back key.
            skinPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            skinPopup.setOutsideTouchable(true);
            skinPopup.setFocusable(true);
        }
        // Runs on every call so that a skin selected through onSkinChanged shows in the grid.
        skinAdapter.notifyDataSetChanged();
    }

    private void initSkinGrid(List<RspSkin> data) {
        // Three skins per row.
        GridLayoutManager mgr = new GridLayoutManager(getApplicationContext(), 3);
        skinRecyclerView.setLayoutManager(mgr);

        skinAdapter = new SkinAdapter(R.layout.assistant_exam_video_play_skin_item, data);
        // A tap closes the popup, tracks the skin id, marks the skin selected and posts a
        // SkinEvent on the default EventBus for subscribers to apply.
        skinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                skinPopup.dismiss();
                RspSkin skin = skinAdapter.getItem(position);
                if (skin != null) {
                    SensorsEventTracker.trackClickChangeSkin(String.valueOf(skin.id));
                }
                skinAdapter.setSelectedSkin(skin);
                skinAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new SkinEvent(skin));
            }
        });

        skinRecyclerView.setAdapter(skinAdapter);
    }

    public void initData() {

    }

    /**
     * Handles every type 613 answer. In student-only mode the list is shown as it comes. An answer
     * while isLoadingMore is set is a further page and goes to appendVideos. Otherwise the first
     * answer (action MODE_ZERO) is kept, hasMore is set if it held pageSize items, and a second
     * request is sent with MODE_ONE; that answer lands in the MODE_ONE branch.
     */
    private void onVideoListLoaded(List<RspVideoPlay> videos) {
        if (isStudentOnly()) {
            hideLoadingDelayed();
            videoList = videos;
            setupPager(videoList);
        } else if (isLoadingMore) {
            appendVideos(videos);
        } else if (action == MODE_ONE) {
            hideLoadingDelayed();

            // The MODE_ONE list is reversed and put in front of the kept list, and the pager opens
            // on the first kept video. Example: 3 new and 5 kept videos give 8 pages, the reversed
            // new ones at 0 to 2, and currentPosition 3. With 0 kept videos, currentPosition
            // becomes 2, the last page.
            if (videoList != null && videos != null && videos.size() > 0) {
                currentPosition = videos.size();
                if (videoList.size() == 0) {
                    currentPosition --;
                }
                Collections.reverse(videos);
                videos.addAll(videoList);
                videoList = videos;
            }
            setupPager(videoList);
        } else {
            // Switching to MODE_ONE before requestVideoList makes newVideoRequest send that
            // action.
            action = MODE_ONE;
            if (videos.size() == pageSize) {
                hasMore = true;
            }
            requestVideoList();

            videoList = videos;
        }
    }

    /**
     * Keeps the skins for the popup grid, builds the popup, stores the list through SkinCache,
     * then sends the first video request.
     */
    private void onSkinsLoaded(List<RspSkin> data) {
        skinList = (ArrayList<RspSkin>) data;
        prepareSkinPopup();
        SkinCache.saveSkins(data);
        requestVideoList();
    }

    /**
     * Picks the request shape. A question id wins. Otherwise, type 1 sends the task video id,
     * question id and type; student-only mode sends only the task and task video ids; any other
     * request also sends the teacher uid.
     */
    private void requestVideoList() {
        //存在问题GUID
        if (!TextUtils.isEmpty(quesGuid)) {
            ReqVideoPlay requestVideoPlay = newVideoRequest();
            requestByQuestion(requestVideoPlay);
        } else if (videoRequest != null) {
            if (videoRequest.type == 1) {
                requestByTaskVideo();
            } else if (isStudentOnly()) {
                requestByTaskId();
            } else {
                requestByTask();
            }
        }
    }

    /**
     * True when the caller's request has no question id and teacher uid 0. In that mode
     * onVideoListLoaded never sets hasMore, so no further page is ever requested.
     */
    private boolean isStudentOnly() {
        return videoRequest != null && TextUtils.isEmpty(videoRequest.ques_guid) && videoRequest.teacher_uid == 0;
    }

    /**
     * A plain white color skin marked default, with id -1.
     */
    private RspSkin createDefaultSkin() {
        RspSkin skin = new RspSkin();
        skin.type = RspSkin.SKIN_TYPE_COLOR;
        skin.back_img_color = "#ffffff";
        skin.is_default = 1;
        skin.id = -1;
        return skin;
    }

    private void requestSkins() {
        // The loading dialog can be stopped by the user; it is hidden 4000 ms after the answer
        // arrives.
        showLoadingDialog();
        executeLoadingCanStop(RequestFactory.create(612), this);
    }

    /**
     * Every request asks for page_no 0 with pageSize items and the current action; further pages
     * differ only in the ids that requestNextVideo copies in.
     */
    private ReqVideoPlay newVideoRequest() {
        ReqVideoPlay requestVideoPlay = new ReqVideoPlay();

        requestVideoPlay.action = action;
        requestVideoPlay.page_no = 0;
        requestVideoPlay.page_size = pageSize;

        return requestVideoPlay;
    }

    private void requestByQuestion(ReqVideoPlay requestVideoPlay) {
        // Uses the current quesGuid, which requestNextVideo may have replaced with the last
        // video's question id.
        requestVideoPlay.ques_guid = this.quesGuid;
        execute(RequestFactory.create(613, requestVideoPlay), this);
    }

    private void requestByTask() {
        ReqVideoPlay requestVideoPlay = newVideoRequest();
        requestVideoPlay.task_id = videoRequest.task_id;
        requestVideoPlay.task_video_id = videoRequest.task_video_id;
        requestVideoPlay.teacher_uid = videoRequest.teacher_uid;

        execute(RequestFactory.create(613, requestVideoPlay), this);
    }

    private void requestByTaskVideo() {
        ReqVideoPlay requestVideoPlay = newVideoRequest();
        requestVideoPlay.task_video_id = videoRequest.task_video_id;
        requestVideoPlay.ques_guid = videoRequest.ques_guid;
        requestVideoPlay.type = videoRequest.type;

        execute(RequestFactory.create(613, requestVideoPlay), this);
    }

    private void requestByTaskId() {
        ReqVideoPlay requestVideoPlay = newVideoRequest();
        requestVideoPlay.task_id = videoRequest.task_id;
        requestVideoPlay.task_video_id = videoRequest.task_video_id;

        execute(RequestFactory.create(613, requestVideoPlay), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed hides so none runs on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Handler handler = new Handler();

    @Override
    public void onSkinChanged(RspSkin skin) {
        if (skinAdapter != null) {
            skinAdapter.setSelectedSkin(skin);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Every answer is cast to ApiRequest for its success flag. A failed result only shows its
        // message, and the delayed hide of the loading dialog follows either way.
        ApiRequest apiResponse = (ApiRequest) response;

        if (apiResponse.isSuccess()) {
            switch (request.getType()) {
                case 612:
                    onSkinsLoaded((List<RspSkin>) response.getData());
                    break;
                case 613:
                    onVideoListLoaded((List<RspVideoPlay>) response.getData());
                    break;
            }
        } else {
            toast(response.getMessage());
        }

        hideLoadingDelayed();
    }

    @Override
    public void onFailure(Request request, String errMsg) {
        hideLoadingDelayed();
        toast(errMsg);
    }


    /**
     * Hides the loading dialog 4000 ms later through handler, whose pending callbacks onDestroy
     * clears.
     */
    private void hideLoadingDelayed() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            }, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报视频观看记录
     */
    private void submitVideoRecord(RspVideoPlay video) {
        // Copies the question, resource, task and task video ids of the shown video into a type
        // 633 request.
        ReqSubmitVideoRecord requestVideoPlay = new ReqSubmitVideoRecord();

        requestVideoPlay.ques_guid = video.ques_guid;
        requestVideoPlay.res_id = video.learning_res_id;
        requestVideoPlay.task_id = video.task_id;
        requestVideoPlay.task_video_id = video.task_video_id;

        // On success a NextEvent is posted on the default EventBus; a failure is ignored, and the
        // page stays shown.
        execute(RequestFactory.create(633, requestVideoPlay), new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new NextEvent());
                }
            }

            @Override
            public void onFailure(Request request, String errMsg) {
            }
        });
    }

    /**
     * 检查是否需要加载更多的资源
     */
    private void checkLoadMore(int position) {
        // Fires when the second-to-last page is selected while more pages are expected and none is
        // in flight. Example: with 20 pages, selecting position 18 asks for the page that follows
        // the video at position 19.
        int count = pagerAdapter.getCount();
        if (position == count - 2 && hasMore && !isLoadingMore) {
            List<RspVideoPlay> videos = pagerAdapter.getVideos();
            RspVideoPlay video = videos.get(count - 1);

            isLoadingMore = true;
            // Sets action back to MODE_ZERO so the further page is requested with that action.
            resetLoadState();
            requestNextVideo(video);
        }
    }

    private void resetLoadState() {
        action = MODE_ZERO;
        isLoadingMore = true;
    }

    /**
     * Moves the request key to the given video. In question mode, quesGuid becomes that video's
     * question id. In task mode, its task and task video ids are written into videoRequest. Type 1
     * requests are sent again with their ids unchanged.
     */
    private void requestNextVideo(RspVideoPlay video) {
        if (!TextUtils.isEmpty(quesGuid)) {
            quesGuid = video.ques_guid;

            ReqVideoPlay requestVideoPlay = newVideoRequest();
            requestByQuestion(requestVideoPlay);
        } else if (videoRequest != null) {
            if (videoRequest.type == 1) {
                requestByTaskVideo();
            } else {
                videoRequest.task_id = video.task_id;
                videoRequest.task_video_id = video.task_video_id;

                requestByTask();
            }
        }
    }

    /**
     * Acts only while action is MODE_ZERO. A full page keeps hasMore on, and the first item of the
     * page is dropped before the rest are added. Example: 20 pages plus a full page of 20 give 39
     * pages and another fetch later; a page of 7 adds 6 and ends paging.
     */
    private void appendVideos(List<RspVideoPlay> videos) {
        if (action == MODE_ZERO) {
            if (videos.size() == pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            if (videos.size() > 0) {
                videos.remove(0);
            }
            pagerAdapter.addVideos(videos);

            isLoadingMore = false;
        }
    }

    /**
     * 根据是否隐藏更新按钮状态
     */
    private void updateSkinButton(RspVideoPlay video) {
        // The skin button is hidden for videos of type 0 or with skin id -1 and shown for any
        // other; visibility is set only when it changes.
        if (video.type == 0 || video.skin_id == -1) {
            if (imgSkin.getVisibility() != View.GONE) {
                imgSkin.setVisibility(View.GONE);
            }
        } else {
            if (imgSkin.getVisibility() != View.VISIBLE) {
                imgSkin.setVisibility(View.VISIBLE);
            }
        }
    }
}
