/*
 * Runs a spoken-dialogue contest in which the user reads a lesson's sentences against a rival's
 * prerecorded audio and scores. The static start path handles any match type other than 2 by
 * fetching and caching the coin cost and confirming it against the user's gold. Every path then
 * asks the server for a match and opens this screen with the lesson and match data. On screen,
 * state moves from FINDING to PREPARE while the rival audio downloads, to PK when the header
 * animation starts, and to FINISH when the result is submitted. During PK the list scrolls one row
 * at a time, and each idle scroll posts the current position to the handler, which plays the
 * rival's line or records and evaluates the user's; each shown score triggers the next scroll. The
 * dialogue runs twice with sides swapped, then the averaged score is saved locally, uploaded and
 * the result screen opens.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.unisound.edu.record.d;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.config.AppPaths;
import com.pelbelor.fep.aphone.db.DbHelper;
import com.pelbelor.fep.aphone.db.LessonDao2;
import com.pelbelor.fep.aphone.dialog.CountDownDialog2;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.entity.PCResult;
import com.pelbelor.fep.aphone.entity.ResourceFileEn;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonPKInfoEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonPKResultEntity;
import com.pelbelor.fep.aphone.entity.spoken.LessonSentenceEntity;
import com.pelbelor.fep.aphone.entity.spoken.SpokenConfigEntity;
import com.pelbelor.fep.aphone.event.EmigratedEvent;
import com.pelbelor.fep.aphone.event.LoadingEvent;
import com.pelbelor.fep.aphone.fragment.home.OralTaskDialogFragment;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.ProgressArc;
import com.pelbelor.fep.aphone.ui.RecorderVisulizerView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AppEventNotifier;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.AudioUtil;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.PcEvaluator;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.ScreenLockHelper;
import com.pelbelor.fep.aphone.util.media.MediaPlayerManager;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import zhl.common.base.CommonActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.LogUtil;

/**
 * PK页面
 */
public class SpokenPkActivity extends BaseActivity implements com.unisound.edu.record.b_2.b_3, RequestCallback {
    /**
     * Intent extra keys written by matchRival and read back in initData.
     */
    private static final String EXTRA_PK_INFO = "pkInfo";
    private static final String EXTRA_LEVEL_ENTITY = "levelEntity";

    private static final String EXTRA_IS_SPECIFIED = "is_specified";

    /**
     * Coin cost of one contest, displayed as pkCost / 100 coins (500 is shown as 5). -1 means not
     * fetched yet; start loads it once and later calls reuse the cached value, and initData
     * deducts Math.max(pkCost, 0), so an unfetched -1 deducts nothing.
     */
    public static int pkCost = -1;

    /**
     * Views bound by ViewUtils.inject in onCreate; they are null until that call has run.
     */
    @ViewInject(R.id.tv_top_user_score)
    private TextView topUserScore;
    @ViewInject(R.id.tv_top_rival_score)
    private TextView topRivalScore;
    @ViewInject(R.id.lv_talk_item_container)
    private ListView talkList;
    @ViewInject(R.id.rl_button_container)
    private RelativeLayout buttonContainer;
    @ViewInject(R.id.rv_talk_recorder)
    private RecorderVisulizerView recorderView;
    @ViewInject(R.id.sdv_change_left)
    private SimpleDraweeView changeLeftHeader;
    @ViewInject(R.id.sdv_change_right)
    private SimpleDraweeView changeRightHeader;
    @ViewInject(R.id.rl_change_role)
    private RelativeLayout changeRoleLayout;
    /**
     * Scores above this count as high: for the user they extend streak and play the right sound.
     * Scores above GOOD_SCORE + 6, that is 91 or more, also animate the streak label.
     */
    private static final int GOOD_SCORE = 84;

    /**
     * Entry point for launching a contest. quickMatch 2 goes straight to matching with no cost
     * check or confirmation. Any other value first makes sure pkCost is known, using request type
     * 144 on first use with an empty or missing value becoming 0, and then runs
     * checkGoldAndConfirm.
     */
    public static void start(final CommonActivity context, final long rivalUid, final LessonEntity levelData, final int quickMatch) {
        if (quickMatch == 2) {
            matchRival(context, rivalUid, levelData, quickMatch);
        } else {
            if (pkCost == -1) {
                context.showLoadingDialog();
                context.sendRequest(RequestFactory.create(144, "pk_count"), new RequestCallback() {
                    @Override
                    public void onSuccess(Request request, Response response) {
                        context.hideLoadingDialog();
                        if (response.isSuccess()) {
                            SpokenConfigEntity entity = (SpokenConfigEntity) response.getData();
                            if (entity == null || CommonUtils.isEmpty(entity.value)) {
                                pkCost = 0;
                            } else {
                                pkCost = Integer.valueOf(entity.value);
                            }
                            checkGoldAndConfirm(context, rivalUid, levelData, quickMatch);
                        } else {
                            CommonUtils.showToast(context, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, String message) {
                        context.hideLoadingDialog();
                        CommonUtils.showToast(context, message);
                    }
                });
            } else {
                checkGoldAndConfirm(context, rivalUid, levelData, quickMatch);
            }
        }
    }

    /**
     * Compares the cached user gold with pkCost. With enough gold, a confirm dialog states the
     * stake and only its positive button proceeds to matchRival. Otherwise a task dialog shows
     * both amounts divided by 100, e.g. gold 350 and cost 500 give 3 and 5.
     */
    private static void checkGoldAndConfirm(final CommonActivity context, final long rivalUid, final LessonEntity lessonEntity, final int quickMatch) {
        if (OwnApplicationLike.getUserInfo().memberInfo.gold >= pkCost) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("PK胜利方将赢得对方的" + pkCost / 100 + "个智慧币");
            dialog.setCancelable(true);
            dialog.setPositiveButton("我要PK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    matchRival(context, rivalUid, lessonEntity, quickMatch);
                }
            });
            dialog.setNegativeButton("再等等", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            String tip = "您只有" + OwnApplicationLike.getUserInfo().memberInfo.gold / 100 + "个智慧币，PK需要" + pkCost / 100 + "个智慧币，完成下列任务赚取智慧币吧！";
            new OralTaskDialogFragment().showTip(context, tip);
        }
    }


    /**
     * Requests a match (type 136) for the lesson, rival uid and quickMatch mode. A successful
     * non-null LessonPKInfoEntity opens this activity. A null entity, an error response or a
     * network failure only shows a toast and hides the loading dialog.
     */
    private static void matchRival(final CommonActivity context, final long rivalUid, final LessonEntity lessonEntity, final int quickMatch) {
        context.showLoadingDialog();
        RequestSender.send(RequestFactory.create(136, lessonEntity.lesson_id, rivalUid, quickMatch), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                context.hideLoadingDialog();
                if (response.isSuccess()) {
                    LessonPKInfoEntity entity = (LessonPKInfoEntity) response.getData();
                    if (entity == null) {
                        CommonUtils.showToast(context, "未匹配到对手,请重试！");
                    } else {
                        Intent intent = new Intent(context, SpokenPkActivity.class);
                        intent.putExtra(EXTRA_LEVEL_ENTITY, lessonEntity);
                        intent.putExtra(EXTRA_PK_INFO, entity);
                        // A nonzero rivalUid marks a challenge against a chosen user, while 0
                        // leaves the pick to the server; on screen the flag only changes the
                        // prepare titles.
                        intent.putExtra(EXTRA_IS_SPECIFIED, rivalUid != 0);
                        context.startActivity(intent);
                        // When launched from a result screen or the robot screen, that caller is
                        // finished after the new screen starts.
                        if (context instanceof SpokenPkResultActivity || context instanceof PKRobotActivity) {
                            context.finish();
                        }
                    }
                } else {
                    CommonUtils.showToast(context, response.getMessage());
                    context.hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                CommonUtils.showToast(context, "网络连接失败，请重试");
                context.hideLoadingDialog();
            }
        });

    }

    /**
     * Finder and prepare layout views, visible before the contest and hidden by startPkAnimation.
     */
    @ViewInject(R.id.ll_find_rival)
    private LinearLayout findRivalLayout;

    @ViewInject(R.id.tv_prepare_title)
    private TextView prepareTitle;
    @ViewInject(R.id.sdv_user_header)
    private SimpleDraweeView userHeader;
    @ViewInject(R.id.iv_pk_icon)
    private ImageView pkIcon;
    @ViewInject(R.id.iv_find_loading)
    private ImageView findLoading;
    @ViewInject(R.id.sdv_rival_header)
    private SimpleDraweeView rivalHeader;
    @ViewInject(R.id.tv_user_name)
    private TextView userName;
    @ViewInject(R.id.tv_rival_name)
    private TextView rivalName;
    @ViewInject(R.id.tv_user_record)
    private TextView userRecord;
    @ViewInject(R.id.tv_rival_record)
    private TextView rivalRecord;
    @ViewInject(R.id.tv_prepare_tip)
    private TextView prepareTip;
    @ViewInject(R.id.iv_close)
    private ImageView closeIcon;

    /**
     * Contest header views; hideAllPkViews hides them, and the header animation and resetViews
     * reveal them again.
     */
    @ViewInject(R.id.iv_pk_top_icon)
    private ImageView pkTopIcon;
    @ViewInject(R.id.sdv_user_top_header)
    private SimpleDraweeView userTopHeader;
    @ViewInject(R.id.sdv_rival_top_header)
    private SimpleDraweeView rivalTopHeader;
    @ViewInject(R.id.tv_special_time)
    private TextView specialTimeText;
    @ViewInject(R.id.pb_user_score)
    private ProgressBar userScoreBar;
    @ViewInject(R.id.pb_rival_score)
    private ProgressBar rivalScoreBar;


    /**
     * When true, left rows are the rival's lines and right rows are the user's. Both the handler
     * and the adapter read it, and it flips to false once the first pass ends.
     */
    private boolean userFirst = true;//用户是否为第一个讲话人

    private LessonEntity lessonEntity;
    /**
     * Match data from the intent: rival uid, name and avatar, per-sentence audio URLs, span times
     * and scores, total score and pk_id.
     */
    private LessonPKInfoEntity pkEntity;
    /**
     * Duration in ms of each row scroll and of the fades that scrollToNext runs with it.
     */
    private int scrollDuration = 1500;
    private TalkAdapter adapter;
    /**
     * Adapter position of the row being handled. Position p shows sentences[p - 1], so sentence
     * lookups use currentIndex - 1; position 0 and the last position are blank separators.
     */
    private int currentIndex;
    private ObjectAnimator animator;
    // 按消息中的位置决定播放对手音频、开始录音或切换角色/结束PK
    private Handler handler = new Handler() {
        // msg.what is the adapter position reached by the last scroll. For type 0 and 1 rows,
        // userFirst picks playback or recording, so the same row type belongs to the rival in one
        // pass and to the user in the other. Reaching a separator ends a pass.
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            // getChildAt(0) is the row scrolled to the top of the list, which is the current row;
            // its text turns orange to mark it.
            if (adapter.getItemViewType(index) == 0) {
                ((TalkAdapter.ViewHolder) talkList.getChildAt(0).getTag()).talkText
                        .setTextColor(getResources().getColor(R.color.common_txt_orange));
                if (userFirst) {
                    playSentence(index);
                } else {
                    startRecording(index);
                }
            } else if (adapter.getItemViewType(index) == 1) {
                ((TalkAdapter.ViewHolder) talkList.getChildAt(0).getTag()).talkText
                        .setTextColor(getResources().getColor(R.color.common_txt_orange));
                if (userFirst) {
                    startRecording(index);
                } else {
                    playSentence(index);
                }
            } else if (adapter.getItemViewType(index) == 2) {
                if (userFirst) {
                    // Only the trailing separator swaps roles, and only in the first pass. The
                    // list then jumps back to position 0, and 2 s later, as the role banner
                    // finishes fading, the views are restored and scrolling resumes at position 1.
                    if (index == adapter.getCount() - 1) {
                        showChangeRole();
                        userFirst = false;
                    }
                    currentIndex = 0;
                    talkList.setSelection(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetViews();
                            scrollToNext();
                        }
                    }, 2000);
                } else {
                    // A separator reached with userFirst already false ends the second pass and
                    // submits the result with retry enabled.
                    finishPk(true);
                }
            }
        }
    };
    /**
     * Lesson sentences from LessonDao2. initData clears their last_* fields, the evaluation
     * callbacks fill them in, and saveResult reads them.
     */
    private ArrayList<LessonSentenceEntity> sentences;

    /**
     * Result record for this contest. saveResult rebuilds it after every evaluated sentence, and
     * it stays in the local database until the server accepts it.
     */
    private LessonPKResultEntity pkResult;
    /**
     * Posted 3 s after the rival audio download succeeds. The skip dialog removes it before
     * starting the animation itself, so the animation does not run twice.
     */
    Runnable startPkRunnable = new Runnable() {
        @Override
        public void run() {
            startPkAnimation();
        }
    };

    /**
     * Switches from the prepare screen to the contest layout. Each top header slides from the
     * matching large avatar's window position to its own while scaling from 1.1 to 1 over 500 ms;
     * an avatar at x 120 and a header at x 40 starts the header shifted +80 and moves it to 0.
     * Only the user's set has a listener, and its end reveals the bars, icon and list and starts
     * the countdown.
     */
    private void startPkAnimation() {
        findRivalLayout.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        // Closes a skip prompt that may still be open when the contest starts from the download
        // path.
        if (skipDialog != null) {
            skipDialog.dismiss();
        }
        int[] userTopLocation = new int[2];
        int[] userAvatarLocation = new int[2];
        int[] rivalTopLocation = new int[2];
        int[] rivalAvatarLocation = new int[2];
        userTopHeader.getLocationInWindow(userTopLocation);
        rivalTopHeader.getLocationInWindow(rivalTopLocation);
        userHeader.getLocationInWindow(userAvatarLocation);
        rivalHeader.getLocationInWindow(rivalAvatarLocation);

        TranslateAnimation userTransAnim = new TranslateAnimation(userAvatarLocation[0] - userTopLocation[0], 0, userAvatarLocation[1] - userTopLocation[1], 0);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.1f, 1, 1.1f, 1);
        TranslateAnimation rivalTransAnim = new TranslateAnimation(rivalAvatarLocation[0] - rivalTopLocation[0], 0, rivalAvatarLocation[1] - rivalTopLocation[1], 0);

        final AnimationSet userAnimatinSet = new AnimationSet(true);
        userAnimatinSet.setDuration(500);
        userAnimatinSet.addAnimation(userTransAnim);
        userAnimatinSet.addAnimation(scaleAnim);

        final AnimationSet rivalAnimationSet = new AnimationSet(true);
        rivalAnimationSet.addAnimation(rivalTransAnim);
        rivalAnimationSet.addAnimation(scaleAnim);
        rivalAnimationSet.setDuration(500);

        userAnimatinSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                userTopHeader.setVisibility(View.VISIBLE);
                rivalTopHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                userScoreBar.setVisibility(View.VISIBLE);
                pkTopIcon.setVisibility(View.VISIBLE);
                rivalScoreBar.setVisibility(View.VISIBLE);
                talkList.setVisibility(View.VISIBLE);
                countDownDialog.startCountDown();
            }
        });

        userTopHeader.startAnimation(userAnimatinSet);
        rivalTopHeader.startAnimation(rivalAnimationSet);
        // Set right away, before the animation ends, so a later download event or skip no longer
        // restarts the animation.
        state = PkState.PK;
    }

    /**
     * Created in initCountDown. startCountDown runs when the header animation ends, and the
     * finished callback starts the first scroll.
     */
    private CountDownDialog2 countDownDialog;
    /**
     * Decides whether a finished recording is sent for evaluation. onPause clears it so a
     * recording cut off there is not scored; startRecording and the time limit set it again.
     */
    private boolean recordingEnabled = true;
    private ConfirmDialog skipDialog;
    private ConfirmDialog retryDialog;//结果提交失败的重传dialog
    /**
     * Reset to 0 by any user score of GOOD_SCORE or less, and when the countdown ends.
     */
    private int streak = 0;//统计连续高分次数
    private boolean isSpecified = false;//是否指定PK

    private enum PkState {
        FINDING,
        PREPARE,
        PK,
        FINISH
    }

    /**
     * Current phase, checked by the close-icon timer, the skip dialog, the download event handler
     * and onStop to decide what may still happen.
     */
    private PkState state;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onCloseClicked();
                break;
            case R.id.rv_talk_recorder:
                stopRecording();
                break;
        }
    }

    /**
     * The skip dialog is built on first use and reused afterwards.
     */
    private void onCloseClicked() {
        if (skipDialog == null) {
            showSkipDialog();
        }
        skipDialog.show();
    }

    /**
     * Offers to start without waiting for the rival audio. Skipping cancels the pending
     * startPkRunnable and starts the animation at once, unless the contest is already in PK.
     */
    private void showSkipDialog() {
        skipDialog = new ConfirmDialog(this);
        skipDialog.setMessage("PK数据可能加载失败，是否跳过加载？")
                .setPositiveButton("跳过加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipDialog.dismiss();
                        if (!state.equals(PkState.PK)) {
                            handler.removeCallbacks(startPkRunnable);
                            startPkAnimation();
                        }
                    }
                }).setNegativeButton("我再等等", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipDialog.dismiss();
            }
        });
    }


    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every state, so the key does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Hides the microphone button and calls a() on the current recorder when one exists. The
     * recorder field is reset to null in the stop and error callbacks, not here.
     */
    private void stopRecording() {
        recorderView.setVisibility(View.GONE);
        if (recorder != null) {
            recorder.a();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initListeners and initData use them. EventBus registration
        // comes before the download starts, so LoadingEvent updates reach onEventMainThread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_pk_activity);
        ViewUtils.inject(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        // The list is moved only by code; disabling it keeps touches from scrolling it out of step
        // with currentIndex.
        talkList.setEnabled(false);
        recorderView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // After 10 s, if the rival audio is still not ready (state FINDING or PREPARE), the close
        // icon appears so the user can open the skip dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state.equals(PkState.PREPARE) || state.equals(PkState.FINDING)) {
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }
        }, 10 * 1000);
        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll that comes to rest hands the current position to the handler, and
                // this is what advances the contest. Positions at or beyond getCount() are
                // ignored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (currentIndex < adapter.getCount()) {
                        handler.sendEmptyMessage(currentIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initData() {
        // The screen stays on until onDestroy turns this off.
        ScreenLockHelper.getInstance().setKeepScreenOn(true);
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
        // Without a lesson the screen closes at once and none of the setup below runs.
        lessonEntity = (LessonEntity) getIntent().getSerializableExtra(EXTRA_LEVEL_ENTITY);
        if (lessonEntity == null) {
            finish();
        } else {
            pkResult = new LessonPKResultEntity();
            pkResult.lesson_id = lessonEntity.lesson_id;
            LogUtil.d("pkcourse", lessonEntity.lesson_id + "");
            sentences = (ArrayList<LessonSentenceEntity>) LessonDao2.getInstance().getSentences(lessonEntity.lesson_id);
            // Clears earlier results so saveResult sees only this contest's takes. A sentence that
            // is never evaluated keeps score 0 with an empty url and json.
            for (int i = 0; i < sentences.size(); i++) {
                sentences.get(i).last_audio_path = "";
                sentences.get(i).last_audio_span_time = 0;
                sentences.get(i).last_audio_url = "";
                sentences.get(i).last_yun_json = "";
                sentences.get(i).last_score = 0;
            }
            // Each sentence adds at most 100 points to a bar, so five sentences give a maximum of
            // 500.
            rivalScoreBar.setMax(sentences.size() * 100);
            userScoreBar.setMax(sentences.size() * 100);
            rivalScoreBar.setProgress(0);
            userScoreBar.setProgress(0);
            initPlayer();
            initCountDown();
            adapter = new TalkAdapter();
            talkList.setAdapter(adapter);
            initRecorder();
            if (CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url)) {
                userTopHeader.setImageURI(ImageUrlUtil.getResUri(R.drawable.default_head));
                userHeader.setImageURI(ImageUrlUtil.getResUri(R.drawable.default_head));
                changeLeftHeader.setImageURI(ImageUrlUtil.getResUri(R.drawable.default_head));
            } else {
                userTopHeader.setImageURI(ImageUrlUtil.getUri(OwnApplicationLike.getUserInfo().avatar_url));
                userHeader.setImageURI(ImageUrlUtil.getUri(OwnApplicationLike.getUserInfo().avatar_url));
                changeLeftHeader.setImageURI(ImageUrlUtil.getUri(OwnApplicationLike.getUserInfo().avatar_url));
            }
            pkEntity = (LessonPKInfoEntity) getIntent().getSerializableExtra(EXTRA_PK_INFO);
            isSpecified = getIntent().getBooleanExtra(EXTRA_IS_SPECIFIED, false);
            // Deducts the stake locally when the screen opens. If pkCost is still -1, because a
            // quick match started before any cost was loaded, nothing is deducted.
            addGold(-Math.max(pkCost, 0));
            showFindingState();
            if (isSpecified) {
                prepareTitle.setText("正在读取对手信息");
            }
        }

    }


    private AudioPlayer audioPlayer;
    private MediaPlayerManager.PlaybackListener playListener;

    /**
     * The completion listener posts its UI work with runOnUiThread. It clears the current row's
     * progress arc and shows the rival's stored score for that sentence, which also moves the list
     * on.
     */
    private void initPlayer() {
        audioPlayer = AudioPlayer.getInstance();
        playListener = new MediaPlayerManager.PlaybackListener() {
            @Override
            public void onCompletion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TalkAdapter.ViewHolder) talkList.getChildAt(0).getTag()).progressArc.setProgress(0, false);
                        showScore(pkEntity.sentence_score.get(currentIndex - 1), false);
                    }
                });
            }
        };
    }

    /**
     * Adds score to the user's or rival's bar and shows '+n分' sliding up from twice its height
     * below with a 300 ms fade-in. For the user, a score over GOOD_SCORE raises streak and plays
     * the right sound, and a lower one resets it; 88 then 86 gives × 2. 500 ms after the animation
     * ends the list moves to the next row, so every path through a row ends here.
     */
    private void showScore(final int score, final boolean fromUser) {
        ProgressBar scoreBar = fromUser ? userScoreBar : rivalScoreBar;
        final TextView scoreView = fromUser ? topUserScore : topRivalScore;
        scoreBar.setProgress(scoreBar.getProgress() + score);
        scoreView.setText("+" + score + "分");
        if (score > GOOD_SCORE) {
            if (fromUser) {
                streak++;
                specialTimeText.setText("× " + streak);
                playSound(rightSoundId);
            }
        } else if (fromUser) {
            streak = 0;
        }

        Animation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, (float) 2,
                Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(300);
        animationSet.addAnimation(transAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The streak label is shown for any high user score, but it only animates when the
                // score is above GOOD_SCORE + 6.
                if (score > GOOD_SCORE && fromUser) {
                    specialTimeText.setVisibility(View.VISIBLE);
                } else {
                    specialTimeText.setVisibility(View.INVISIBLE);
                }
                scoreView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // scrollToNext advances to the next row. fadeOutScore gets the same
                // above-GOOD_SCORE + 6 test, so it animates the streak label away only if it was
                // animated in.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNext();
                        fadeOutScore(scoreView, score > GOOD_SCORE + 6 && fromUser);
                    }
                }, 500);
            }
        });
        scoreView.startAnimation(animationSet);
        if (score > GOOD_SCORE + 6 && fromUser) {
            specialTimeText.startAnimation(animationSet);
        }
    }

    /**
     * Moves the score label up by twice its height while fading to 0.3 over 200 ms, then hides it
     * and the streak label.
     */
    private void fadeOutScore(final TextView scoreView, final boolean hasSpecial) {
        Animation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, (float) -2);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, (float) 0.3);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(200);
        animationSet.addAnimation(transAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreView.setVisibility(View.INVISIBLE);
                specialTimeText.setVisibility(View.INVISIBLE);
            }
        });
        scoreView.startAnimation(animationSet);
        if (hasSpecial) {
            specialTimeText.startAnimation(animationSet);
        }
    }

    /**
     * Sets the microphone button's look; the button stays hidden until startRecording shows it.
     */
    private void initRecorder() {
        recorderView.setBackgroudnResource(R.drawable.bg_mic_orange);
        recorderView.setVisibility(View.GONE);
        recorderView.setShowProgress(true);
        recorderView.setProgressClockwise(true);
        recorderView.setmProgressLineWidthSP(2);
        recorderView.setmProgressColor(getResources().getColor(R.color.content_yellow_bg));
        recorderView.setIntervalDP(3);
    }

    /**
     * First screen phase, in which only the finder layout and its loading animation show. After
     * 1.5 s it moves to the prepare phase and starts the rival audio download, whose outcome
     * arrives as a LoadingEvent.
     */
    private void showFindingState() {
        resetViews();
        hideAllPkViews();
        buttonContainer.setVisibility(View.INVISIBLE);
        talkList.setVisibility(View.INVISIBLE);
        findRivalLayout.setVisibility(View.VISIBLE);
        pkIcon.setVisibility(View.GONE);
        rivalHeader.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);
        rivalName.setVisibility(View.GONE);
        userRecord.setVisibility(View.GONE);
        rivalRecord.setVisibility(View.GONE);
        prepareTip.setVisibility(View.GONE);
        ((AnimationDrawable) findLoading.getDrawable()).start();
        prepareTitle.setText("寻找对手中");
        state = PkState.FINDING;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPrepareState();
                downloadPkAudio();
            }
        }, 1500);
    }

    /**
     * Hides the top headers, score bars and score labels; resetViews and the header animation make
     * them visible again.
     */
    private void hideAllPkViews() {
        userTopHeader.setVisibility(View.INVISIBLE);
        rivalTopHeader.setVisibility(View.INVISIBLE);
        specialTimeText.setVisibility(View.INVISIBLE);
        userScoreBar.setVisibility(View.INVISIBLE);
        pkTopIcon.setVisibility(View.INVISIBLE);
        rivalScoreBar.setVisibility(View.INVISIBLE);
        topUserScore.setVisibility(View.INVISIBLE);
        topRivalScore.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows both players with names and records from the match data. An empty avatar URL falls
     * back to the default head, and an empty name falls back to the uid.
     */
    private void showPrepareState() {
        resetViews();
        hideAllPkViews();
        buttonContainer.setVisibility(View.INVISIBLE);
        talkList.setVisibility(View.INVISIBLE);
        findRivalLayout.setVisibility(View.VISIBLE);
        pkIcon.setVisibility(View.VISIBLE);
        rivalHeader.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        rivalName.setVisibility(View.VISIBLE);
        userRecord.setVisibility(View.VISIBLE);
        rivalRecord.setVisibility(View.VISIBLE);
        prepareTip.setVisibility(View.VISIBLE);
        if (isSpecified) {
            prepareTitle.setText("已匹配到对手，准备迎战");
        } else {
            prepareTitle.setText("准备迎战");
        }
        String rivalHeaderUrl = pkEntity.be_pk_avatar_url;
        if (CommonUtils.isEmpty(rivalHeaderUrl)) {
            rivalHeader.setImageURI(ImageUrlUtil.getResUri(R.drawable.default_head));
            rivalTopHeader.setImageURI(ImageUrlUtil.getResUri(R.drawable.default_head));
            changeRightHeader.setImageURI(ImageUrlUtil.getResUri(R.drawable.default_head));
        } else {
            rivalHeader.setImageURI(ImageUrlUtil.getUri(rivalHeaderUrl));
            rivalTopHeader.setImageURI(ImageUrlUtil.getUri(rivalHeaderUrl));
            changeRightHeader.setImageURI(ImageUrlUtil.getUri(rivalHeaderUrl));
        }
        if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {
            userName.setText(OwnApplicationLike.getUserInfo().real_name);
        } else {
            userName.setText(String.valueOf(OwnApplicationLike.getUserId()));
        }

        rivalName.setText((CommonUtils.isEmpty(pkEntity.be_pk_user_name) ? String.valueOf(pkEntity.be_pk_uid) : pkEntity.be_pk_user_name));
        userRecord.setText(pkEntity.pk_content);
        rivalRecord.setText(pkEntity.be_pk_content);
        state = PkState.PREPARE;
    }

    /**
     * Set by finishPk: true after a completed second pass, false when leaving through onStop. It
     * decides whether a failed submission offers the retry dialog or goes straight to the result
     * screen.
     */
    private boolean needRetry;

    /**
     * When the countdown ends, the first pass starts from a clean state: no streak, position 0 and
     * the user as first speaker. One scroll then moves to position 1.
     */
    private void initCountDown() {
        countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog);
        countDownDialog.setCountDownListener(new CountDownDialog2.CountDownListener() {
            @Override
            public void onCountDownFinished() {
                streak = 0;
                currentIndex = 0;
                userFirst = true;
                buttonContainer.setVisibility(View.VISIBLE);
                scrollToNext();
            }
        });
    }


    /**
     * 滚动到下个item位置
     */

    private void scrollToNext() {
        // Scrolls by the top child's bottom plus one pixel, which brings the next row to the top,
        // and hides and fades out that top child over scrollDuration. The worker thread polls
        // every 50 ms for about 1 s and fades child 1 from 0.4 to full and child 2 from 0 to 0.4,
        // so the current row stands out and the next is dimmed. It stops once child 2 has been
        // handled.
        currentIndex++;
        int itemHeight = talkList.getChildAt(0).getBottom();
        talkList.getChildAt(0).setVisibility(View.INVISIBLE);
        talkList.smoothScrollBy(itemHeight + 1, scrollDuration);
        animator = ObjectAnimator.ofFloat(talkList.getChildAt(0), "alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(scrollDuration);
        animator.start();
        new Thread() {
            private boolean running = true;
            private boolean firstShown = false;
            private boolean secondShown = false;
            private int elapsed = 0;

            @Override
            public void run() {
                while (running) {
                    if (talkList.getChildAt(1) != null && !firstShown) {
                        final View view = talkList.getChildAt(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.4F, 1.0F});
                                // Subtracting elapsed makes this fade end with the scroll; if the
                                // row is found after 150 ms, the fade runs for 1350 ms.
                                animator.setDuration(scrollDuration - elapsed);
                                animator.start();
                                firstShown = true;
                            }
                        });
                        firstShown = true;
                    }
                    if (talkList.getChildAt(2) != null && !secondShown) {
                        final View view = talkList.getChildAt(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 0.4F});
                                animator.setDuration(scrollDuration - elapsed);
                                animator.start();
                                firstShown = true;
                            }
                        });
                        secondShown = true;
                        break;
                    }

                    if (elapsed > 1000) {
                        elapsed = 0;
                        running = false;
                        break;
                    } else {
                        SystemClock.sleep(50);
                        elapsed += 50;
                    }
                }
            }
        }.start();
    }

    /**
     * Shows the role-swap banner and fades it out over 2 s while the score area is hidden.
     */
    private void showChangeRole() {
        changeRoleLayout.setVisibility(View.VISIBLE);
        hideAllPkViews();
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        changeRoleLayout.startAnimation(alphaAnimation);

    }

    /**
     * Removes the role-swap banner along with any running fade, and makes the top headers, bars
     * and icon visible again.
     */
    private void resetViews() {
        changeRoleLayout.setVisibility(View.GONE);
        changeRoleLayout.clearAnimation();
        rivalTopHeader.setVisibility(View.VISIBLE);
        userTopHeader.setVisibility(View.VISIBLE);
        userScoreBar.setVisibility(View.VISIBLE);
        pkTopIcon.setVisibility(View.VISIBLE);
        rivalScoreBar.setVisibility(View.VISIBLE);
    }


    /**
     * Plays the rival's take for sentence index - 1, with the span time from the match data when
     * that list is long enough. Without a downloaded file it falls back to the standard audio with
     * a toast. With neither file, it shows the rival's score after 1 s so the contest still moves
     * on.
     */
    private void playSentence(int index) {
        recorderView.setVisibility(View.GONE);
        int spanTime = 0;
        if (pkEntity.audio_span_times != null && pkEntity.audio_span_times.size() > index - 1) {
            spanTime = pkEntity.audio_span_times.get(index - 1);
        }
        if (FileUtil.isFileExists(AppPaths.getPkAudioPath(sentences.get(index - 1).sentence_id))) {
            audioPlayer.playWithSpan(AppPaths.getPkAudioPath(sentences.get(index - 1).sentence_id), spanTime, playListener);
        } else if (FileUtil.isFileExists(AppPaths.getStandardAudioPath(sentences.get(index - 1).standard_audio_id))) {
            audioPlayer.play(AppPaths.getStandardAudioPath(sentences.get(index - 1).standard_audio_id), playListener);
            toast("对手音频不存在，为您播放标准音频");
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScore(pkEntity.sentence_score.get(currentIndex - 1), false);
                }
            }, 1000);
        }
        new Thread() {
            @Override
            public void run() {
                TalkAdapter.ViewHolder holder = (TalkAdapter.ViewHolder) talkList.getChildAt(0).getTag();
                // The arc shows position over duration, so 1500 ms into a 3000 ms clip gives 0.5.
                // The loop ends as soon as the player is not playing when checked, and it updates
                // every 100 ms.
                while (audioPlayer.isPlaying()) {
                    if (holder != null) {
                        holder.progressArc.setProgress(audioPlayer.getCurrentPosition() * 1.0f / audioPlayer.getDuration(), true);
                        SystemClock.sleep(100);
                    } else {
                        break;
                    }
                }
            }
        }.start();

    }

    /**
     * Holds what com.unisound.edu.record.e.a returns in startRecording; the stop and error
     * callbacks set it back to null.
     */
    d recorder;
    /**
     * Set when recording starts and again in the start callback. The volume callback compares
     * against it to enforce recordLimit, and the stop callback uses it for the span time.
     */
    private long recordStartTime;
    private int recordLimit;

    /**
     * 开始录音
     */
    private void startRecording(int index) {
        // index is an adapter position, so the sentence is index - 1. A new recorder is created on
        // each call, with this activity passed as the listener argument.
        Statistics.onEvent(1, sentences.get(index - 1).sentence_id);
        recorder = com.unisound.edu.record.e.a(this, AudioUtil.getRecordConfig(), this);
        recorderView.setVisibility(View.VISIBLE);
        recordStartTime = System.currentTimeMillis();
        recordingEnabled = true;
    }

    /**
     * Rebuilds pkResult from every sentence: span times, audio URLs and evaluation JSON joined
     * with '￥', and the average of last_score. Three sentences scoring 8000, 9000 and 7000 give
     * pk_score 8000 and a star from 80. Against a rival total_score of 8050 both whole scores are
     * 80, so if_win is -1, a tie; 1 means a win and 0 a loss.
     */
    private void saveResult() {
        pkResult.pk_score = 0;
        pkResult.audio_span_timeStr = "";
        pkResult.audio_urls = "";
        pkResult.result_jsons = "";
        pkResult.be_pk_perfect_gold = 0;
        pkResult.pk_perfect_gold = 0;
        for (int i = 0; i < sentences.size(); i++) {
            pkResult.audio_span_timeStr += sentences.get(i).last_audio_span_time + "￥";
            pkResult.audio_urls += sentences.get(i).last_audio_url + "￥";
            pkResult.result_jsons += sentences.get(i).last_yun_json + "￥";
            pkResult.pk_score += sentences.get(i).last_score;
        }
        // Strips the single trailing '￥' each loop leaves, so '1200￥900￥' becomes '1200￥900'.
        pkResult.audio_span_timeStr = pkResult.audio_span_timeStr.substring(0, pkResult.audio_span_timeStr.length() - 1);
        pkResult.audio_urls = pkResult.audio_urls.substring(0, pkResult.audio_urls.length() - 1);
        pkResult.result_jsons = pkResult.result_jsons.substring(0, pkResult.result_jsons.length() - 1);
        pkResult.pk_score = pkResult.pk_score / sentences.size();
        pkResult.star = ScoreUtil.getStar(pkResult.pk_score / 100, ScoreUtil.StarLevel.Emigrated);
        int pkUserScore = pkResult.pk_score / 100;
        // Both totals are compared in whole points only, so raw values less than 100 apart can
        // still count as a tie.
        int rivalScore = pkEntity.total_score / 100;
        int disScore = pkUserScore - rivalScore;
        if (disScore > 0) {
            pkResult.if_win = 1;
        } else if (disScore == 0) {
            pkResult.if_win = -1;
        } else {
            pkResult.if_win = 0;
        }
        pkResult.pk_id = pkEntity.pk_id;
        DbHelper.getDb().saveOrUpdate(pkResult);
    }

    private FileOutputStream audioOutput;

    /**
     * Without match data the screen just closes. Otherwise the current results are saved and
     * request 137 uploads pkResult, with onSuccess and onFailure continuing from there. Setting
     * state to FINISH first keeps onStop from submitting a second time.
     */
    private void finishPk(boolean needRetry) {
        this.needRetry = needRetry;
        if (pkEntity == null) {
            finish();
        } else {
            saveResult();
            state = PkState.FINISH;
            execute(RequestFactory.create(137, pkResult), this);
        }
    }

    /**
     * Opens the result screen for this contest and the current user, then finishes this screen 2 s
     * later.
     */
    private void goToResult() {
        SpokenPkResultActivity.start(this, pkEntity.pk_id, OwnApplicationLike.getUserId(), true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);

    }

    @Override
    public void onPause() {
        // Drops every pending message and delayed runnable, then swaps in a bare Handler. Later
        // scroll-idle messages go to that bare Handler and are not acted on, so the contest does
        // not advance after a pause.
        handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        audioPlayer.pause();
        // Cleared before stopping, so the stop callback skips evaluating the cut-off take.
        recordingEnabled = false;
        stopRecording();

        super.onPause();
    }

    @Override
    public void onStop() {
        // Leaving the screen before FINISH submits whatever has been scored so far, with no retry
        // prompt.
        handler = new Handler();
        if (!state.equals(PkState.FINISH)) {
            finishPk(false);
        }
        super.onStop();
    }

    private SoundPool soundPool;
    private int rightSoundId;
    private int completeSoundId;

    /**
     * Plays a loaded sound once at full volume on both channels, priority 0, no loop and normal
     * rate.
     */
    private void playSound(int resId) {
        soundPool.play(resId, 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool, the screen-on flag, the EventBus registration and the player
        // acquired during setup.
        soundPool.release();
        ScreenLockHelper.getInstance().setKeepScreenOn(false);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        audioPlayer.release();
        if (countDownDialog != null) {
            countDownDialog.dismiss();
        }
        super.onDestroy();

    }


    /**
     * Only request 137, the result upload, is handled. On success, a win or tie plays the
     * completion sound and a win also raises PK_WIN. The saved record is then deleted from the
     * database, an EmigratedEvent is posted and the result screen opens.
     */
    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 137:
                    if (pkResult.if_win == 1 || pkResult.if_win == -1) {
                        playSound(completeSoundId);
                        if (pkResult.if_win == 1) {
                            AppEventNotifier.notifyEvent(AppEventNotifier.EventType.PK_WIN, 0, 0);
                        }
                    }
                    DbHelper.getDb().delete(pkResult);
                    de.greenrobot.event.EventBus.getDefault().post(new EmigratedEvent(EmigratedEvent.EmigratedState.PK));
                    goToResult();
                    break;
            }
        } else {
            // On an error response, needRetry leads to the retry dialog; otherwise the result
            // screen opens anyway.
            toast(response.getMessage());
            switch (request.getType()) {
                case 137:
                    if (!needRetry) {
                        goToResult();
                    } else {
                        if (retryDialog == null) {
                            showRetryDialog();
                        }
                        retryDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Changes the locally cached gold by the given amount, negative to deduct, and stores the
     * updated user through loginUser; no request is sent here.
     */
    private void addGold(int gold) {
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        userEntity.memberInfo.gold += gold;
        OwnApplicationLike.loginUser(userEntity);
    }

    /**
     * A network failure of the upload takes the same needRetry choice as an error response, but
     * shows no toast.
     */
    @Override
    public void onFailure(Request request, String message) {
        hideLoadingDialog();
        switch (request.getType()) {
            case 137:
                if (!needRetry) {
                    goToResult();
                } else {
                    if (retryDialog == null) {
                        showRetryDialog();
                    }
                    retryDialog.show();
                }
                break;
        }
    }

    /**
     * Built once and reused. Confirm resends the saved pkResult with this activity as callback, so
     * the outcome returns to onSuccess or onFailure; cancel opens the result screen without
     * submitting.
     */
    private void showRetryDialog() {
        retryDialog = new ConfirmDialog(context);
        retryDialog.setTitle("提交PK结果失败，是否重试？");
        retryDialog.setMessage("取消提交不会获取对应的智慧币奖励哦！");
        retryDialog.setPositiveButton(R.string.sys_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execute(RequestFactory.create(137, pkResult), SpokenPkActivity.this);
                retryDialog.dismiss();
            }
        }).setNegativeButton(R.string.sys_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToResult();
                retryDialog.dismiss();
            }
        });

    }

    /**
     * Clears the pk audio folder and downloads the rival's takes. One file is queued per URL that
     * has a matching sentence, keyed by that sentence's id, so 6 URLs and 5 sentences queue 5. The
     * manager is keyed by the rival uid, which onEventMainThread uses to look up progress. With no
     * URLs the screen closes.
     */
    private void downloadPkAudio() {
        if (pkEntity.audio_url == null || 0 == (pkEntity.audio_url.size())) {
            toast("未获取到Pk音频");
            finish();
        } else {
            //先删除pk文件夹下的其他数据
            FileUtil.deleteFiles(AppPaths.getPkAudioDir());
            ArrayList<ResourceFileEn> resourceFiles = new ArrayList<>();
            for (int i = 0; i < pkEntity.audio_url.size(); i++) {
                if (sentences.size() > i) {
                    ResourceFileEn file = new ResourceFileEn();
                    file.id = sentences.get(i).sentence_id;
                    file.type = -10001;
                    file.url = pkEntity.audio_url.get(i);
                    resourceFiles.add(file);
                }
            }
            DownloadManager.getInstance((int) pkEntity.be_pk_uid).download(resourceFiles, this);
        }
    }

    //监听下载对手音频的EventBus
    public void onEventMainThread(LoadingEvent event) {
        // Acts only while the state is still FINDING or PREPARE, and only once the rival's
        // download tracker is no longer LOADING. FAILURE asks whether to skip, which removes the
        // tracker and starts the contest now, or to download again. SUCCESS removes the tracker
        // and starts the contest 3 s later through startPkRunnable.
        CacheCleaner cleaner = CacheCleaner.get((long) (int) pkEntity.be_pk_uid);
        if (cleaner != null) {
            if (state.equals(PkState.PREPARE) || state.equals(PkState.FINDING)) {
                if (!cleaner.getState().equals(LoadingEvent.DownloadState.LOADING)) {
                    if (cleaner.getState().equals(LoadingEvent.DownloadState.FAILURE)) {
                        final ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.setMessage("对手音频加载失败，是否跳过加载？");
                        dialog.setNegativeButton("跳过加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                CacheCleaner.remove((int) pkEntity.be_pk_uid);
                                startPkAnimation();
                            }
                        }).setPositiveButton("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                downloadPkAudio();
                            }
                        });
                        dialog.show();
                    } else if (!cleaner.getState().equals(LoadingEvent.DownloadState.PAUSE)
                            && cleaner.getState().equals(LoadingEvent.DownloadState.SUCCESS)) {
                        CacheCleaner.remove((int) pkEntity.be_pk_uid);
                        handler.postDelayed(startPkRunnable, 3 * 1000);

                    }
                }
            }
        }

    }

    /**
     * Appends each buffer it receives to the current sentence's audio file, opening the stream on
     * the first buffer. An IOException is only printed, and that buffer is not written.
     */
    @Override
    public void a(com.unisound.edu.record.b_2 controller, byte[] buffer, byte[] remained) {
        try {
            if (audioOutput == null) {
                audioOutput = new FileOutputStream(getAudioFile(sentences.get(currentIndex - 1)));
            }
            audioOutput.write(buffer, 0, buffer.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the audio file and drops the recorder. Codes -1001 and -1002 open ExpandCourseDialog;
     * any other error shows a toast and starts recording the same sentence again.
     */
    @Override
    public void a(com.unisound.edu.record.b_2 controller, com.unisound.edu.record.f error) {
        closeAudioOutput();
        recorder = null;
        if (error.b == -1001 || error.b == -1002) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExpandCourseDialog.showDialog(SpokenPkActivity.this, true);
                    recorderView.setVolume(0, false);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("录音失败，请重试");
                    recorderView.setVolume(0, false);
                    startRecording(currentIndex);
                }
            });

        }
    }

    /**
     * Restarts the timer from this moment and takes the time limit for the sentence text from
     * AudioUtil.getRecordLimit.
     */
    @Override
    public void a(com.unisound.edu.record.b_2 controller, int sampleRate) {
        recordStartTime = System.currentTimeMillis();
        recordLimit = AudioUtil.getRecordLimit(sentences.get(currentIndex - 1).english_text);
    }

    /**
     * Hides the microphone, closes the file and stores the elapsed time as the sentence's span
     * time. While recording is enabled, the file goes to PcEvaluator tagged with the sentence
     * index, and the callback shows the score and moves on. When disabled, nothing more happens
     * for this row.
     */
    @Override
    public void b(com.unisound.edu.record.b_2 controller, int recordTime) {
        LogUtil.d("onStop", "onStop");
        recorderView.setVolume(0, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recorderView.setVisibility(View.GONE);
            }
        });
        closeAudioOutput();
        recorder = null;
        sentences.get(currentIndex - 1).last_audio_span_time = (int) (System.currentTimeMillis() - recordStartTime);
        if (recordingEnabled) {
            PcEvaluator.evaluate(new PcEvaluator.EvalRequest()
                    .setType(ScoreUtil.getEvalType())
                    .setText(AudioUtil.getEvalText(sentences.get(currentIndex - 1).english_text, sentences.get(currentIndex - 1).remark_text))
                    .setAudioPath(getAudioFile(sentences.get(currentIndex - 1)).getAbsolutePath())
                    .setTag(Integer.valueOf(currentIndex - 1)), evaluateCallback);
        }
        LogUtil.d("onStop", "finish");
    }

    /**
     * Feeds the volume to the visualizer. Once more than recordLimit ms have passed since
     * recording started, it stops recording on the main thread with evaluation enabled; with a
     * 4000 ms limit, the first volume report after 4 s ends the take.
     */
    @Override
    public void c(com.unisound.edu.record.b_2 controller, int volume) {
        recorderView.setVolume(volume, true);
        if (System.currentTimeMillis() - recordStartTime > recordLimit) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordingEnabled = true;
                    stopRecording();
                }
            });
        }
    }

    /**
     * Does nothing when no stream is open. After closing it sets the field to null, so the next
     * take opens a fresh stream.
     */
    private void closeAudioOutput() {
        if (audioOutput != null) {
            try {
                audioOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioOutput = null;
        }
    }

    /**
     * Returns the recording file under AppPaths.getRecordDir, creating the folder and the file if
     * needed. The name is the sentence's lesson_id, so every sentence maps to the same path, and
     * each new stream replaces the previous take.
     */
    private File getAudioFile(LessonSentenceEntity sentenceEntity) {
        File dir = new File(AppPaths.getRecordDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File audioFile = new File(AppPaths.getRecordDir(), String.valueOf(sentenceEntity.lesson_id));
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return audioFile;
    }

    /**
     * Evaluation results arrive here, with the sentence index carried in the request tag.
     */
    private PcEvaluator.EvalCallback evaluateCallback = new PcEvaluator.EvalCallback() {
        @Override
        public void onSuccess(String result, String audioUrl, PcEvaluator.EvalRequest request) {
            // If parsing throws, data stays an empty PCResult, and the lines check below then
            // leaves the score at 0.
            PCResult data = new PCResult();
            LessonSentenceEntity sentence;
            try {
                data = Response.getGson().fromJson(result, PCResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sentence = sentences.get((Integer) request.getTag());
            sentence.last_yun_json = result;
            sentence.last_audio_url = audioUrl;
            sentence.last_score = 0;
            if (data != null && data.lines != null && !data.lines.isEmpty()) {
                for (int i = 0; i < data.lines.size(); i++) {
                    sentence.last_score = (int) (sentence.last_score + data.lines.get(i).score * 100.0);

                }
                sentence.last_score = sentence.last_score / data.lines.size();
            }
            // Results are saved after every sentence, so a later onStop submission includes
            // everything scored so far.
            saveResult();
            final int score = sentence.last_score / 100;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showScore(score, true);
                }
            });
        }

        @Override
        public void onFailure(String error, PcEvaluator.EvalRequest request) {
            sentences.get((Integer) request.getTag()).last_yun_json = "";
            sentences.get((Integer) request.getTag()).last_audio_url = "";
            sentences.get((Integer) request.getTag()).last_score = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("网络连接失败，请检查你的网络设置");
                    showScore(0, true);
                }
            });
        }
    };

    /**
     * Lays out the dialogue as a blank separator as tall as the list at each end, with sentence
     * rows on the left or right between them.
     */
    public class TalkAdapter extends BaseAdapter {
        private ObjectAnimator animator;
        private final int TYPE_SEPARATOR = 2;
        private int side = 0;
        private String lastAvatarUrl;
        private final int TYPE_LEFT = 0;
        private final int TYPE_RIGHT = 1;

        public TalkAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getSentence(position);
        }

        /**
         * Two extra positions hold the leading and trailing separators, so 5 sentences give 7
         * positions, with 0 and 6 as separators.
         */
        @Override
        public int getCount() {
            return sentences == null ? 0 : (sentences.size() + 2);
        }


        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Maps an adapter position to its sentence; position 0 and the last position have none.
         */
        public LessonSentenceEntity getSentence(int position) {
            return sentences.get(position - 1);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The first sentence is on the left, and after that the side flips each time avatar_url
         * differs from the previous sentence's. Avatars A, A, B, A give positions 1 to 4 the types
         * 0, 0, 1, 0. The walk restarts from the first sentence on every call and keeps side and
         * lastAvatarUrl in fields.
         */
        @Override

        public int getItemViewType(int position) {
            if (position == 0 || position == getCount() - 1) {
                return TYPE_SEPARATOR;
            }

            if (position == 1) {
                return TYPE_LEFT;
            }

            lastAvatarUrl = sentences.get(0).avatar_url;
            side = TYPE_LEFT;
            for (int i = 2; i <= position; i++) {
                if (!sentences.get(i - 1).avatar_url.equals(lastAvatarUrl)) {
                    lastAvatarUrl = sentences.get(i - 1).avatar_url;
                    side = (side + 1) % 2;
                }
            }
            return side;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are bound at alpha 0 through a 1 ms animator, so they stay invisible until
            // scrollToNext fades them in. The text colour is reset to black because the handler
            // turns only the current row orange.
            final int viewType = getItemViewType(position);

            if (viewType == TYPE_SEPARATOR) {
                if (convertView == null) {
                    convertView = new View(SpokenPkActivity.this);
                    // Separators take the list's full height so the first and last sentences can
                    // be scrolled to the top.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
                }
                convertView.setId(position);
            } else if (viewType == TYPE_LEFT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.spoken_emigrated_left_item, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.progressArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(position - 1).english_text);
                    // While userFirst is true the left side belongs to the rival and the right
                    // side to the user; the second pass swaps the avatars.
                    if (userFirst) {
                        bindRivalAvatar(holder, position);
                    } else {
                        bindUserAvatar(holder);
                    }
                }
                convertView.setId(position);
            } else if (viewType == TYPE_RIGHT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.spoken_emigrated_right_item, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                holder.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                holder.progressArc.setLineWidthDP(2);
                if (holder != null) {
                    holder.talkText.setText(sentences.get(position - 1).english_text);
                    if (userFirst) {
                        bindUserAvatar(holder);
                    } else {
                        bindRivalAvatar(holder, position);
                    }
                }
                convertView.setId(position);
            }
            animator = ObjectAnimator.ofFloat(convertView, "alpha", new float[]{0.0F, 0.0F});
            animator.setDuration(1);
            animator.start();
            convertView.setVisibility(View.VISIBLE);
            return convertView;
        }

        /**
         * 绑定用户头像显示
         */
        private void bindUserAvatar(ViewHolder holder) {
            // Resets the arc style and progress, then shows the user's avatar, or a bundled
            // default image when the URL is empty.
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.getUri(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        /**
         * 绑定对手头像显示
         */
        private void bindRivalAvatar(ViewHolder holder, int position) {
            // Same steps as bindUserAvatar, but with the rival's avatar from the match data.
            holder.progressArc.setStyle(0);
            holder.progressArc.setProgress(0, false);
            if (!CommonUtils.isEmpty(pkEntity.be_pk_avatar_url)) {
                holder.avatarView.setImageURI(ImageUrlUtil.getUri(pkEntity.be_pk_avatar_url));
            } else {
                holder.avatarView.setImageURI(Uri.parse("res:///2130837742"));
            }
        }

        /**
         * Caches a row's progress arc, text and avatar views. It is stored as the row's tag, which
         * the handler, the playback listener and the progress thread read from the top child.
         */
        public class ViewHolder {
            ProgressArc progressArc;
            TextView talkText;
            SimpleDraweeView avatarView;

            public ViewHolder(View v) {
                progressArc = (ProgressArc) v.findViewById(R.id.pa_icon);
                talkText = (TextView) v.findViewById(R.id.tv_talk);
                avatarView = (SimpleDraweeView) v.findViewById(R.id.sv_user_icon);
            }
        }
    }
}
