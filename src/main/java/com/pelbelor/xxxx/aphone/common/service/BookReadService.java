/*
 * Runs a foreground Android service that plays book audio through the shared AudioPlayer
 * singleton, mirrors playback to a floating audio window and an optional list dialog, and forwards
 * events to one PlaybackListener. onCreate wires the player and window callbacks. Clients then
 * bind to get a PlaybackBinder, hand over a playlist and a listener, and start URLs. Each binder
 * play with a non-empty URL restarts a 200 ms timer that reports position on the main thread. For
 * non-VIP users on lock-3 items that are not picture books, the timer rewinds and pauses once the
 * trial length is passed and plays a tip clip. State is shared through currentIndex, the playlist
 * entities' isSelect/isPlaying flags and the static currentBook.
 */
package com.pelbelor.xxxx.aphone.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.dialog.AudioListDialog;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookReadActivity;
import com.pelbelor.xxxx.aphone.english.dao.ZHLTimeBookDao;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.entity.AudioBallEntity;
import com.pelbelor.xxxx.aphone.event.PrevEvent;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.PlayerProvider;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.audio.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.audio.AudioPlayerSession;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;
import com.pelbelor.xxxx.aphone.util.sentence.ZipCacheManager;

import de.greenrobot.event.EventBus;
import zhl.common.base.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电子书的播放服务页面
 */
public class BookReadService extends Service {
    /**
     * Set both by binder plays and by playIndex, and returned by getCurrentUrl.
     */
    private String currentUrl;
    private AudioPlayer player;
    /**
     * Not range-checked itself; readers first test playlist.size() > currentIndex. selectIndex and
     * syncCurrentIndex keep it in step with the isSelect flags.
     */
    private int currentIndex = 0;
    /**
     * Holds the caller's own list reference from setPlaylist, so flag changes made here are
     * visible to that caller.
     */
    private List<AudioListEntity> playlist;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Replaced on each timer start and nulled on stop; queued ticks compare themselves against it
     * to drop stale work.
     */
    private Handler handler;
    private ZHLTimeBookDao bookManager = ZHLTimeBookDao.create();
    /**
     * Separate player for the VIP tip clip, stopped whenever main playback starts or stops.
     */
    private MediaPlayerController tipPlayer = PlayerProvider.getPlayer();
    /**
     * Static so the chosen book stays reachable after this instance; assigned just before the
     * reader or info page opens.
     */
    public static ZHLTimeBookEntity currentBook;
    private AudioListDialog listDialog;
    /**
     * Optional; every callback null-checks it before use.
     */
    PlaybackListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregister in onDestroy; without it PrevEvent would not pause playback.
        EventBus.getDefault().register(this);
        Logger.debug("dev---", "开启服务");
        initCallbacks();
        startForegroundNotice();
    }

    /**
     * Installs callbacks on two singletons, the player and the floating window; onDestroy clears
     * both.
     */
    private void initCallbacks() {
        player = AudioPlayer.getInstance();

        player.setListener(new MediaPlayerController.PlayStateListener() {
            @Override
            public void onPlayCompleted() {
                // A VIP user's session ends after the current item. Otherwise the list advances,
                // and after the last item it wraps to index 0 but pauses. Example with 3 items:
                // currentIndex 2 calls playIndex(0) and then pause; currentIndex 0 calls
                // playIndex(1).
                if (AppContext.getInstance().isVip()) {
                    finishPlayback();
                } else if (playlist != null && playlist.size() > currentIndex) {
                    if (currentIndex == playlist.size() - 1) {
                        //循环
                        playIndex(0);

                        // Pausing right after play leaves the first item selected and loaded but
                        // waiting, so the list does not loop endlessly.
                        if (player != null) {
                            player.pause();
                        }
                    } else {
                        playIndex(currentIndex + 1);
                    }
                } else {
                    // Reached with no playlist or an out-of-range index.
                    finishPlayback();
                }
            }

            // Tears down the UI side and the tip player; the main player itself is not stopped
            // here.
            private void finishPlayback() {
                if (listener != null) {
                    listener.onCompletion();
                }
                //通知悬浮球界面，更新ui
                FloatingAudioWindow.getInstance().dismiss();
                if (listDialog != null) {
                    listDialog.dismiss();
                }
                if (tipPlayer != null) {
                    tipPlayer.release();
                }
            }

            @Override
            public void onPlayPaused() {
                if (listener != null) {
                    listener.onPaused();
                }
                //通知悬浮球界面，更新ui
                FloatingAudioWindow.getInstance().onPlaybackPaused();
            }


            @Override
            public void onPlayStarted() {

                if (listener != null) {
                    listener.onResumed();
                }
                //通知悬浮球界面，更新ui
                FloatingAudioWindow.getInstance().onPlaybackStarted();
                // Starting main audio silences any tip clip still sounding.
                if (tipPlayer != null) {
                    tipPlayer.stop();
                }
            }

            @Override
            public void onPlayStopped() {
                if (listener != null) {
                    listener.onStopped();
                }
                if (tipPlayer != null) {
                    tipPlayer.stop();
                }
            }
        });

        // Buttons on the floating window drive the same shared player.
        FloatingAudioWindow.getInstance().setWindowListener(new FloatingAudioWindow.AudioWindowListener() {
            @Override
            public void onPause() {
                if (player != null)
                    player.pause();
            }

            @Override
            public void onPlay() {
                if (player != null) {
                    player.resume();
                }
            }

            @Override
            public void onClose() {
                if (playlist != null && playlist.size() > currentIndex) {
                    AudioListEntity entity = playlist.get(currentIndex);
                    // The last tracking argument is "1" when lock == 3, else "0".
                    SensorsEventTracker.trackGlobalReadClickCancel(entity.book_id + "", entity.book_name, entity.lock == 3 ? "1" : "0");
                }
                if (player != null) {
                    player.stop();
                }
                // stopSelf leads to onDestroy's cleanup once no client remains bound.
                stopSelf();
            }

            @Override
            public void onContentClick() {
                // The player is required because openSelectedBooks reads its current position.
                if (playlist != null && playlist.size() > 0 && player != null) {
                    openSelectedBooks();
                }
            }

            @Override
            public void onListClick() {
                if (playlist != null && playlist.size() > 0) {
                    SensorsEventTracker.trackGlobalReadClickToList();
                    // Refreshing the flags first lets the dialog show the right row as playing.
                    refreshPlayingState();
                    showAudioListDialog();
                }
            }
        });
    }

    /**
     * For each selected entity (normally one, via selectIndex), opens a page. With a local book
     * record and a ready zip, a position past synopsis_audio_time opens the reader, otherwise the
     * info page. Example: synopsis 30000 and position 45000 open ZHLBookReadActivity. A missing
     * record or an unready zip falls back to openBookByType.
     */
    private void openSelectedBooks() {
        for (AudioListEntity entity : playlist) {
            if (entity.isSelect) {
                SensorsEventTracker.trackGlobalReadClickToBook(entity.book_id + "", entity.book_name, entity.lock == 3 ? "1" : "0");
                ZHLTimeBookEntity bookEntity = bookManager.findBook(entity.book_id);
                if (bookEntity != null) {
                    ZipCacheManager zipCache = new ZipCacheManager(bookEntity);
                    if (player.getCurrentPosition() > entity.synopsis_audio_time) {
                        //播放进度已超过简介音频，打开阅读页面
                        if (!zipCache.isZipReady()) {
                            //资源未就绪，按类型打开
                            openBookByType(entity);
                        } else {
                            // currentBook is assigned before start so the static is set when the
                            // activity runs.
                            currentBook = bookEntity;
                            ZHLBookReadActivity.start(getApplicationContext(), currentBook, entity.book_type);
                        }
                    } else {
                        //跳转到电子书详情页面
                        if (!zipCache.isZipReady()) {
                            //资源未就绪，按类型打开
                            openBookByType(entity);
                        } else {
                            currentBook = bookEntity;
                            ZHLBookInfoActivity.startWithEntity(getApplicationContext(), entity.book_id, entity.book_type, currentBook);
                        }
                    }
                } else {
                    //本地没有该电子书，按类型打开
                    openBookByType(entity);
                }
            }
        }
    }

    /**
     * Only book types 3 and 2 open a page; any other type opens nothing.
     */
    private void openBookByType(AudioListEntity entity) {
        switch (entity.book_type) {
            case 3:
                ZHLBookInfoActivity.start(getApplicationContext(), entity.book_id, entity.book_type);
                break;
            case 2:
                ZHLBookMenuEnglishActivity.start(getApplicationContext(), entity.book_id);
                break;
        }
    }

    /**
     * Marks only the selected row as playing, and only while the player is actually playing; every
     * other row is cleared.
     */
    private void refreshPlayingState() {
        for (int j = 0; j < playlist.size(); j++) {
            if (playlist.get(j).isSelect && player != null && player.isPlaying()) {
                playlist.get(j).isPlaying = true;
            } else {
                playlist.get(j).isPlaying = false;
            }
        }
    }

    private void showAudioListDialog() {
        // Precondition: playlist must be an ArrayList, or this cast throws ClassCastException.
        listDialog = AudioListDialog.newInstance((ArrayList<AudioListEntity>) playlist);
        // Hosted on the FrameHomeActivity instance held by AppContext.
        listDialog.show(AppContext.getInstance().getActivity(FrameHomeActivity.class).getSupportFragmentManager());
        listDialog.setListener(new AudioListDialog.AudioListListener() {
            // Tapping the current row toggles pause/resume; tapping another row switches to it.
            @Override
            public void onItemSelected(int position) {
                //刷新当前的UI
                if (currentIndex == position) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            //显示暂停状态
                            if (listDialog != null) {
                                listDialog.showPaused();
                            }
                        } else {
                            player.resume();
                            //显示播放状态
                            if (listDialog != null) {
                                listDialog.showPlaying();
                            }
                        }
                    }
                } else {
                    //切换到当前音频播放
                    playIndex(position);
                }
            }

            @Override
            public void onConfirm() {
                if (playlist != null && playlist.size() > 0 && player != null) {
                    openSelectedBooks();
                }
            }

            // Re-syncs the dialog's highlight and play icon with the player's real state.
            @Override
            public void onRefresh() {
                //刷新列表中当前播放项
                if (listDialog != null && player != null) {
                    listDialog.highlightItem(currentIndex);
                    if (player.isPlaying()) {
                        listDialog.showPlaying();
                    } else {
                        listDialog.showPaused();
                    }
                }
            }
        });
    }

    /**
     * 从播放列表中取音频
     *
     * @param index
     */
    private void playIndex(int index) {
        // currentIndex changes even when the item has no audio URL. An index out of range throws
        // inside the try and is only logged.
        currentIndex = index;
        try {
            if (player != null && playlist != null && !TextUtils.isEmpty(playlist.get(currentIndex).full_audio_url)) {
                // Flags are updated before play so listeners and the dialog see the new selection.
                selectIndex(currentIndex);
                currentUrl = playlist.get(currentIndex).full_audio_url;
                // Unlike the binder path, this neither restarts the progress timer nor starts a
                // session; a timer already running keeps ticking for the new item.
                player.play(currentUrl, null, playlist.get(currentIndex).full_audio_time);
                showAudioBall(playlist.get(currentIndex));
                if (listDialog != null) {
                    listDialog.highlightItem(currentIndex);
                    listDialog.showPlaying();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAudioBall(AudioListEntity entity) {
        int full_audio_time = entity.full_audio_time;
        Logger.debugDefault("TimeBook list:" + full_audio_time);
        // Type 2 books show their Chinese name as the subtitle; other types show the author.
        String authorOrCn = 2 == entity.book_type ? entity.book_name_cn : entity.author;
        if (!TextUtils.isEmpty(entity.full_audio_url)) {
            //显示运行的悬浮球
            FloatingAudioWindow.getInstance().postAudioBallEvent(new AudioBallEntity(entity.book_name, authorOrCn, entity.cover_image_url, full_audio_time, true));
        }
    }

    /**
     * Clears the flags on every selected entity, then marks one. An index at or beyond the size
     * leaves all flags untouched.
     */
    public void selectIndex(int index) {
        if (playlist != null && playlist.size() > index) {
            for (AudioListEntity entity : playlist) {
                if (entity.isSelect) {
                    entity.isSelect = false;
                    entity.isPlaying = false;
                }
            }
            playlist.get(index).isSelect = true;
            playlist.get(index).isPlaying = true;
        }
    }

    /**
     * Android O and later require a notification channel before a channel-bound notification can
     * be posted; the channel uses low importance.
     */
    private void startForegroundNotice() {
        Notification.Builder builder;
        builder = new Notification.Builder(this);

        builder.setSmallIcon(R.drawable.icon_launcher);
        builder.setContentTitle("音频播放中");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            nM.createNotificationChannel(notificationChannel);
        }
        final int NOTIFICATION_ID = 1;
        // startForeground needs a non-zero ID; the fixed 1 is reused on every start.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private final static String CHANNEL_ID = "notification_id";
    private final static String CHANNEL_NAME = "notification_name";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("dev--audio：", "绑定成功");
        // Each bind gets a new binder, but all of them act on this service's shared fields.
        return new PlaybackBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug("dev--audio：", "解绑成功");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger.debug("dev--audio：", "播放服务终止");
        // Stops before releasing and detaches the listener so no late callbacks hit a dead
        // service.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player.setListener(null);
        }
        FloatingAudioWindow.getInstance().setWindowListener(null);
        // Cancels ticks that would otherwise keep reading the released player.
        stopProgressTimer();
        stopForeground(true);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Picks the last entity with isSelect set. With none selected, currentIndex is left unchanged.
     * Precondition: playlist is non-null.
     */
    private void syncCurrentIndex() {
        if (playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).isSelect) {
                    currentIndex = i;
                }
            }
        }
    }

    /**
     * The object bound clients receive; every method forwards to the service's player and fields.
     */
    class PlaybackBinder extends Binder implements PlaybackControl {

        @Override
        public void play(String url) {
            playUrl(url);
        }

        @Override
        public void play(String url, int libraryCode) {
            playUrl(url);
        }

        /**
         * Ignores empty URLs and a null player. A successful call restarts the progress timer and
         * starts an AudioPlayerSession.
         */
        private void playUrl(String url) {
            try {
                if (player != null && !TextUtils.isEmpty(url)) {
                    currentUrl = url;
                    player.play(url, null, 0);
                    startProgressTimer();
                    AudioPlayerSession.startSession();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void seekTo(int position) {
            try {
                if (player != null) {
                    player.seekTo(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void resume() {
            if (player != null) {
                player.resume();
            }
        }

        @Override
        public void stop() {
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public boolean isPlaying() {
            return player != null && player.isPlaying();
        }

        @Override
        public String getCurrentUrl() {
            return currentUrl;
        }

        @Override
        public void release() {
            if (player != null) {
                player.release();
            }
        }

        @Override
        public AudioPlayer getPlayer() {
            return player;
        }

        @Override
        public void setPlaylist(List<AudioListEntity> list) {
            // currentIndex is derived from the list's existing isSelect flags rather than reset.
            playlist = list;
            syncCurrentIndex();
        }

        @Override
        public void setListener(PlaybackListener listener) {
            BookReadService.this.listener = listener;
        }
    }

    /**
     * Cancels any previous timer first. Every 200 ms after a 200 ms delay, the timer thread posts
     * to the main looper, so the player and listener are only touched on the main thread.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        handler = new Handler(Looper.getMainLooper());
        final Handler tickHandler = handler;
        progressTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a stop or restart the handler field differs from tickHandler, so
                        // leftover queued ticks do nothing.
                        if (player != null && handler == tickHandler) {
                            int current = player.getCurrentPosition();
                            if (listener != null) {
                                listener.onProgress(current);
                            }
                            //通知悬浮球界面，更新ui
                            FloatingAudioWindow.getInstance().updateProgress(current);
                            //检查是否超出vip试听时间
                            if (playlist != null && playlist.size() > currentIndex) {
                                checkVipLimit(current);
                            }
                        }
                    }

                    // The limit is synopsis + vip_audio_time, and the position is reduced by 500
                    // ms first. Example: synopsis 20000 and vip 60000 give a limit of 80000;
                    // position 80600 becomes 80100 and triggers, while 80400 becomes 79900 and
                    // does not.
                    private void checkVipLimit(int current) {
                        int synopsis = playlist.get(currentIndex).synopsis_audio_time;
                        int vip_audio_time = playlist.get(currentIndex).vip_audio_time + synopsis;
                        current -= 500;//减去500毫秒后与vip截止时间比较
                        Logger.debugDefault("dev---current:" + current + "\tvip_audio_time:" + vip_audio_time);
                        if (current > vip_audio_time) {
                            // Re-reads the selected item in case the selection changed since the
                            // index was last set.
                            syncCurrentIndex();
                            if (player != null && player.isPlaying() && playlist.get(currentIndex).lock == 3 && !AppContext.getInstance().isVip() && !PictureBookTypes.isPictureBook(playlist.get(currentIndex).book_type)) {
                                // Rewinding before pausing means a resume starts over, and the
                                // next tick sees position 0, so the tip is not replayed.
                                player.seekTo(0);
                                player.pause();
                                tipPlayer.play(playlist.get(currentIndex).vip_audio_tip, null, 0);
                            }
                        }
                    }
                });
            }
        };
        progressTimer.schedule(progressTask, 200, 200);
    }

    /**
     * Safe to call repeatedly; removeCallbacksAndMessages also drops ticks already queued.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * EventBus calls onEventMainThread on the main thread; a PrevEvent pauses any playing audio.
     */
    public void onEventMainThread(PrevEvent prevEvent) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }
}
