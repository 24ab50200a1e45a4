/*
 * Lists system messages with pull-to-refresh and load-more, and plays the voice remarks attached
 * to some of them. Rows come first from the DAO's visible-message cache, then from type-10
 * requests for the newest messages, whose replies replace both the list and that cache. Type-11
 * requests keyed on the last row's add_time append older messages, and every request sends 1 as
 * its last argument. Voice rows send taps back to the fragment's onClick, which drives one
 * AudioPlayer and tracks the playing message and its icon animation so that the player's callbacks
 * can stop it. A MessageReadEvent from the event bus marks all messages of one type as read and
 * saves them.
 */
package com.pelbelor.xxxx.aphone.personal.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.MessageDao;
import com.pelbelor.xxxx.aphone.event.MessageReadEvent;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.MessageMainNewActivity;
import com.pelbelor.xxxx.aphone.personal.entity.AudioRemarkEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Receives refresh, load-more and request callbacks itself and tells replies apart by request
 * type. The event bus delivers MessageReadEvent to onEventMainThread while the fragment is
 * registered.
 */
public class MessageSysFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener, RequestCallback {

    private View rootView;

    @ViewInject(R.id.rl_refresh_view)
    private PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.pullable_list_view)
    private PullableListView listView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    private MessageDao messageDao;

    private SysMessageAdapter adapter;
    /**
     * Backs the adapter. Cache loads and type-10 replies replace it, type-11 replies and read
     * events change it in place, and loadMessages never leaves it null.
     */
    private List<MessageEn> messages = new ArrayList<MessageEn>();

    public static MessageSysFragment newInstance() {
        return new MessageSysFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here and unregisters in onDestroy, so read events arrive for the fragment's
        // whole life, including while its view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // refreshLayout is also released in onDetach. Both calls need the view to have been
        // created, because only injection in onCreateView sets this field.
        refreshLayout.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_message_sys_ft, null);
            ViewUtils.inject(this, rootView);

            initListeners();
            initData();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    @Override
    public void initData() {
        messageDao = MessageDao.getInstance();

        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshLayout.setRefreshEnabled(false);
                loadingView.showLoading("消息获取中，请稍候...");
                int max_fetch_id = Integer.MAX_VALUE;
                // Sends the same request as a refresh, with 1 as the last argument as in every
                // request here.
                Request request = RequestFactory.create(10, max_fetch_id, 1);
                execute(request, MessageSysFragment.this);
            }
        });

        adapter = new SysMessageAdapter();
        listView.setAdapter(adapter);

        loadMessages();
        // Sets up the player after the first request has been sent; the shared listener drives the
        // speaker icon animation.
        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setPlaybackListener(audioListener);
    }

    private void loadMessages() {
        // Shows cached visible messages at once when there are any; otherwise it shows the loading
        // view with pull-to-refresh off. A type-10 request is sent in both cases.
        messages = messageDao.findVisible();
        if (messages != null && messages.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            refreshLayout.setRefreshEnabled(false);
            loadingView.showLoading("消息获取中，请稍候...");
            messages = new ArrayList<>();
        }
        int max_fetch_id = Integer.MAX_VALUE; // 默认请求大的id
        Request request = RequestFactory.create(10, max_fetch_id, 1);
        execute(request, this);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        // With no rows there is no cursor, so it closes load-more and sends a fresh type-10
        // request instead.
        if (messages == null || messages.size() == 0) {
            listView.loadFinish(0);
            Request request = RequestFactory.create(10, Integer.MAX_VALUE, 1);
            execute(request, this);
        } else {
            // The last row's add_time is the cursor; for example, a last row with add_time 1500
            // sends request 11 with 1500.
            int min_fetch_Id = messages.get(messages.size() - 1).add_time;
            Request request = RequestFactory.create(11, min_fetch_Id, 1);
            execute(request, this);
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        int max_fetch_id = Integer.MAX_VALUE; // 默认请求大的id
        Request request = RequestFactory.create(10, max_fetch_id, 1);
        execute(request, this);
    }

    /**
     * Holds the speaker icon animation of the row last tapped. The listener starts and stops it,
     * and it is reset before another row takes over.
     */
    private AnimationDrawable audioAnimation;  // 播放的动画
    /**
     * Holds the message whose audio was last started. It tells a repeat tap from a new one and
     * keeps that message's row animating when rows are rebound.
     */
    private MessageEn playingMessage;
    private AudioPlayer audioPlayer;
    /**
     * The player's callbacks touch only the current animation: start plays it, while stop,
     * completion and error all reset it through stopAudioAnimation.
     */
    private MediaPlayerController.PlaybackListener audioListener = new MediaPlayerController.PlaybackListener() {
        @Override
        public void onStart() {
            if (audioAnimation != null) {
                audioAnimation.start();
            }
        }

        @Override
        public void onStop() {
            stopAudioAnimation();
        }

        @Override
        public void onCompletion() {
            stopAudioAnimation();
        }

        @Override
        public void onError() {
            stopAudioAnimation();
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_audio:  // 播放语音点评
                // Resets the previous row's animation before audioAnimation switches to this row's
                // icon.
                stopAudioAnimation();
                LinearLayout imageLayout = (LinearLayout) v;
                // Relies on the speaker ImageView being the first child of the tapped layout, and
                // on getView having tagged it with its message.
                ImageView iv = (ImageView) imageLayout.getChildAt(0);
                audioAnimation = (AnimationDrawable) iv.getDrawable();
                MessageEn messageEn = (MessageEn) iv.getTag();
                // Compares messages by id. A repeat tap pauses, resumes or restarts the same
                // audio, while a different message stops what is playing and starts fresh.
                if (playingMessage != null && messageEn.id == playingMessage.id) { // 同一个点评
                    toggleAudio(messageEn.getAudioRemarkEntity().audio_url);
                } else { // 新的点评，播放
                    playAudio(messageEn.getAudioRemarkEntity().audio_url);
                }
                playingMessage = messageEn;
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Chooses by player state: if playing it pauses, if paused it resumes, and in any other state
     * it starts the remark from the beginning.
     */
    private void toggleAudio(String audioUrl) { // 播放语音点评
        if (audioPlayer.isPlaying()) { // 正在播放
            audioPlayer.pause();
        } else if (audioPlayer.getPlayState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
            audioPlayer.resume();
        } else {
            playAudio(audioUrl);
        }
    }

    /**
     * Stops current playback first, so starting a new remark ends the previous one, and an empty
     * URL leaves the player stopped. The listener is set again before each play.
     */
    private void playAudio(String audioUrl) {
        audioPlayer.stop();
        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer.setPlaybackListener(audioListener);
            audioPlayer.play(audioUrl, null, 0);
        }
    }

    /**
     * Acts only on a running animation, stopping it and showing frame 2, the same frame getView
     * shows for rows that are not playing.
     */
    private void stopAudioAnimation() {
        if (audioAnimation != null && audioAnimation.isRunning()) {
            audioAnimation.stop();
            audioAnimation.selectDrawable(2);
        }
    }

    /**
     * Runs on the main thread through EventBus's onEventMainThread naming. For Read_All_Type_Msg
     * it sets is_read to 1 on every message whose type equals the event's index, redraws the list
     * and writes the whole list back through the DAO. A database failure is only printed, so the
     * screen can show rows as read that the store has not saved.
     */
    public void onEventMainThread(MessageReadEvent messageReadEvent) {
        switch (messageReadEvent.type) {
            case Read_All_Type_Msg:
                if (messages != null) {
                    for (MessageEn m : messages) {
                        if (m.type == messageReadEvent.index) {
                            m.is_read = 1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    try {
                        MessageDao.getInstance().saveOrUpdateAll(messages);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        int requestType = request.getType();

        switch (requestType) {
            case 10: // 刷新消息列表
                if (response.isSuccess()) {
                    ArrayList<MessageEn> lastMessages = (ArrayList<MessageEn>) response.getData();
                    if (null != lastMessages) {
                        // A non-null reply replaces both the cache and the list; a null one keeps
                        // the current rows but still ends the refresh.
                        messageDao.replaceVisible(lastMessages);
                        messages = lastMessages;
                    }
                    // Turns load-more back on for the fresh list; a later type-11 reply with no
                    // rows turns it off.
                    listView.setHasMoreData(true);
                    refreshLayout.refreshFinish(0);
                    refreshLayout.setRefreshEnabled(true);
                    loadingView.showEmptyIfNeeded(messages, "暂无消息");
                    adapter.notifyDataSetChanged();
                } else {
                    onFailure(request, response.getMessage());
                }
                break;

            case 11: // 加载更早的消息
                if (response.isSuccess()) {
                    ArrayList<MessageEn> moreMessages = (ArrayList<MessageEn>) response.getData();
                    // A null or empty page means the oldest message has been reached, so load-more
                    // stays off until the next type-10 reply.
                    if (moreMessages != null && moreMessages.size() != 0) {
                        messages.addAll(moreMessages);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setHasMoreData(false);
                    }
                    listView.loadFinish(0);
                } else {
                    onFailure(request, response.getMessage());
                }
                break;

            default:
                if (!response.isSuccess()) {
                    onFailure(request, response.getMessage());
                }
                break;
        }
    }

    @Override
    public void onFailure(Request request, String errorInfo) {
        hideLoadingDialog();
        loadingView.hideLoading();
        int requestType = request.getType();
        switch (requestType) {
            case 10:
                refreshLayout.setRefreshEnabled(true);
                refreshLayout.refreshFinish(1);
                // The error view with its retry replaces the list only when there is nothing to
                // show; otherwise the current rows stay.
                if (messages == null || messages.size() == 0) {
                    loadingView.showError("消息列表加载失败");
                }
                break;
            case 11:
                listView.loadFinish(1);
                break;
            default:
                // Request types other than 10 and 11 only get a toast.
                showToast(errorInfo);
        }
    }

    public class SysMessageAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        public MessageEn getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not message ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SysMessageViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, so injection runs once per
            // inflated row.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.me_message_sys_ft_item, null);
                viewHolder = new SysMessageViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SysMessageViewHolder) convertView.getTag();
            }
            final MessageEn message = getMessage(position);

            // The red dot shows only for messages whose is_read is 0. Both branches set visibility
            // because recycled rows keep their last state.
            if (message.is_read == 0) {
                viewHolder.redDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redDot.setVisibility(View.GONE);
            }

            viewHolder.titleView.setText(message.title);
            viewHolder.timeView.setText(message.add_time_str);
            viewHolder.messageView.setText(message.content);

            // The image view is shown and loaded only when image_url is non-empty, and hidden
            // otherwise.
            if (!CommonUtils.isEmpty((Object) message.image_url)) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                ImageUrlHelper.display(viewHolder.imageView, ImageUrlHelper.parseUrl(message.image_url));
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }

            // Shows the whole text when a redirect URL is present or needGoPage() returns true;
            // any other message is clipped to two lines.
            if (!CommonUtils.isEmpty((Object) message.redirect_url)) {
                viewHolder.messageView.setMaxLines(Integer.MAX_VALUE);
            } else {
                int maxLine = message.needGoPage() ? Integer.MAX_VALUE : 2;
                viewHolder.messageView.setMaxLines(maxLine);
            }

            // 类型 11 为语音点评消息
            if (message.type == 11 && !TextUtils.isEmpty(message.remark) && isAudioRemark(message.remark)) {
                // Caches the parsed remark on the message so later binds of the same row reuse it.
                // isAudioRemark still parses the remark on every bind to check it.
                AudioRemarkEntity audioRemarkEntity = message.getAudioRemarkEntity();
                if (audioRemarkEntity == null) {
                    audioRemarkEntity = JsonHp.getGson().fromJson(message.remark, AudioRemarkEntity.class);
                    message.setAudioRemarkEntity(audioRemarkEntity);
                }
                viewHolder.audioLayout.setVisibility(View.VISIBLE);
                // A duration of 0 or less shows no time; a duration of 12 shows 12 followed by a
                // closing quote mark.
                if (audioRemarkEntity.audio_duration > 0) {
                    viewHolder.audioTimeView.setText(audioRemarkEntity.audio_duration + "”");
                } else {
                    viewHolder.audioTimeView.setText("");
                }
                AnimationDrawable animation = (AnimationDrawable) viewHolder.audioIcon.getDrawable();
                // Recycled rows may hold an icon that was animating for another message, so every
                // row except the one playing is reset to frame 2.
                if (playingMessage == null || playingMessage.id != message.id) {
                    animation.stop();
                    animation.selectDrawable(2);
                }
                // onClick uses this tag to find the message behind a tapped speaker icon.
                viewHolder.audioIcon.setTag(message);
                viewHolder.audioLayout.setOnClickListener(MessageSysFragment.this);
            } else {
                viewHolder.audioLayout.setVisibility(View.GONE);
            }

            if (!CommonUtils.isEmpty((Object) message.tip_title)) {
                viewHolder.tipTitleView.setText(message.tip_title);
            } else {
                viewHolder.tipTitleView.setText("");
            }
            // Keeps a final copy so the click listener can hide this row's red dot.
            final SysMessageViewHolder holderRef = viewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Marks an unread message as read in the DAO and hides the dot at once, then
                    // opens the message through the host activity, which must be
                    // MessageMainNewActivity.
                    if (message.is_read == 0) {
                        messageDao.markRead(message);
                        holderRef.redDot.setVisibility(View.GONE);
                    }
                    ((MessageMainNewActivity) getActivity()).openMessage(getActivity(), message);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            return convertView;
        }

        public class SysMessageViewHolder {

            @ViewInject(R.id.txt_msg_title)
            TextView titleView;
            @ViewInject(R.id.txt_msg_time)
            TextView timeView;
            @ViewInject(R.id.tv_tip_title)
            TextView tipTitleView;
            @ViewInject(R.id.red_dot)
            ImageView redDot;
            @ViewInject(R.id.iv_image)
            SimpleDraweeView imageView;
            @ViewInject(R.id.message)
            com.pelbelor.xxxx.aphone.ui.normal.TextView messageView;
            @ViewInject(R.id.linear)
            View lineView;
            @ViewInject(R.id.ll_audio)
            LinearLayout audioLayout;
            @ViewInject(R.id.iv_audio)
            ImageView audioIcon;
            @ViewInject(R.id.tv_audio_time)
            TextView audioTimeView;

        }
    }

    /**
     * Returns true when the remark parses as AudioRemarkEntity without a JsonSyntaxException, and
     * discards the parsed value.
     */
    private boolean isAudioRemark(String remark) {
        try {
            JsonHp.getGson().fromJson(remark, AudioRemarkEntity.class);
            return true;
        } catch (JsonSyntaxException e) { // Json格式不对，返回false
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player along with the view; audioPlayer is null only if initData never ran.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the refresh layout here as well as in onDestroy.
        refreshLayout.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses rather than stops, so the next tap on the same remark reaches the paused branch
        // of toggleAudio and resumes.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }
}
