/*
 * Runs a spoken PK between the current user and a matched rival over one lesson's sentences, and
 * offers static helpers that fetch the coin cost, confirm it and request a match before launching
 * this screen. The screen moves through the PkState values FINDING, PREPARE, PK and FINISH: a
 * finding view, then a prepare view while the rival's recordings download, then an entry animation
 * and a countdown. The PK plays as two rounds through one list. Each scroll makes the next row the
 * top child, the scroll listener passes its position to the handler, and the handler either plays
 * the rival's audio or opens the recorder for the user. Rival turns add the stored rival score and
 * advance by themselves, while user turns add the evaluated score and advance through the
 * recorder's next callback. After the second round, or when the activity stops early, the result
 * is saved locally, sent as request 137, and the result screen follows.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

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

import com.b.a.l;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.speech.eval.sdk.audio.record.RecordEngine;
import com.speech.eval.sdk.audio.record.RecordError;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.CountDownDialog2;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.dao.LessonPKResultDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.english.fragment.home.OralTaskDialogFragment;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.event.PkStatusEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.AudioRecorder;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * PK
 */
@SuppressWarnings("deprecation")
public class SpokenPkActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Intent extra keys that requestPkMatch writes and initComponentValue reads back.
     */
    private static final String EXTRA_LEVEL_ENTITY = "levelEntity";
    private static final String EXTRA_PK_INFO = "pkInfo";
    private static final String EXTRA_IS_SPECIFIED = "is_specified";
    /** 超过该分数计为连击 */
    private static final int COMBO_SCORE = 84;

    /** PK消耗的智慧币，-1表示尚未获取 */
    public static int pkCost = -1;

    @ViewInject(R.id.tv_top_user_score)
    private TextView userTopScore;
    @ViewInject(R.id.tv_top_rival_score)
    private TextView rivalTopScore;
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
     * Result record that saveLocalResult rebuilds after each evaluated sentence and before
     * submission. It is written to the local DAO each time and deleted once the server accepts it.
     */
    private LessonPKResultEntity pkResult;
    private SoundPool soundPool;
    private int rightSoundId;
    private int lessonCompleteSoundId;
    private LessonEntity lessonEntity;
    private NewUserBookInfoEntity bookInfo;
    private LessonPKInfoEntity pkInfo;
    private AudioPlayer audioPlayer;
    private SpokenPkAdapter talkAdapter;
    /**
     * Lesson sentences loaded from the local DAO. Their last_* fields are cleared at start and
     * then hold the user's latest recording URL, evaluation JSON, audio length and score for each
     * sentence.
     */
    private ArrayList<LessonSentenceEntity> sentences;
    private CountDownDialog2 countDownDialog;
    /**
     * Adapter position of the active row, not a sentence index. Rows 1 to sentences.size() map to
     * sentences.get(sentenceIndex - 1), and sentences.size() + 1 is the trailing spacer that ends
     * a round. scrollToNextSentence increments it before each scroll.
     */
    private int sentenceIndex;
    /** 当前句的录音次数，每次录音完成自增 */
    private int recordedCount = 0;
    /** 滚动时长 */
    private int scrollDuration = 1500;
    /** 连击数 */
    private int comboCount = 0;
    /**
     * Stage of the screen, checked by the 10-second close-button check, the skip dialog, the
     * download event handler and onStop. submitResult sets FINISH so that onStop does not submit a
     * second time.
     */
    private PkState state;
    private l animator;
    private MediaPlayerController.AudioPlayCallback playListener;
    /**
     * True when the current submission came from the normal end of the second round. After a
     * failed submit it picks the retry dialog instead of going straight to the result screen.
     */
    private boolean isFinishing;
    private MessageDialog submitFailDialog;
    /**
     * True when the match was requested with a rival uid other than 0. It changes only the prepare
     * titles.
     */
    private boolean isSpecified;
    private MessageDialog skipLoadDialog;
    /** 标明是否引导过 */
    private boolean guideShown;
    private AudioRecorder recognizer;

    /** 顶部寻找对手布局 */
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
    private ImageView closeButton;

    // 顶部布局
    @ViewInject(R.id.iv_pk_top_icon)
    private ImageView pkTopIcon;
    @ViewInject(R.id.sdv_user_top_header)
    private SimpleDraweeView userTopHeader;
    @ViewInject(R.id.sdv_rival_top_header)
    private SimpleDraweeView rivalTopHeader;
    /** 连击次数 XX次 */
    @ViewInject(R.id.tv_special_time)
    private TextView specialTimeText;

    @ViewInject(R.id.pb_user_score)
    private ProgressBar userProgress;
    @ViewInject(R.id.pb_rival_score)
    private ProgressBar rivalProgress;

    /**
     * Round flag. It is true in round one, where left rows belong to the rival and right rows to
     * the user, and false in round two after the role change, where the sides swap. getView reads
     * it when binding avatars.
     */
    private boolean isUserTurn = true;

    /** 开始PK动画 */
    Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            // Posted 3 seconds after the rival's audio finishes downloading. The skip dialog
            // removes it before starting the animation itself, so the animation does not run a
            // second time.
            startPkAnimation();
        }
    };

    /** 自动播放与录音 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the adapter position of the row that has just scrolled to the top, sent
            // by the scroll listener once scrolling stops. The row's view type and the round
            // together pick the action: left rows play the rival in round one and record the user
            // in round two, and right rows do the reverse.
            int index = msg.what;

            // Child 0 is the active row because each scroll moves the previous row off the top.
            // Its text turns orange to mark it.
            if (talkAdapter.getItemViewType(index) == 0) {
                ((SpokenPkAdapter.ViewHolder) talkList.getChildAt(0).getTag()).talkText
                        .setTextColor(getResources().getColor(R.color.common_txt_orange));

                if (isUserTurn) {
                    playSentenceAudio(index);
                } else {
                    // The guide is requested until GuideHelper reports it shown. recordedCount
                    // restarts so that the tracking event counts attempts for this sentence only.
                    if (!guideShown) {
                        guideShown = GuideHelper.showGuide(SpokenPkActivity.this,
                                (ViewGroup) getWindow().getDecorView(), "SPOKEN_PK_GUIDE", 17);
                    }
                    recordedCount = 0;
                    recorderView.setVisibility(View.VISIBLE);
                }
            } else if (talkAdapter.getItemViewType(index) == 1) {
                ((SpokenPkAdapter.ViewHolder) talkList.getChildAt(0).getTag()).talkText
                        .setTextColor(getResources().getColor(R.color.common_txt_orange));

                if (isUserTurn) {
                    if (!guideShown) {
                        guideShown = GuideHelper.showGuide(SpokenPkActivity.this,
                                (ViewGroup) getWindow().getDecorView(), "SPOKEN_PK_GUIDE", 17);
                    }
                    recordedCount = 0;
                    recorderView.setVisibility(View.VISIBLE);
                } else {
                    playSentenceAudio(index);
                }
            } else if (talkAdapter.getItemViewType(index) == 2) {
                // Spacer rows. Reaching the trailing spacer in round one shows the role change,
                // switches to round two and rewinds to the top. Reaching it in round two ends the
                // PK with a normal submission.
                if (isUserTurn) {
                    if (index == talkAdapter.getCount() - 1) {
                        fadeOutRoleChange();
                        isUserTurn = false;
                    }
                    // Resetting to 0 lets the delayed scrollToNextSentence bring position 1 up
                    // again, so round two starts from the first sentence. The 2000 ms delay
                    // matches the length of the role-change fade.
                    sentenceIndex = 0;
                    talkList.setSelection(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restoreViews();
                            scrollToNextSentence();
                        }
                    }, 2000);
                } else {
                    submitResult(true);
                }
            }
        }
    };

    /** 结果已提交但尚未跳转到结果页 */
    private boolean resultPending = false;

    /** 暂停时保存的自动播放与录音handler，恢复时放回 */
    private Handler pausedHandler;

    private void onRecordFailed(Object mark) {
        showRetryDialog(mark);
    }

    /**
     * Asks whether to retry a failed recording, reading mark as the zero-based sentence index.
     * Retry only closes the dialog and leaves the recorder visible for another attempt. Continue
     * clears that sentence's stored recording, gives the user 0 points for it (which also resets
     * the combo) and moves to the next row.
     */
    private void showRetryDialog(final Object mark) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelableOnBack(false);
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        dialog.setNegativeButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorderView.setVisibility(View.GONE);
                sentences.get((Integer) mark).last_yun_json = "";
                sentences.get((Integer) mark).last_audio_url = "";
                sentences.get((Integer) mark).last_score = 0;

                // 更新分数
                updateScore(0, true);

                // 激活下一句
                scrollToNextSentence();

                dialog.dismissDialog();
            }
        });

        dialog.showDialog();
    }

    /**
     * Parses the evaluation JSON into PCResult, stores the raw JSON and audio URL on the sentence,
     * and averages the line scores multiplied by 100. When parsing fails or yields no lines, the
     * stored score stays 0. For example, lines scoring 80 and 90 give (8000 + 9000) / 2 = 8500
     * stored, and 85 is added and shown.
     */
    private void onRecordSucceeded(String yunJson, String audioUrl, Object mark) {
        recorderView.setVisibility(View.GONE);
        PCResult pcResult = new PCResult();
        try {
            pcResult = Response.getGson().fromJson(yunJson, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LessonSentenceEntity sentence = sentences.get((Integer) mark);
        sentence.last_yun_json = yunJson;
        sentence.last_audio_url = audioUrl;
        sentence.last_score = 0;
        if (null != pcResult && null != pcResult.lines && !pcResult.lines.isEmpty()) {
            for (int i = 0; i < pcResult.lines.size(); i++) {
                sentence.last_score += pcResult.lines.get(i).score * 100.0;
            }
            sentence.last_score = sentence.last_score / pcResult.lines.size();
        }

        if (bookInfo != null) {
            SensorsEventTracker.trackClickRecordingInPassPk(String.valueOf(bookInfo.edition_id), bookInfo.edition_name,
                    String.valueOf(sentence.sentence_id), sentence.english_text, recordedCount, "首页练口语pk",
                    sentence.last_score, "PK", "");
        }

        // 更新PK结果
        saveLocalResult();
        int usedScore = sentence.last_score / 100;
        // Adding the user's score does not move the list on. Unlike a rival row, the next row
        // comes from the recorder's onNext callback.
        updateScore(usedScore, true);
        recognizer.showScore(usedScore);
    }

    /**
     * 开始PK
     *
     * @param c
     *         上下文
     * @param specifiedUid
     *         指定对战者
     * @param lesson
     *         课程
     * @param pkType
     *         类型
     */
    public static void startPk(final BaseActivity c, final long specifiedUid, final LessonEntity lesson,
                               final int pkType) {

        // Type 2 skips the coin cost and goes straight to matching. Other types need pkCost, which
        // is fetched with request 144 while it is still -1 and then cached in the static field for
        // later calls. An empty config value counts as a cost of 0.
        if (pkType == 2) {
            requestPkMatch(c, specifiedUid, lesson, pkType);

        } else {
            if (pkCost == -1) {
                c.showLoadingDialog();
                c.execute(RequestFactory.create(144, "pk_count"), new RequestCallback() {
                    @Override
                    public void onSuccess(Request request, Response response) {
                        c.hideLoadingDialog();
                        if (response.isSuccess()) {
                            SpokenConfigEntity entity = (SpokenConfigEntity) response.getData();
                            if (entity == null || CommonUtils.isEmpty(entity.value)) {
                                pkCost = 0;
                            } else {
                                pkCost = Integer.valueOf(entity.value);
                            }
                            confirmPkCost(c, specifiedUid, lesson, pkType);
                        } else {
                            CommonUtils.showToast(c, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, String errorMessage) {
                        c.hideLoadingDialog();
                        CommonUtils.showToast(c, errorMessage);
                    }
                });
            } else {
                confirmPkCost(c, specifiedUid, lesson, pkType);
            }
        }
    }

    /**
     * 确认PK消费
     *
     * @param c
     *         上下文
     * @param specifiedUid
     *         指定对手
     * @param lesson
     *         课程
     * @param pkType
     *         类型
     */
    private static void confirmPkCost(final BaseActivity c, final long specifiedUid, final LessonEntity lesson,
                                      final int pkType) {
        // Balance and cost are compared raw but shown divided by 100, so a cost of 500 reads as 5.
        // With too few coins, the task dialog opens instead of matching.
        if (OwnApplicationLike.getUserInfo().memberInfo.gold >= pkCost) {
            final MessageDialog dialog = new MessageDialog(c);
            dialog.setMessage("PK胜利方将赢得对方的" + pkCost / 100 + "个智慧币");
            dialog.setCancelableOnTouchOutside(true);
            dialog.setPositiveButton("我要PK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissDialog();
                    requestPkMatch(c, specifiedUid, lesson, pkType);
                }
            });

            dialog.setNegativeButton("再等等", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissDialog();
                }
            });

            dialog.showDialog();

        } else {
            String msg1 = "您只有" + (OwnApplicationLike.getUserInfo().memberInfo.gold / 100)
                    + "个智慧币，PK需要" + pkCost / 100 + "个智慧币，完成下列任务赚取智慧币吧！";
            OralTaskDialogFragment df = new OralTaskDialogFragment();
            df.showWithTitle(c, msg1);
        }
    }

    /**
     * 发起匹配请求
     *
     * @param c
     *         上下文
     * @param uid
     *         指定对手的用户id
     * @param lesson
     *         课程
     * @param pkType
     *         Pk类型
     */
    private static void requestPkMatch(final BaseActivity c, final long uid, final LessonEntity lesson,
                                       int pkType) {
        // Sends request 136 with the lesson id, rival uid and type. A successful reply without pk
        // info means no rival was found. The launched activity receives the lesson, the pk info
        // and whether a rival uid was given. When the caller is the result or robot screen, that
        // caller is finished so it does not stay under this one.
        c.showLoadingDialog();
        RequestSender.send(RequestFactory.create(136, lesson.lesson_id, uid, pkType), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                c.hideLoadingDialog();
                if (response.isSuccess()) {
                    LessonPKInfoEntity pkInfo = (LessonPKInfoEntity) response.getData();
                    if (pkInfo == null) {
                        CommonUtils.showToast(c, "未匹配到对手,请重试！");
                    } else {
                        Intent intent = new Intent(c, SpokenPkActivity.class);
                        intent.putExtra(SpokenPkActivity.EXTRA_LEVEL_ENTITY, lesson);
                        intent.putExtra(SpokenPkActivity.EXTRA_PK_INFO, pkInfo);
                        intent.putExtra(SpokenPkActivity.EXTRA_IS_SPECIFIED, uid != 0);
                        c.startActivity(intent);
                        if (c instanceof SpokenPkResultActivity || c instanceof PKRobotActivity) {
                            c.finish();
                        }
                    }
                } else {
                    CommonUtils.showToast(c, response.getMessage());
                    c.hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Request request, String errorMessage) {
                CommonUtils.showToast(c, "网络连接失败，请重试");
                c.hideLoadingDialog();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The duration record is created after initComponentValue because that method reads pkInfo
        // from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_pk_activity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
        lifecycleListener = DurationTracker.createRecord(pkInfo.pk_id, 14, SubjectEnum.ENGLISH, "练口语-PK，此处资源id为mPkInfo.pk_id");

    }

    @Override
    public void initComponentEvent() {
        // The list moves only by code. Disabling it keeps touches from scrolling rows out of step
        // with sentenceIndex.
        talkList.setEnabled(false);
        closeButton.setOnClickListener(this);

        // 10秒后显示关闭按钮
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The close button appears only if the PK has not started by the time this runs,
                // offering to skip a slow load.
                if (state.equals(PkState.PREPARE) || state.equals(PkState.FINDING)) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        }, 10 * 1000);

        talkList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each time a scroll settles, the position of the new top row goes to the handler.
                // The guard stops messages once sentenceIndex passes the last position.
                if (scrollState == SCROLL_STATE_IDLE && sentenceIndex < talkAdapter.getCount()) {
                    handler.sendEmptyMessage(sentenceIndex);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void initComponentValue() {
        recognizer = new AudioRecorder(this, recorderView, true);
        recognizer.setRecorderListener(new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordClick() {
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                // The active sentence is sentences.get(sentenceIndex - 1), so sentenceIndex must
                // lie between 1 and sentences.size(). A spacer position or an empty lesson cancels
                // the recording with a toast.
                if (sentences == null || sentences.size() <= 0 || sentenceIndex <= 0 || sentenceIndex > sentences.size() || sentences.get(sentenceIndex - 1) == null) {
                    toast(getResources().getString(R.string.record_fail_check_retry));
                    recognizer.cancelRecord();
                }
            }

            @Override
            public void onRecordStart() {
                // Starts evaluation of the sentence on the active row.
                recordCurrentSentence();
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onRecordStop(int audioSpanTime) {
                if (sentenceIndex > 0 && sentenceIndex <= sentences.size()) {
                    sentences.get(sentenceIndex - 1).last_audio_span_time = audioSpanTime;
                }
                // Counts finished recordings of the current sentence. The handler resets it when a
                // new user row becomes active, and onRecordSucceeded reports it in the tracking
                // event.
                recordedCount ++;
            }

            @Override
            public void onEvaluateError(RecordEngine recorder, RecordError error, RecordEngine.RecordStopReason reason,
                                        RecordEngine.RecordPlayer player, Object mark, int audioSpanTime) {
                if (error != null) {

                    // These two error codes open the microphone permission tip instead of the
                    // retry dialog.
                    if (error.code == -1001 || error.code == -1002) {

                        DialogHelper.showRecordPermissionTip(SpokenPkActivity.this, true);
                    } else {
                        onRecordFailed(mark);
                    }

                } else {
                    if (sentenceIndex > 0 && sentenceIndex <= sentences.size()) {
                        sentences.get(sentenceIndex - 1).last_audio_span_time = audioSpanTime;
                    }
                    onRecordFailed(mark);
                }
            }

            @Override
            public void onEvaluateSuccess(String lastYunJson, String audioUrl, RecordEngine.RecordPlayer player,
                                          Object mark, int audioSpanTime) {
                if (sentenceIndex > 0 && sentenceIndex <= sentences.size()) {
                    sentences.get(sentenceIndex - 1).last_audio_span_time = audioSpanTime;
                }
                onRecordSucceeded(lastYunJson, audioUrl, mark);
            }

            @Override
            public void onNext() {
                // Advances after a user recording, because updateScore leaves user rows in place.
                scrollToNextSentence();
            }
        });

        AppLifecycleHelper.getInstance().setActive(true);

        // 初始化数据
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        lessonCompleteSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
        lessonEntity = (LessonEntity) getIntent().getSerializableExtra(EXTRA_LEVEL_ENTITY);

        if (lessonEntity == null) {
            finish();
            return;
        }
        pkResult = new LessonPKResultEntity();
        pkResult.lesson_id = lessonEntity.lesson_id;

        Logger.debug("pkcourse", "" + lessonEntity.lesson_id);
        sentences = (ArrayList<LessonSentenceEntity>) LessonSentenceDao.getInstance().findSentences(
                lessonEntity.lesson_id);
        // Every sentence's per-attempt fields are cleared so that stored values never reach the
        // result strings or averages.
        for (int i = 0; i < sentences.size(); i++) {
            sentences.get(i).last_audio_path = "";
            sentences.get(i).last_audio_span_time = 0;
            sentences.get(i).last_audio_url = "";
            sentences.get(i).last_yun_json = "";
            sentences.get(i).last_score = 0;
        }
        // Each sentence is worth up to 100 on a bar, so the maximum is sentences.size() * 100. For
        // example, 8 sentences give a maximum of 800, and a user averaging 85 fills 680 of it.
        rivalProgress.setMax(sentences.size() * 100);
        userProgress.setMax(sentences.size() * 100);
        rivalProgress.setProgress(0);
        userProgress.setProgress(0);
        initAudioPlayer();
        initCountDownDialog();

        talkAdapter = new SpokenPkAdapter();
        talkList.setAdapter(talkAdapter);
        hideRecorder();

        if (CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url)) {
            userTopHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
            userHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
            changeLeftHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
        } else {
            userTopHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            userHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            changeLeftHeader.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
        }

        // 绑定Pk信息
        pkInfo = (LessonPKInfoEntity) getIntent().getSerializableExtra(EXTRA_PK_INFO);
        // isSpecified is false when the extra is missing. The local balance is then reduced by the
        // cost before the PK starts, and Math.max turns a still-unfetched -1 into 0.
        isSpecified = getIntent().getBooleanExtra(EXTRA_IS_SPECIFIED, false);

        // 扣除PK消耗的智慧币
        addGold(-Math.max(pkCost, 0));

        // Starts the finding stage. It switches to the prepare view and the audio download 1.5
        // seconds later.
        showFindingRival();

        if (isSpecified) {
            // 指定对手
            prepareTitle.setText("正在读取对手信息");
        }
    }

    /**
     * 初始化播放器及播放完成回调
     */
    private void initAudioPlayer() {
        // playListener fires when a rival recording or a standard audio file finishes playing.
        audioPlayer = AudioPlayer.getInstance();
        playListener = new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onPlayComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because it touches views. The active row's arc is
                        // cleared, and the rival's stored score for the active sentence is added,
                        // which schedules the next scroll through updateScore.
                        SpokenPkAdapter.ViewHolder holder = (SpokenPkAdapter.ViewHolder) talkList.getChildAt(0).getTag();
                        holder.progressArc.setProgress(0.0f, false);
                        updateScore(pkInfo.sentence_score.get(sentenceIndex - 1).intValue(), false);
                    }
                });
            }
        };
    }

    /**
     * 更新分数
     *
     * @param score
     *         分数
     * @param hasUser
     *         是否为自己的分数
     */
    private void updateScore(final int score, final boolean hasUser) {
        // 更新进度
        final ProgressBar progressBar;
        final TextView scoreView;
        // Adds score to the chosen side's bar and shows it as "+N分". For the user only, scores
        // above COMBO_SCORE (85 or more) extend the combo and lower scores reset it, so 90, 86 and
        // 70 give combos of 1, 2 and 0. The text slides in over 300 ms. For the rival, 500 ms
        // after it lands the list advances and the text fades, so rival rows never wait for input.
        if (hasUser) {
            progressBar = userProgress;
            scoreView = userTopScore;
        } else {
            progressBar = rivalProgress;
            scoreView = rivalTopScore;
        }

        // Progress accumulates, so each bar shows the running total of that side's sentence
        // scores.
        progressBar.setProgress(progressBar.getProgress() + score);
        scoreView.setText("+" + score + "分");

        // 如果超过84分,成为连击,否则-连击数归零
        if (score > COMBO_SCORE) {
            // 连击数
            if (hasUser) {
                ++comboCount;
                specialTimeText.setText("× " + comboCount);
            }
        } else {
            if (hasUser) {
                comboCount = 0;
            }
        }

        // 展示动画
        TranslateAnimation tAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation aniAlpha = new AlphaAnimation(0.7f, 1.0f);
        AnimationSet tmpSet = new AnimationSet(true);
        tmpSet.setDuration(300);
        tmpSet.addAnimation(tAni);
        tmpSet.addAnimation(aniAlpha);
        tmpSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (score > COMBO_SCORE && hasUser) {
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
                if (!hasUser) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToNextSentence();
                            fadeOutScore(scoreView, score > 90 && hasUser);
                        }
                    }, 500);
                }
            }
        });

        scoreView.startAnimation(tmpSet);
        if (score > 90 && hasUser) {
            specialTimeText.startAnimation(tmpSet);
        }
    }

    /**
     * 分数上飘消失
     *
     * @param scoreView
     *         分数view
     * @param visible
     *         是否同时对连击次数执行动画
     */
    private void fadeOutScore(final TextView scoreView, boolean visible) {
        // Slides the score text up by twice its height while fading it to 0.3 over 200 ms, then
        // hides it and the combo text.
        TranslateAnimation tAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2);
        AlphaAnimation aniAlpha = new AlphaAnimation(1.0f, 0.3f);
        AnimationSet tmpSet = new AnimationSet(true);
        tmpSet.setDuration(200);
        tmpSet.addAnimation(tAni);
        tmpSet.addAnimation(aniAlpha);

        tmpSet.setAnimationListener(new Animation.AnimationListener() {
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
        scoreView.startAnimation(tmpSet);
        if (visible) {
            specialTimeText.startAnimation(tmpSet);
        }
    }

    private void hideRecorder() {
        // Resets the recorder to its small orange background and hides it until the handler
        // activates a user row.
        recorderView.setBackground(getResources().getDrawable(R.drawable.recorder_orange_normal_small));
        recorderView.setVisibility(View.GONE);
    }

    private void showFindingRival() {
        // Finding stage: the top layout shows only the searching title and the loading animation.
        // The switch to prepare and the download start after 1500 ms on handler, so onPause
        // clearing that handler's callbacks also drops this step.
        restoreViews();
        hideSpokenViews();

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
                downloadOpponentAudio();
            }
        }, 1500);
    }

    private void hideSpokenViews() {
        // Hides the PK top bar until the PK starts. restoreViews shows most of these views again,
        // which is why callers hide them right after calling it.
        userTopHeader.setVisibility(View.INVISIBLE);
        rivalTopHeader.setVisibility(View.INVISIBLE);
        specialTimeText.setVisibility(View.INVISIBLE);
        userProgress.setVisibility(View.INVISIBLE);
        pkTopIcon.setVisibility(View.INVISIBLE);
        rivalProgress.setVisibility(View.INVISIBLE);
        userTopScore.setVisibility(View.INVISIBLE);
        rivalTopScore.setVisibility(View.INVISIBLE);
    }

    /**
     * 准备状态
     */
    private void showPrepareState() {
        // Shows both players with names and records. Avatars fall back to a bundled image, the
        // user's name falls back to the user id, and the rival's name falls back to the rival uid.
        // Setting PREPARE keeps download events handled.
        restoreViews();
        hideSpokenViews();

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

        bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());

        if (bookInfo != null) {
            SensorsEventTracker.trackPassPkPageWithUser(String.valueOf(bookInfo.edition_id), bookInfo.edition_name,
                    String.valueOf(lessonEntity.lesson_id), lessonEntity.name, "首页练口语pk", "PK",
                    String.valueOf(pkInfo.be_pk_uid), pkInfo.be_pk_user_name);
        }

        if (CommonUtils.isEmpty(pkInfo.be_pk_avatar_url)) {
            rivalHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
            rivalTopHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
            changeRightHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
        } else {
            rivalHeader.setImageURI(ImageUrlHelper.fromUrl(pkInfo.be_pk_avatar_url));
            rivalTopHeader.setImageURI(ImageUrlHelper.fromUrl(pkInfo.be_pk_avatar_url));
            changeRightHeader.setImageURI(ImageUrlHelper.fromUrl(pkInfo.be_pk_avatar_url));
        }

        if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {
            userName.setText(OwnApplicationLike.getUserInfo().real_name);
        } else {
            userName.setText(String.valueOf(OwnApplicationLike.getUserId()));
        }

        rivalName.setText(CommonUtils.isEmpty(pkInfo.be_pk_user_name) ? String.valueOf(pkInfo.be_pk_uid) : pkInfo.be_pk_user_name);
        userRecord.setText(pkInfo.pk_content);
        rivalRecord.setText(pkInfo.be_pk_content);
        state = PkState.PREPARE;
    }

    /**
     * 开始PK动画
     */
    private void startPkAnimation() {
        // The top headers slide from where the prepare headers sit to their own places, shrinking
        // from 1.1 to 1.0 over 500 ms. For example, a prepare header at (100, 600) and a top
        // header at (40, 80) start 60 px right and 520 px down. When the user header lands, the
        // bars and the list appear and the countdown begins.
        findRivalLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        if (skipLoadDialog != null) {
            skipLoadDialog.dismissDialog();
        }

        int[] user1 = new int[2];
        int[] user2 = new int[2];
        int[] rival1 = new int[2];
        int[] rival2 = new int[2];

        userTopHeader.getLocationInWindow(user1);
        rivalTopHeader.getLocationInWindow(rival1);
        userHeader.getLocationInWindow(user2);
        rivalHeader.getLocationInWindow(rival2);

        TranslateAnimation aniTrans1 = new TranslateAnimation(user2[0] - user1[0], 0, user2[1] - user1[1], 0);
        final ScaleAnimation aniScale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f);
        final TranslateAnimation aniTrans2 = new TranslateAnimation(rival2[0] - rival1[0], 0, rival2[1]
                - rival1[1], 0);
        final AnimationSet tmpSet1 = new AnimationSet(true);
        tmpSet1.setDuration(500);
        tmpSet1.addAnimation(aniTrans1);
        tmpSet1.addAnimation(aniScale);

        final AnimationSet tmpSet2 = new AnimationSet(true);
        tmpSet2.addAnimation(aniTrans2);
        tmpSet2.addAnimation(aniScale);
        tmpSet2.setDuration(500);

        tmpSet1.setAnimationListener(new Animation.AnimationListener() {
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

                userProgress.setVisibility(View.VISIBLE);
                pkTopIcon.setVisibility(View.VISIBLE);
                rivalProgress.setVisibility(View.VISIBLE);
                talkList.setVisibility(View.VISIBLE);
                countDownDialog.startCountDown();
            }
        });

        userTopHeader.startAnimation(tmpSet1);
        rivalTopHeader.startAnimation(tmpSet2);

        // From here on, the skip dialog and the download event handler stop acting.
        state = PkState.PK;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onCloseClicked();
                break;

        }
    }

    /**
     * 当点击退出时
     */
    private void onCloseClicked() {
        // The exit dialog is built once and reused.
        if (skipLoadDialog == null) {
            createExitDialog();
        }

        skipLoadDialog.showDialog();
    }

    private void createExitDialog() {
        skipLoadDialog = new MessageDialog(this);
        skipLoadDialog.setMessage("PK数据可能加载失败，是否跳过加载？")
                .setPositiveButton("跳过加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipLoadDialog.dismissDialog();
                        // Skipping before the PK starts removes a pending finishRunnable, so a
                        // later download success cannot start the entry animation a second time.
                        if (!state.equals(PkState.PK)) {
                            handler.removeCallbacks(finishRunnable);
                            startPkAnimation();
                        }
                    }
                }).setNegativeButton("我再等等", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipLoadDialog.dismissDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed at every stage, so it never closes the PK screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCountDownDialog() {
        // When the countdown ends, the combo, sentenceIndex and round are reset to the start of
        // round one and the first sentence is scrolled in.
        countDownDialog = new CountDownDialog2(this, R.style.FullScreenTimeCountDownDialog);
        countDownDialog.setCountDownListener(new CountDownDialog2.CountDownListener() {
            @Override
            public void onCountDownFinish() {
                comboCount = 0;
                sentenceIndex = 0;
                isUserTurn = true;
                buttonContainer.setVisibility(View.VISIBLE);
                scrollToNextSentence();
            }
        }
        );
    }

    /**
     * 滚动到下一句
     */
    private void scrollToNextSentence() {
        // Advances one row. The list scrolls by the first child's bottom plus 1 px over
        // scrollDuration, so the old row leaves completely and the next row becomes child 0. For
        // example, a 240 px top row scrolls 241 px in 1500 ms. Once the scroll settles, the scroll
        // listener sends the new position to the handler.
        sentenceIndex++;

        // 消失动画
        int height = talkList.getChildAt(0).getBottom();
        // The old top row is hidden at once while it scrolls away.
        talkList.getChildAt(0).setVisibility(View.INVISIBLE);
        talkList.smoothScrollBy(height + 1, scrollDuration);

        animator = l.a(talkList.getChildAt(0), "alpha", new float[]{1f, 0f});
        animator.a_(scrollDuration);
        animator.a();

        // 渐显动画
        new Thread() {
            // A background thread polls every 50 ms, for about one second at most, for the second
            // and third children after the scroll starts. Each child is handled once, using the
            // time left of scrollDuration, and the loop ends as soon as the third child exists.
            private boolean running = true;
            private boolean renderLeft = false;
            private boolean renderRight = false;
            private int time = 0;

            @Override
            public void run() {
                while (running) {
                    if (talkList.getChildAt(1) != null) {
                        if (!renderLeft) {
                            final View left = talkList.getChildAt(1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    animator = l.a(left, "alpha", new float[]{0.4f, 1.0f});
                                    animator.a_(scrollDuration - time);
                                    animator.a();
                                    renderLeft = true;
                                }
                            });
                            renderLeft = true;
                        }

                    }

                    if (talkList.getChildAt(2) != null) {
                        if (!renderRight) {
                            final View right = talkList.getChildAt(2);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    animator = l.a(right, "alpha", new float[]{0.0f, 0.4f});
                                    animator.a_(scrollDuration - time);
                                    animator.a();
                                    renderLeft = true;
                                }
                            });
                            renderRight = true;
                        }

                        break;
                    }

                    // Polling stops after about 1000 ms even if a third child never appears.
                    if (time > 1000) {
                        time = 0;
                        running = false;
                        break;
                    }

                    SystemClock.sleep(50);
                    time += 50;
                }
            }
        }.start();
    }

    /**
     * 显示角色转换界面
     */
    private void fadeOutRoleChange() {
        // Shows the role-change panel and fades it out over 2000 ms with the top bar hidden.
        // restoreViews hides it and clears the animation when round two starts.
        changeRoleLayout.setVisibility(View.VISIBLE);
        hideSpokenViews();

        Animation ani = new AlphaAnimation(1.0f, 0.0f);
        ani.setDuration(2000);
        changeRoleLayout.startAnimation(ani);
    }

    /**
     * 自动播放句子
     *
     * @param index
     *         索引
     */
    private void playSentenceAudio(int index) {
        // Plays the rival's side for adapter position index, which is sentence index - 1. The
        // rival's downloaded recording comes first and plays for its recorded span (0 when
        // audio_span_times has no entry). Without it, the standard audio plays with a toast. With
        // neither file, the rival's score is added after one second so the round still moves on.
        recorderView.setVisibility(View.GONE);
        int span = 0;
        if (pkInfo.audio_span_times != null && pkInfo.audio_span_times.size() > index - 1) {
            span = pkInfo.audio_span_times.get(index - 1);
        }

        // 优先播放对手录音，否则播放标准音频
        if (FileOps.exists(AppConfig.getPkRecordPath(sentences.get(index - 1).sentence_id))) {
            audioPlayer.playWithDuration(AppConfig.getPkRecordPath(sentences.get(index - 1).sentence_id), span, playListener);
        } else if (FileOps.exists(AppConfig.getAudioFilePath(sentences.get(index - 1).standard_audio_id))) {
            audioPlayer.play(AppConfig.getAudioFilePath(sentences.get(index - 1).standard_audio_id), playListener);
            toast("对手音频不存在，为您播放标准音频");
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateScore(pkInfo.sentence_score.get(sentenceIndex - 1).intValue(), false);

                }
            }, 1 * 1000);
        }

        // 显示播放进度
        new Thread() {
            @Override
            public void run() {
                // Polls every 100 ms while playback runs and sets the active row's arc to position
                // over duration, so 1500 ms into a 3000 ms clip gives 0.5.
                SpokenPkAdapter.ViewHolder holder = (SpokenPkAdapter.ViewHolder) talkList.getChildAt(0).getTag();
                while (audioPlayer.isPlaying() && holder != null) {
                    holder.progressArc.setProgress(1.0f * audioPlayer.getCurrentPosition() / audioPlayer.getDuration(), true);
                    SystemClock.sleep(100);
                }
            }
        }.start();
    }

    /**
     * 还原各组件
     */
    private void restoreViews() {
        // Ends the role-change panel and shows the top headers, bars and PK icon again. The score
        // texts and combo text keep their current visibility.
        changeRoleLayout.setVisibility(View.GONE);
        changeRoleLayout.clearAnimation();
        rivalTopHeader.setVisibility(View.VISIBLE);
        userTopHeader.setVisibility(View.VISIBLE);
        userProgress.setVisibility(View.VISIBLE);
        pkTopIcon.setVisibility(View.VISIBLE);
        rivalProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 开始录音
     */
    private void recordCurrentSentence() {
        // Passes the zero-based sentence index, which the success and error handlers expect to
        // receive back as mark, together with the English and remark text and the configured score
        // level.
        LessonSentenceEntity entity = sentences.get(sentenceIndex - 1);
        recognizer.startRecord(sentenceIndex - 1, entity.english_text, entity.remark_text, ScoreUtil.getScoreLevel());
    }

    /**
     * 保存本地结果
     */
    private void saveLocalResult() {
        // 1、pk分数
        pkResult.pk_score = 0;
        // Rebuilds the whole result from all sentences on each call, so sentences not yet recorded
        // contribute empty fields and 0. The three strings hold one entry per sentence in order,
        // joined by ￥ with the final ￥ removed, so spans of 1200, 0 and 0 become "1200￥0￥0".
        pkResult.audio_span_timeStr = "";
        pkResult.audio_urls = "";
        pkResult.result_jsons = "";
        // 默认是0分
        pkResult.be_pk_perfect_gold = 0;
        pkResult.pk_perfect_gold = 0;
        int sentenceCount = sentences.size();
        for (int i = 0; i < sentenceCount; i++) {
            pkResult.audio_span_timeStr += sentences.get(i).last_audio_span_time + "￥";
            pkResult.audio_urls += sentences.get(i).last_audio_url + "￥";
            pkResult.result_jsons += sentences.get(i).last_yun_json + "￥";
            pkResult.pk_score += sentences.get(i).last_score;
        }
        pkResult.audio_span_timeStr = pkResult.audio_span_timeStr.substring(0,
                pkResult.audio_span_timeStr.length() - 1);
        pkResult.audio_urls = pkResult.audio_urls.substring(0, pkResult.audio_urls.length() - 1);
        pkResult.result_jsons = pkResult.result_jsons.substring(0, pkResult.result_jsons.length() - 1);
        // pk_score is the average of the stored per-sentence scores, still at 100 times scale. The
        // star rating uses it divided by 100.
        pkResult.pk_score = pkResult.pk_score / sentences.size();
        pkResult.star = ScoreUtil.getStar(pkResult.pk_score / 100, ScoreUtil.ScoreType.Emigrated);

        // 比较双方分数决定胜负：1 胜，-1 平，0 负
        int diff = (pkResult.pk_score / 100) - (pkInfo.total_score / 100);
        // Only whole points are compared. pk_score 8550 against a rival total of 8420 gives 85 -
        // 84 = 1, a win. 8550 against 8510 gives 85 and 85, a draw stored as -1.
        if (diff > 0) {
            pkResult.if_win = 1;
        } else if (diff == 0) {
            pkResult.if_win = -1;
        } else {
            pkResult.if_win = 0;
        }
        pkResult.pk_id = pkInfo.pk_id;
        LessonPKResultDao.getInstance().saveOrUpdate(pkResult);
    }

    /**
     * 提交pk结果到服务器
     *
     * @param isFinishing
     *         是否为PK正常结束
     */
    private void submitResult(boolean isFinishing) {
        // isFinishing false means the PK stopped early. resultPending then leaves opening the
        // result page to onResume, because the screen is leaving the foreground. state becomes
        // FINISH before sending so that onStop does not submit again.
        this.isFinishing = isFinishing;
        resultPending = !isFinishing;
        if (pkInfo == null) { // 避免出现空指针异常
            finish();
            return;
        }

        // 保存本地数据
        saveLocalResult();
        state = PkState.FINISH;
        executeLoadingCanStop(RequestFactory.create(137, pkResult), this);
    }

    /**
     * 处理结束动作
     * 进入PK结果页面
     */
    private void navigateToResult() {
        // 结果页未挂起时才在此跳转
        if (!resultPending) {
            // Does nothing while resultPending is set, leaving onResume to open the result screen.
            // Otherwise it opens the result screen, with lesson details when known, and finishes
            // this screen 2 seconds later.
            if (lessonEntity == null) {
                SpokenPkResultActivity.launch(this, pkInfo.pk_id, OwnApplicationLike.getUserId(), true, pkInfo.be_pk_uid);
            } else {
                SpokenPkResultActivity.launchWithLesson(this, pkInfo.pk_id, OwnApplicationLike.getUserId(), true,
                        lessonEntity.lesson_id, lessonEntity.name, pkInfo.be_pk_uid);
            }

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the handler saved in onPause, so the scroll listener's messages take effect
        // again.
        if (pausedHandler != null) {
            handler = pausedHandler;
            pausedHandler = null;
        }
        // After an early submission, the result screen opens on return and this screen closes,
        // whatever the submission's outcome.
        if (resultPending) {
            if (lessonEntity == null) {
                SpokenPkResultActivity.launch(this, pkInfo.pk_id, OwnApplicationLike.getUserId(), true, pkInfo.be_pk_uid);
            } else {
                SpokenPkResultActivity.launchWithLesson(this, pkInfo.pk_id, OwnApplicationLike.getUserId(), true,
                        lessonEntity.lesson_id, lessonEntity.name, pkInfo.be_pk_uid);
            }
            finish();
        }
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        // Swapping in a plain Handler, which has no handleMessage override, makes the scroll
        // listener's later sendEmptyMessage calls do nothing. The play, record and score cycle
        // therefore cannot restart while the activity is paused; onResume puts the original
        // handler back. Pending posts were dropped just above.
        if (pausedHandler == null) {
            pausedHandler = handler;
        }
        handler = new Handler();
        audioPlayer.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        // A plain handler again, as in onPause, so nothing sent while stopped restarts the cycle.
        // pausedHandler still holds the original for onResume. Leaving in mid-PK submits what has
        // been recorded so far, and the microphone is stopped in every case.
        handler = new Handler();

        if (!state.equals(PkState.FINISH) && !resultPending) {
            // 如果此时还未finish,则系统根据规则自动计算结束
            submitResult(false);
        }

        // 终止麦克风
        recognizer.stopRecord();

        super.onStop();
    }

    private void playSound(int soundId) {
        // Plays once, at full volume on both channels and at normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDestroy() {
        // Releases what initComponentValue set up and unregisters the EventBus subscription made
        // in onCreate.
        soundPool.release();
        AppLifecycleHelper.getInstance().setActive(false);
        // 注销事件
        EventBus.getDefault().unregister(this);

        audioPlayer.release();

        if (countDownDialog != null) {
            countDownDialog.dismiss();
        }

        if (recognizer != null) {
            recognizer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();

        // Request 137 is the result submission. Once the server accepts it, a win or a draw plays
        // the completion sound, only a win triggers the award, the local copy is deleted, and a PK
        // status event is posted before moving to the result screen.
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 137:
                    // pk结果
                    if (pkResult.if_win == 1 || pkResult.if_win == -1) {
                        playSound(lessonCompleteSoundId);
                        if (pkResult.if_win == 1) {
                            AwardHelper.awardAction(AwardHelper.AwardType.PK_WIN, 0, 0);
                        }

                    }
                    // 删除本地有关pk数据
                    LessonPKResultDao.getInstance().delete(pkResult);
                    EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkType.PK));
                    navigateToResult();
                    break;

                default:
                    break;
            }
        } else {
            // A rejected submission follows the same path as a network failure. An early
            // submission moves on (navigateToResult leaves it to onResume while resultPending),
            // and a normal one offers a retry.
            toast(response.getMessage());
            // 失败的情况
            switch (request.getRequestId()) {
                case 137:
                    if (!isFinishing) {
                        navigateToResult();
                        return;
                    }

                    if (submitFailDialog == null) {
                        createSubmitFailDialog();
                    }

                    submitFailDialog.showDialog();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 增加金币
     *
     * @param gold
     *         金币数
     */
    private void addGold(int gold) {
        // Changes the cached user's coin balance by gold, which may be negative, and stores the
        // user again through loginUser.
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        userEntity.memberInfo.gold = userEntity.memberInfo.gold + gold;
        OwnApplicationLike.loginUser(userEntity);
    }

    @Override
    public void onFailure(Request request, String errorMessage) {
        // Same branch as a rejected submission in onSuccess, without a server message to toast.
        hideLoadingDialog();
        // 失败的情况
        switch (request.getRequestId()) {
            case 137:
                if (!isFinishing) {
                    navigateToResult();
                    return;
                }

                if (submitFailDialog == null) {
                    createSubmitFailDialog();
                }

                submitFailDialog.showDialog();
                break;

            default:
                break;
        }

    }

    /**
     * 提交失败重试对话框
     */
    private void createSubmitFailDialog() {
        // Built once. Confirm resubmits the stored pkResult without rebuilding it, and cancel
        // gives up and opens the result screen.
        submitFailDialog = new MessageDialog(context);
        submitFailDialog.setTitleText("提交PK结果失败，是否重试？");
        submitFailDialog.setMessage("取消提交不会获取对应的智慧币奖励哦！");
        submitFailDialog.setPositiveButtonRes(R.string.sys_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再次提交本次结果
                executeLoadingCanStop(RequestFactory.create(137, pkResult), SpokenPkActivity.this);
                submitFailDialog.dismissDialog();
            }
        }).setNegativeButtonRes(R.string.sys_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToResult();
                submitFailDialog.dismissDialog();
            }
        });
    }

    private void downloadOpponentAudio() {
        // The PK cannot be played without rival audio URLs, so the screen closes. Otherwise the PK
        // record folder is emptied first, so files from an earlier rival are never played. One
        // download is queued per URL that has a matching sentence, under that sentence's id, and
        // URLs beyond the sentence count are skipped.
        if (pkInfo.audio_url == null || pkInfo.audio_url.size() == 0) {
            toast("未获取到Pk音频");
            finish();
            return;
        }

        FileOps.deletePath(AppConfig.getPkRecordDir());
        ArrayList<ResourceFileEn> files = new ArrayList<ResourceFileEn>();
        for (int i = 0; i < pkInfo.audio_url.size(); i++) {
            if (sentences.size() > i) {
                ResourceFileEn file = new ResourceFileEn();
                file.id = sentences.get(i).sentence_id;
                file.type = -10001;
                file.url = pkInfo.audio_url.get(i);
                files.add(file);
            }
        }

        // The downloader and DownloadTask are both keyed by the rival uid, the same key
        // onEventMainThread uses for its lookup.
        ResourceDownloader.getInstance((int) pkInfo.be_pk_uid).download(files, SpokenPkActivity.this);
    }

    public void onEventMainThread(final LoadState loadState) {
        // Reacts to download progress only while finding or preparing and while the task exists.
        // On failure it asks whether to skip, which starts the PK without the rival's files so
        // that playSentenceAudio falls back, or to reload. On success it removes the task and
        // starts the entry animation 3 seconds later through finishRunnable.
        DownloadTask task = DownloadTask.getTask((int) pkInfo.be_pk_uid);
        if (task == null || !(state.equals(PkState.PREPARE) || state.equals(PkState.FINDING))) {
            return;
        }

        if (task.getStatus().equals(LoadState.Status.LOADING)) {
            return;
        }

        if (task.getStatus().equals(LoadState.Status.FAILURE)) {
            // 下载失败,弹出停止加载框
            final MessageDialog dialog = new MessageDialog(SpokenPkActivity.this);
            dialog.setMessage("对手音频加载失败，是否跳过加载？");
            dialog.setNegativeButton("跳过加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    DownloadTask.removeTask((int) pkInfo.be_pk_uid);
                    startPkAnimation();

                }
            }).setPositiveButton("重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    downloadOpponentAudio();
                }
            });

            dialog.showDialog();

        } else if (task.getStatus().equals(LoadState.Status.PAUSE)) {
            // 暂停下载
        } else if (task.getStatus().equals(LoadState.Status.SUCCESS)) {
            DownloadTask.removeTask((int) pkInfo.be_pk_uid);
            handler.postDelayed(finishRunnable, 3000);

        }

    }

    /**
     * Backs the talk list with one row per sentence and an empty spacer at each end. Positions 1
     * to sentences.size() map to sentences.get(position - 1). The spacers let the first row scroll
     * in from below and the last row scroll up to the top.
     */
    public class SpokenPkAdapter extends BaseAdapter {

        /** footer view class type index */
        private final int TYPE_ID_BOTTOM = 2;
        /** left item view class type index */
        private final int TYPE_ID_LEFT = 0;
        /** right item view class type index */
        private final int TYPE_ID_RIGHT = 1;

        private l itemAnimator;
        private String avatarUrl;
        private int avatarToggle = 0;

        @Override
        public int getCount() {
            // No rows until sentences is loaded, and afterwards two more rows than sentences for
            // the spacers.
            return sentences == null ? 0 : sentences.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return getSentence(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Expects a sentence row position from 1 to sentences.size(), not a sentence index.
         */
        public LessonSentenceEntity getSentence(int position) {
            return sentences.get(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Side follows speaker changes, not parity. Position 1 is left, and each later sentence
         * switches side whenever its avatar_url differs from the previous sentence's. Avatars A,
         * A, B, B, A give left, left, right, right, left for positions 1 to 5. The toggle values 0
         * and 1 equal TYPE_ID_LEFT and TYPE_ID_RIGHT. The scan restarts on every call, so its cost
         * grows with position.
         */
        @Override
        public int getItemViewType(int position) {
            // top、bottom position
            if (position == 0 || position == getCount() - 1) {
                return TYPE_ID_BOTTOM;
            }

            if (position == 1) {
                return TYPE_ID_LEFT;
            } else {
                // 头像变化时切换左右
                avatarUrl = sentences.get(0).avatar_url;
                avatarToggle = 0;
                for (int i = 2; i <= position; i++) {
                    if (!sentences.get(i - 1).avatar_url.equals(avatarUrl)) {
                        avatarUrl = sentences.get(i - 1).avatar_url;
                        avatarToggle = (avatarToggle + 1) % 2;
                    }
                }

                return avatarToggle;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Side and round decide whose avatar a row shows. In round one, left rows show the
            // rival and right rows the user, and round two swaps them, matching the handler's
            // choice between playing and recording. Each row's view id is set to its position.
            int type = getItemViewType(position);
            if (type == TYPE_ID_BOTTOM) {
                // bottom position has nothing to show
                if (convertView == null) {
                    // A recycled spacer keeps its first height, and a new one takes the list's
                    // current height.
                    convertView = new View(SpokenPkActivity.this);
                    convertView.setLayoutParams(new ListView.LayoutParams(
                            ListView.LayoutParams.FILL_PARENT, parent.getHeight()));
                }
                convertView.setId(position);

            } else if (type == TYPE_ID_LEFT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.spoken_emigrated_left_item, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }

                ViewHolder tag = (ViewHolder) convertView.getTag();
                tag.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                tag.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                tag.progressArc.setLineWidthDP(2);
                if (tag != null) {
                    tag.talkText.setText(sentences.get(position - 1).english_text);
                    if (isUserTurn) {
                        bindRivalView(tag, position);
                    } else {
                        bindUserView(tag);
                    }
                }
                convertView.setId(position);

            } else if (type == TYPE_ID_RIGHT) {
                if (convertView == null) {
                    convertView = getLayoutInflater()
                            .inflate(R.layout.spoken_emigrated_right_item, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }

                ViewHolder tag = (ViewHolder) convertView.getTag();
                tag.talkText.setTextColor(getResources().getColor(R.color.common_txt_black));
                tag.progressArc.setProgressColor(getResources().getColor(R.color.common_txt_orange));
                tag.progressArc.setLineWidthDP(2);
                if (tag != null) {
                    tag.talkText.setText(sentences.get(position - 1).english_text);
                    if (isUserTurn) {
                        bindUserView(tag);
                    } else {
                        bindRivalView(tag, position);
                    }
                }
                convertView.setId(position);
            }

            itemAnimator = l.a(convertView, "alpha", new float[]{0.0f, 0.0f});
            itemAnimator.a_(1);
            itemAnimator.a();

            convertView.setVisibility(View.VISIBLE);

            return convertView;
        }

        /**
         * 绑定对手
         *
         * @param tag
         *         view holder
         */
        private void bindRivalView(ViewHolder tag, int position) {
            // Resets the arc before reuse, because the handler and the playback thread set its
            // progress on the active row. Falls back to a bundled image when the rival has no
            // avatar URL.
            tag.progressArc.setStyle(0);
            tag.progressArc.setProgress(0.0f, false);

            if (!CommonUtils.isEmpty(pkInfo.be_pk_avatar_url)) {
                tag.avatarView.setImageURI(ImageUrlHelper.fromUrl(pkInfo.be_pk_avatar_url));
            } else {
                tag.avatarView.setImageURI(Uri.parse("res:///2130838175"));
            }
        }

        /**
         * 绑定用户
         *
         * @param tag
         *         view holder
         */
        private void bindUserView(ViewHolder tag) {
            // Same reset as bindRivalView, with the current user's avatar.
            tag.progressArc.setStyle(0);
            tag.progressArc.setProgress(0.0f, false);

            if (!CommonUtils.isEmpty(OwnApplicationLike.getUserInfo().avatar_url)) {
                tag.avatarView.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            } else {
                tag.avatarView.setImageURI(Uri.parse("res:///2130838175"));
            }
        }

        /**
         * Caches a sentence row's arc, text and avatar. The handler and the playback code read it
         * back through the top child's tag.
         */
        public class ViewHolder {
            ProgressArc progressArc;
            TextView talkText;
            SimpleDraweeView avatarView;

            public ViewHolder(View view) {
                progressArc = (ProgressArc) view.findViewById(R.id.pa_icon);
                talkText = (TextView) view.findViewById(R.id.tv_talk);
                avatarView = (SimpleDraweeView) view.findViewById(R.id.sv_user_icon);
            }
        }

    }

    /**
     * PK状态
     */
    private enum PkState {
        // 寻找对手
        FINDING,

        // 准备PK
        PREPARE,

        // PK
        PK,

        // 结束
        FINISH;
    }
}
