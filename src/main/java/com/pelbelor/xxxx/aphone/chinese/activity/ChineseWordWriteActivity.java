/*
 * Runs a handwriting dictation exercise for Chinese words. It loads a book's checkpoints, fetches
 * up to twelve dictations for the selected checkpoint, plays each word's audio and lets the
 * learner write on a signature pad. Submitted strokes go to a background recognizer, and the
 * decoded characters are held while the pad bitmap is saved as a PNG and uploaded; only after the
 * upload succeeds is the answer checked. A result animation, a score flight and a shrink are
 * chained through listeners into finishScoreAnimation, which records the score and moves to the
 * next unanswered dictation. Network replies all arrive in onRequestSuccess, switched on request
 * type, and answers are sent when the learner moves on and again from onDestroy.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseWordCheckpointAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseWordCheckpoint;
import com.pelbelor.xxxx.aphone.chinese.entity.ReqChineseWordAnswer;
import com.pelbelor.xxxx.aphone.chinese.entity.RspDictationList;
import com.pelbelor.xxxx.aphone.chinese.entity.RspWordCustomsList;
import com.pelbelor.xxxx.aphone.dialog.CommonListDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.entity.CommonListEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.LoadingLayout;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseWordStarView;
import com.pelbelor.xxxx.aphone.ui.signature.SignaturePad;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.FileUploader;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 写字词
 */
public class ChineseWordWriteActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Preference key for the last browsed book id. loadCustoms reads it with a default of "0", and
     * the customs reply writes it back so the same book opens next time.
     */
    public static final String BOOK_ID_KEY = "CHWORDBOOKID";
    /**
     * Cap on dictations per checkpoint. It equals the number of star views, so after
     * showDictations trims the list with subList, dictation i always has a star at index i.
     */
    private static final int MAX_DICTATIONS = 12;

    /**
     * study_status values compared in this class. A status of 0 is tested as a literal elsewhere:
     * it blocks selection in the checkpoint list and is promoted to STATUS_LEARNING when the
     * checkpoint is chosen automatically.
     */
    private static final int STATUS_LEARNING = 1;
    private static final int STATUS_LEARNED = 2;
    /**
     * Static player shared by every instance of this activity. initSoundPlayer sets its playback
     * listener, and onDestroy releases it.
     */
    private static AudioPlayer soundPlayer = AudioPlayer.getInstance();
    /**
     * Horizontal checkpoint list manager. Scrolling is disabled while result animations run, so
     * the selected item and its badge views stay where flyScoreTo measured them.
     */
    private CenterLayoutManager layoutManager;

    private com.gardanex.CloudManager recognizer;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the caller is not a BaseActivity, because Android
     * requires a new task when an activity is started from a non-activity context.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, ChineseWordWriteActivity.class);
        if (!(context instanceof BaseActivity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Kept so recognizeHandwriting can refuse a second submit while one recognition is still
     * RUNNING. An AsyncTask can execute only once, so each submit creates a new instance.
     */
    private RecognizeTask recognizeTask;
    /**
     * params[0] is the pad's point string and params[1] selects the recognizer call.
     * doInBackground runs off the UI thread, and onPostExecute hands the raw response string back
     * on the UI thread.
     */
    private class RecognizeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return recognizeWord((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleRecognizeResult((String) result);
        }

        /**
         * Calls the recognizer synchronously on the worker thread. The second parameter chooses
         * between single-character recognition and line recognition, and the raw response string
         * is returned unchanged.
         */
        protected String recognizeWord(String...params) {
            String target = params[1];
            String result = "";
            return result = target.equals("")
                    ?recognizer.recognizeSingle("1", "", params[0])
                    :recognizer.recognizeLine("", params[0]);
        }

        /**
         * Expects JSON with a "code" and a "result" field. Only code "0" goes on; any other code
         * shows the whole JSON in a toast. The result is a comma-separated list of decimal code
         * points, each cast to a char; for example "65,66" becomes 'A','B'. The loading dialog is
         * hidden here, and the answer is checked only after saveAndUpload's upload succeeds. Only
         * JSONException is caught.
         */
        protected void handleRecognizeResult(String result) {
            hideLoadingDialog();
            if (TextUtils.isEmpty(result)) {
                toast("");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        String code = jsonObject.optString("code");
                        if (code.equals("0")) {
                            String str = jsonObject.getString("result");
                            if (TextUtils.isEmpty(str)) {
                                Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT).show();
                            } else {
                                String[] strs = str.split(",");
                                char[] chars = new char[strs.length];
                                int pos = 0;
                                for (String s : strs) {
                                    int x = Integer.parseInt(s);
                                    chars[pos++] = (char)x;
                                }
                                recognizedChars = chars;
                                saveAndUpload();
                            }
                        } else {
                            Toast.makeText(getApplication(), jsonObject.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dictations of the selected checkpoint, at most MAX_DICTATIONS. Each entry's if_right uses -1
     * for unanswered, 0 for wrong and 1 for right, and computeScore, advanceOrFinish and the stars
     * all read it.
     */
    List<RspDictationList> dictations;
    private ChineseWordCheckpointAdapter checkpointAdapter;

    @BindView(R.id.imgStar1)
    ChineseWordStarView imgStar1;
    @BindView(R.id.imgStar2)
    ChineseWordStarView imgStar2;
    @BindView(R.id.imgStar3)
    ChineseWordStarView imgStar3;
    @BindView(R.id.imgStar4)
    ChineseWordStarView imgStar4;
    @BindView(R.id.imgStar5)
    ChineseWordStarView imgStar5;
    @BindView(R.id.imgStar6)
    ChineseWordStarView imgStar6;
    @BindView(R.id.imgStar7)
    ChineseWordStarView imgStar7;
    @BindView(R.id.imgStar8)
    ChineseWordStarView imgStar8;
    @BindView(R.id.imgStar9)
    ChineseWordStarView imgStar9;
    @BindView(R.id.imgStar10)
    ChineseWordStarView imgStar10;
    @BindView(R.id.imgStar11)
    ChineseWordStarView imgStar11;
    @BindView(R.id.imgStar12)
    ChineseWordStarView imgStar12;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.loadingLayout)
    LoadingLayout loadingLayout;
    @BindView(R.id.tv_word_level)
    TextView tvLevel;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_spell)
    TextView tvSpell;
    @BindView(R.id.btn_word_retry)
    Button btnWordRetry;
    @BindView(R.id.btn_next_dictation)
    Button btnNextDication;
    @BindView(R.id.img_write_result)
    ImageView imgWriteWord;
    @BindView(R.id.view_retry_next)
    View viewRetryNext;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.btn_audio)
    ImageView btnAudio;
    @BindView(R.id.signaturePad)
    SignaturePad signaturePad;
    @BindView(R.id.tv_right_word)
    ChineseFontTextView tvRightWord;
    @BindView(R.id.view_score)
    FrameLayout viewScore;
    /**
     * Book list from the customs reply, used by the book chooser and by getBookName.
     */
    private ArrayList<RspWordCustomsList.WordDifficulty> difficulties;
    private ArrayList<ChineseWordStarView> starViews = new ArrayList<>();
    /**
     * Index of the checkpoint being requested. It is set before requestDictation so that the
     * dictation reply selects and scrolls to that checkpoint.
     */
    private int checkpointIndex;
    private RspDictationList currentDictation;
    /**
     * Position of currentDictation in both dictations and starViews. findUnansweredDictation,
     * onStarClicked and resetDictations move it.
     */
    private int currentIndex;
    /**
     * Checkpoint score last computed from dictations. The dictation reply resets it to 0, so
     * submitAnswers recomputes it if no answer has been scored since.
     */
    private int score;
    /**
     * onSubmitClicked compares the submit button's text with submitLabel to choose between
     * advancing and running recognition. onStarClicked writes submitLabel to the button, and
     * showCurrentDictation writes clearLabel.
     */
    private String submitLabel = "";
    private String clearLabel = "";
    /**
     * Becomes true after the first dictation reply. From then on, onRequestFailure only shows a
     * toast instead of replacing the screen with the error layout.
     */
    private boolean loaded;
    private String bookId = "0";
    /**
     * Number of plays of the current word's audio; playWordSound replays once, so the word is
     * heard at most twice while autoPlay holds.
     */
    private int soundPlayCount = 1;
    /**
     * Tapping the audio button clears this, and later completions then no longer trigger the
     * automatic replay.
     */
    private boolean autoPlay = true;
    /**
     * False from the moment a result is shown until finishScoreAnimation. Star taps are ignored
     * meanwhile, so currentIndex cannot move under the running animations.
     */
    private boolean answerable = true;
    /**
     * Set by the retry button and cleared by the next dictation reply. While set, tapping a star
     * on a learned checkpoint uses the answering layout instead of the review layout.
     */
    private boolean retrying;

    /**
     * ButterKnife must bind before initStars reads the star fields. initViews must run before
     * loadCustoms, because the reply handlers use checkpointAdapter and layoutManager, which
     * initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_word_write);
        ButterKnife.bind(this);
        SensorsEventTracker.startWordPassChineseTimer();
        initStars();
        initViews();
        loadCustoms();
        lifecycleListener = DurationTracker.createRecord(SubjectEnum.CHINESE.getSubjectId(), 8, SubjectEnum.CHINESE, "");
    }

    /**
     * Shows the loading dialog before the customs request for the saved book. The dialog is hidden
     * by the dictation reply or by onRequestFailure.
     */
    private void loadCustoms() {
        showLoadingDialog();
        bookId = PreferenceKeys.getString(this.getApplicationContext(), BOOK_ID_KEY, "0");
        requestCustoms(bookId);
    }

    /**
     * The add order fixes the mapping: star i shows dictation i. initViews stores i as each star's
     * tag for onStarClicked.
     */
    private void initStars() {
        starViews.clear();
        starViews.add(imgStar1);
        starViews.add(imgStar2);
        starViews.add(imgStar3);
        starViews.add(imgStar4);
        starViews.add(imgStar5);
        starViews.add(imgStar6);
        starViews.add(imgStar7);
        starViews.add(imgStar8);
        starViews.add(imgStar9);
        starViews.add(imgStar10);
        starViews.add(imgStar11);
        starViews.add(imgStar12);
    }

    /**
     * The error layout's retry reloads the customs. The checkpoint list and sound player are set
     * up here, and the animation and signing listeners are wired so the answer flow can chain
     * through them.
     */
    public void initViews() {
        loadingLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCustoms();
                loadingLayout.showLoading();
            }
        });
        recognizer = new com.gardanex.CloudManager(this, AppIdRegistry.getAppId(getPackageName()));
        initCheckpointList();
        initSoundPlayer();

        // The end of the right or wrong Lottie animation starts the score flight in
        // onResultAnimationEnd.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onResultAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Star clicks go to this activity's onClick. The tag set here is the index onStarClicked
        // uses to look up the dictation.
        for (int i = 0; i < starViews.size(); i++) {
            starViews.get(i).setOnClickListener(this);
            starViews.get(i).setTag(i);
        }
        signaturePad.setOnSignedListener(new SignaturePad.SignaturePadListener() {
            @Override
            public void onStartSigning() {
                // On the first stroke of a locked checkpoint, when the member permission is
                // missing, the membership dialog is shown instead. Otherwise the first stroke
                // enables submit, which showCurrentDictation had disabled.
                if (checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).lock == 1 && !isWordBreakUnlocked()) {
                    DialogHelper.showJoinMemberDialogB(context, false, "ZHL_EXAMINATION", "");
                } else if (!btnSubmit.isEnabled()) {
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {

            }
        });
    }

    /**
     * Both the prepared and the completed events are routed to onSoundReady, and playback errors
     * go to onSoundError.
     */
    private void initSoundPlayer() {
        soundPlayer.setPlaybackListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onPrepared() {
                onSoundReady();
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onError() {
                onSoundError();
            }

            @Override
            public void onCompleted() {
                onSoundReady();
            }
        });
    }

    private void onSoundReady() {

    }

    private void onSoundError() {

    }

    /**
     * Blocks answering and checkpoint scrolling until finishScoreAnimation turns them back on. The
     * score view becomes visible here so flyScoreTo can animate it.
     */
    private void showRightResult() {
        answerable = false;
        layoutManager.setScrollEnabled(false);
        playRightSound();
        viewScore.setVisibility(View.VISIBLE);
        lottieAnimationView.setAnimation(R.raw.empty_status_b);
        lottieAnimationView.playAnimation();
    }

    private void showWrongResult() {
        answerable = false;
        layoutManager.setScrollEnabled(false);
        playWrongSound();
        viewScore.setVisibility(View.VISIBLE);
        lottieAnimationView.setAnimation(R.raw.wordbreak_wrong);
        lottieAnimationView.playAnimation();
    }

    private ChineseWordStarView currentStar() {
        return starViews.get(currentIndex);
    }

    /**
     * Works in screen coordinates. The translation is the target's center minus the score view's
     * center; for example, a star centered at (300,200) and a score view centered at (540,960)
     * give a move of (-240,-760). The view shrinks to half size over 600 ms, then shrinkScoreView
     * continues the chain.
     */
    private void flyScoreTo(View v) {
        int[] starLoc = new int[2];
        v.getLocationOnScreen(starLoc);
        starLoc[0] += v.getWidth() / 2;
        starLoc[1] += v.getHeight() / 2;

        int[] loc = new int[2];
        viewScore.getLocationOnScreen(loc);
        loc[0] += viewScore.getWidth() / 2;
        loc[1] += viewScore.getHeight() / 2;

        ObjectAnimator scoreX = ObjectAnimator.ofFloat(viewScore, "translationX", 0, starLoc[0] - loc[0]);
        ObjectAnimator scoreY = ObjectAnimator.ofFloat(viewScore, "translationY", 0, starLoc[1] - loc[1]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewScore, "scaleX", 1.0f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewScore, "scaleY", 1.0f, 0.5f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scoreX, scoreY, scaleX, scaleY);
        set.setDuration(600);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shrinkScoreView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    private void flyScoreToStar() {
        flyScoreTo(currentStar());
    }

    /**
     * computeScore already counts the new answer, while the checkpoint's stored score is still the
     * old one, since finishScoreAnimation updates it later. Crossing 90, 70 or 50 for the first
     * time sends the score to badge img3, img2 or img1; an old score of 60 and a new one of 75
     * picks img2. With no threshold crossed, or with the checkpoint item not laid out, the score
     * flies to the star.
     */
    private void onResultAnimationEnd() {
        int score = computeScore();
        ChineseWordCheckpoint selectedCheckpoint = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition());
        int oldScore = selectedCheckpoint.score;

        View v = null;

        if (score >= 90 && oldScore < 90) {
            v = findCheckpointChildView(R.id.img3);
        } else if (score >= 70 && oldScore < 70) {
            v = findCheckpointChildView(R.id.img2);
        } else if (score >= 50 && oldScore < 50) {
            v = findCheckpointChildView(R.id.img1);
        }

        if (v == null) {
            flyScoreToStar();
        } else {
            flyScoreTo(v);
        }
    }

    /**
     * Returns null when the selected checkpoint's item has no view in the layout at the moment,
     * for example when it is off screen.
     */
    private View findCheckpointChildView(int viewId) {
        View childView = layoutManager.findViewByPosition(checkpointAdapter.getSelectedPosition());
        return childView != null ? childView.findViewById(viewId) : null;
    }


    /**
     * Shrinks the score from half size to nothing over 200 ms, then finishScoreAnimation ends the
     * chain.
     */
    private void shrinkScoreView() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewScore, "scaleX", 0.5f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewScore, "scaleY", 0.5f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finishScoreAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();

    }

    /**
     * Last step of the result chain. It stores the score in the selected checkpoint, marks the
     * current star with an animation, and then advances, because advanceOrFinish may move
     * currentIndex and currentDictation. Answering is re-enabled only at the end.
     */
    private void finishScoreAnimation() {
        score = computeScore();
        checkpointAdapter.updateSelectedScore(score);
        layoutManager.setScrollEnabled(true);

        prepareScoreView();
        currentStar().setScore(currentDictation.if_right, true);
        if (btnSubmit.isEnabled()) {
            btnSubmit.setEnabled(false);
        }
        advanceOrFinish();
        answerable = true;
    }

    /**
     * Hides the score view and, in 10 ms, returns it to scale 1 and translation 0. The next
     * flyScoreTo then measures it from its resting place.
     */
    private void prepareScoreView() {
        viewScore.setVisibility(View.INVISIBLE);
        int[] loc = new int[2];

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewScore, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewScore, "scaleY", 0.0f, 1.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(viewScore, "translationX", CommonUtils.getScreenWidth(this) / 2 - loc[0], 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(viewScore, "translationY", CommonUtils.getScreenHeight(this) / 2 - loc[1], 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, translationX, translationY);
        set.setDuration(10);
        set.start();
    }

    /**
     * The completion callback replays once while autoPlay is set, so an automatic play is heard
     * twice and stops there.
     */
    private void playWordSound(String soundUrl) {
        soundPlayCount = 1;
        soundPlayer.playUrl(soundUrl, new MediaPlayerController.AudioPlayCallback() {
            @Override
            public void onComplete() {
                if (autoPlay && soundPlayCount < 2) {
                    soundPlayCount++;
                    soundPlayer.replay();
                }
            }
        }, 0);
    }

    /**
     * A submit made while a recognition is RUNNING is dropped. The loading dialog shown here is
     * hidden in handleRecognizeResult.
     */
    private void recognizeHandwriting(String points) {
        if(recognizeTask == null || recognizeTask.getStatus() != AsyncTask.Status.RUNNING) {
            recognizeTask = new RecognizeTask();
            showLoadingDialog("");
            recognizeTask.execute(new String[]{points, hasSpecialChar(currentDictation.word)});
        }
    }

    // The result selects which recognizer call is used
    private String hasSpecialChar(String word) {
        return Pattern.compile("").matcher(word).find() ? "" : "";
    }

    @OnClick({R.id.tv_back, R.id.tv_word_level, R.id.btn_word_retry, R.id.btn_next_dictation,
            R.id.btn_submit, R.id.btn_audio, R.id.btn_clear})
    public void onViewClicked(View view) {
        // Clear empties the pad, then showCurrentDictation resets the pad, replays the audio and
        // disables submit again. Retry sets retrying and restarts every dictation of the
        // checkpoint. Next sends the answers, and the reply moves to another checkpoint.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_word_level:
                showBookChooser();
                break;
            case R.id.btn_clear:
                signaturePad.clear();
                shakeClearButton();
                showCurrentDictation();
                break;
            case R.id.btn_audio:
                if (currentDictation != null) {
                    autoPlay = false;
                    shakeAudioButton();
                    playWordSound(currentDictation.sound);
                }
                break;
            case R.id.btn_submit:
                onSubmitClicked();
                break;
            case R.id.btn_word_retry:
                retrying=true;
                btnClear.setEnabled(true);
                resetDictations();
                break;
            case R.id.btn_next_dictation:
                onNextDictation();
                break;
            default:
        }
    }

    private void shakeClearButton() {
        // Rotates between -10 and 10 degrees about the center, 200 ms per swing; two reversing
        // repeats give three swings, about 600 ms.
        RotateAnimation shakeAnim = new RotateAnimation(-10, 10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shakeAnim.setInterpolator(new LinearInterpolator());
        shakeAnim.setDuration(200);
        shakeAnim.setRepeatCount(2);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        btnClear.startAnimation(shakeAnim);
    }

    private void shakeAudioButton() {
        RotateAnimation shakeAnim = new RotateAnimation(-10, 10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shakeAnim.setInterpolator(new LinearInterpolator());
        shakeAnim.setDuration(200);
        shakeAnim.setRepeatCount(2);
        shakeAnim.setRepeatMode(Animation.REVERSE);
        btnAudio.startAnimation(shakeAnim);
    }

    /**
     * If the button shows submitLabel, submit means move to the next unanswered dictation.
     * Otherwise an empty point string shows a toast, and anything else starts recognition.
     */
    private void onSubmitClicked() {
        if(btnSubmit.getText().equals(submitLabel)) {
            advanceOrFinish();
            btnSubmit.setText("");
        } else {
            if(TextUtils.isEmpty(signaturePad.getPointString())) {
                toast("");
            } else
                recognizeHandwriting(signaturePad.getPointString());
        }
    }

    /**
     * Filled on the UI thread by the recognition result and read by the upload callback, which
     * passes it to checkAnswer once the image URL is known.
     */
    private char[] recognizedChars;
    /**
     * Runs from the upload success callback, so image_url is already set. Writing if_right here is
     * what computeScore later counts. Both branches show the correct word, disable submit, start a
     * result animation and track the answer with the selected checkpoint's name.
     */
    private void checkAnswer(char[] reContents) {
        hideLoadingDialog();
        recyclerView.scrollToPosition(checkpointAdapter.getSelectedPosition());
        tvRightWord.setText(currentDictation.word);
        btnSubmit.setEnabled(false);
        if (isAnswerCorrect(reContents)) {
            currentDictation.if_right = 1;
            showRightResult();
            if(checkpointAdapter != null && checkpointAdapter.getItem(checkpointIndex) != null) {
                SensorsEventTracker.trackWordAnswer(currentDictation.word, "", getBookName(), checkpointAdapter.getItem(checkpointIndex).name);
            }
        } else {
            currentDictation.if_right = 0;
            showWrongResult();
            if(checkpointAdapter != null && checkpointAdapter.getItem(checkpointIndex) != null) {
                SensorsEventTracker.trackWordAnswer(currentDictation.word, "", getBookName(), checkpointAdapter.getItem(checkpointIndex).name);
            }
        }
    }

    /**
     * Finds the name of the book whose id equals bookId by a linear scan. Returns null when no
     * book list is loaded or no id matches.
     */
    private String getBookName() {
        if(difficulties != null && !difficulties.isEmpty()) {
            for(RspWordCustomsList.WordDifficulty d :difficulties) {
                if(d.id.equals(bookId))
                    return d.name;
            }
        }
        return null;
    }

    /**
     * 判断识别出来的是否为正确答案
     *
     * @param sourceChars 识别出来的字符
     */
    private boolean isAnswerCorrect(char[] sourceChars) {
        // The hasSpecialChar result picks the rule. In the first branch only the first recognized
        // character is compared with the word, so sourceChars needs at least one element, which
        // the comma split in handleRecognizeResult always gives. A one-character word is right if
        // any recognized character equals it. For longer words each character goes through
        // matchChars, and the loop stops at the first one that fails.
        boolean isCorrect = true;
        if (hasSpecialChar(currentDictation.word).equals("")) {
            isCorrect = isCorrect && String.valueOf(sourceChars[0]).equals(currentDictation.word);
        }
        else if (currentDictation.word.length() == 1) {
            isCorrect = containsAnyChar(sourceChars, currentDictation.word.toCharArray());
        } else {
            isCorrect = false;
            for (char c : currentDictation.word.toCharArray()) {
                isCorrect = matchChars(sourceChars, new char[]{c});
                if (!isCorrect) {
                    break;
                }
            }
        }
        return isCorrect;
    }

    /**
     * 识别出的汉字是否匹配答案关键字
     *
     * @param sourceChars 识别出的汉字
     * @param targetChars 答案关键字
     */
    private boolean matchChars(char[] sourceChars, char[] targetChars) {
        // Only the first target character is examined. The characters 'i' and 'ü' get their own
        // helpers, and any other character is looked up with containsAnyChar.
        if (targetChars[0] == '\u0069'/*char i*/) {
            return isEmptyMatch(sourceChars);
        } else if (targetChars[0] == '\u00fc'/*char ü*/) {
            return isEmptyCharMatch(sourceChars);
        } else {
            return containsAnyChar(sourceChars, targetChars);
        }
    }

    /**
     * True when any source character equals any target character, so order and extra characters do
     * not matter; for example, target 'B' is found in "XBA". An empty source or target array gives
     * false. The break only leaves the inner loop, so the result stays true once set.
     */
    private boolean containsAnyChar(char[] sourceChars, char[] targetChars) {
        boolean isCorrect = false;
        for (char sc : sourceChars) {
            for (char tc : targetChars) {
                if (sc == tc) {
                    isCorrect = true;
                    break;
                }
            }
        }
        return isCorrect;
    }

    private boolean isEmptyMatch(char[] sourceChars) {
        return containsAnyChar(sourceChars, new char[]{});
    }

    private boolean isPunctuation(String s) {
        String[] marks = {"", "", "!", ";", ":", ""};
        for (String mark : marks) {
            if (mark.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEmptyCharMatch(char[] sourceChars) {
        return containsAnyChar(sourceChars, new char[]{});
    }

    /**
     * Tapping another checkpoint whose study_status is 0 shows a toast and sends nothing.
     * Otherwise checkpointIndex is set before the request so the reply selects it. Tapping the
     * checkpoint already selected does nothing.
     */
    private void initCheckpointList() {
        layoutManager = new CenterLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        checkpointAdapter = new ChineseWordCheckpointAdapter(R.layout.activity_chinese_word_write_checkpoint_item);
        checkpointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position != checkpointAdapter.getSelectedPosition()) {
                    if(checkpointAdapter.getItem(position).study_status==0){
                        toast("\u8bf7\u5148\u89e3\u9501\u524d\u9762\u5173\u5361");
                    }else {
                        checkpointIndex=position;
                        showLoadingDialog();
                        requestDictation(checkpointAdapter.getItem(position).id,checkpointAdapter.getItem(checkpointIndex).study_status);
                    }

                }
            }
        });
        recyclerView.setAdapter(checkpointAdapter);
    }

    /**
     * 是否已经解锁了单词闯关模块
     */
    private boolean isWordBreakUnlocked() {
        return PurviewUtil.hasPurviewOrAdvanced("ZHL_WORD_BREAKING_THROUGH");
    }

    /**
     * Request type 453 with the book id; the reply is handled in onRequestSuccess.
     */
    private void requestCustoms(String modelId) {
        execute(RequestFactory.create(453, modelId), this);
    }

    /**
     * Request type 454 with the checkpoint id, its study status and the subject; the reply fills
     * the star row and the dictations.
     */
    private void requestDictation(String checkpointId, int status) {
        execute(RequestFactory.create(454, checkpointId, status, SubjectEnum.CHINESE.getSubjectId()), this);
    }

    @Override
    public void onRequestSuccess(Request req, Response rsp) {
        // 453 stores the books and the reply's book id, then picks the first unfinished
        // checkpoint. A status of 0 there is raised to STATUS_LEARNING so it can be studied, then
        // its dictations are requested. 454 stops audio, selects and scrolls to checkpointIndex,
        // shows the dictations and resets score. 455 comes from submitAnswers(false) and moves to
        // another checkpoint.
        switch (req.getRequestType()) {
            case 453:
                RspWordCustomsList customsList = (RspWordCustomsList) rsp.getData();
                difficulties = customsList.book_list;
                bookId = customsList.book_id;
                //保存到本地 下次进入该闯关模块，默认显示本次浏览的模块
                PreferenceKeys.putString(this.getApplicationContext(), BOOK_ID_KEY, bookId);
                if (tvLevel.getVisibility() != View.VISIBLE) {
                    tvLevel.setVisibility(View.VISIBLE);
                }
                tvLevel.setText(customsList.book_name);
                checkpointIndex = findFirstUnfinished(customsList.customs_list);
                String id = customsList.customs_list.get(checkpointIndex).id;
                checkpointAdapter.setSelectedPosition(checkpointIndex);
                ChineseWordCheckpoint customs = customsList.customs_list.get(checkpointIndex);
                if(customs.study_status==0){
                    customs.study_status=1;
                }
                checkpointAdapter.setSelectedId(id);
                checkpointAdapter.setNewData(customsList.customs_list);
                requestDictation(id, customsList.customs_list.get(checkpointIndex).study_status);
                break;
            case 454:
                retrying = false;
                AudioPlayer.getInstance().stop();
                checkpointAdapter.selectCheckpoint(checkpointIndex);
                if (!loaded) {
                    recyclerView.scrollToPosition(checkpointIndex);
                } else {
                    recyclerView.scrollToPosition(checkpointIndex);
                }
                loaded = true;
                showDictations((List<RspDictationList>) rsp.getData());
                if (loadingLayout.getMainView().getVisibility() != View.VISIBLE) {
                    loadingLayout.showContent();
                }
                score = 0;
                hideLoadingDialog();
                break;
            case 455:
                onCheckpointCompleted();
                break;
        }
    }

    /**
     * Stars past the list length become INVISIBLE, not GONE, so the twelve-star row keeps its
     * layout. A learned checkpoint shows its stored results and opens in review mode with the
     * first dictation. Any other checkpoint clears all results and starts from the first
     * dictation.
     */
    private void showDictations(List<RspDictationList> lists) {
        if (lists.size() > MAX_DICTATIONS) {
            dictations = lists.subList(0, MAX_DICTATIONS);
        } else {
            dictations = lists;
        }
        boolean isLearned = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).study_status == STATUS_LEARNED;
        for (int i = 0; i < dictations.size(); i++) {
            starViews.get(i).setVisibility(View.VISIBLE);
            if (isLearned) {
                if (dictations.get(i).if_right == 1) {
                    starViews.get(i).setScore(1, false);
                } else if (dictations.get(i).if_right == 0) {
                    starViews.get(i).setScore(0, false);
                } else {
                    starViews.get(i).setScore(-1, false);
                }
            } else {
                starViews.get(i).setScore(-1, false);
            }
        }
        if (dictations.size() < starViews.size()) {
            for (int i = dictations.size(); i < starViews.size(); i++)
                starViews.get(i).setVisibility(View.INVISIBLE);
        }
        hideLoadingDialog();
        if (isLearned) {
            showFirstDictation();
        } else {
            resetDictations();
        }
    }

    /**
     * Review layout: the word and its saved handwriting are shown, submit is hidden and retry and
     * next are shown. No audio is played here.
     */
    private void showFirstDictation(){
        currentIndex = 0;
        currentDictation = dictations.get(currentIndex);
        tvSpell.setText(currentDictation.phoneticize);
        tvRightWord.setText(currentDictation.word);
        showHandwriting(currentDictation);
        if (btnSubmit.getVisibility() != View.GONE)
            btnSubmit.setVisibility(View.GONE);
        if (viewRetryNext.getVisibility() != View.VISIBLE)
            viewRetryNext.setVisibility(View.VISIBLE);
        if (btnNextDication.getVisibility() != View.VISIBLE)
            btnNextDication.setVisibility(View.VISIBLE);
        if (btnWordRetry.getVisibility() != View.VISIBLE)
            btnWordRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when nothing matches; statuses [2,2,1] give 2, and all 2 give 0.
     */
    private int findFirstUnfinished(List<ChineseWordCheckpoint> checkpoints) {
        for (int i = 0; i < checkpoints.size(); i++) {
            //study_status是否为1  (已经在学习的但未完成的关卡)
            //OR
            //score是否为0(没有分数)  &&  study_status是否为0(未学习)
            if(checkpoints.get(i).study_status == STATUS_LEARNING || (checkpoints.get(i).score == 0&&checkpoints.get(i).study_status == 0)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Handles the 455 reply. An already learned checkpoint jumps to the first unfinished one in
     * the list. Otherwise it is marked learned and the next index is taken; checkpoint 3 with
     * status 1 becomes status 2, and 4 is requested. A locked target without the member permission
     * shows the membership dialog instead. Going past the last checkpoint shows a toast.
     */
    private void onCheckpointCompleted() {
        hideLoadingDialog();
        ChineseWordCheckpoint customs = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition());
        customs.score = computeScore();
        int selection;
        if (customs.study_status == STATUS_LEARNED) {
            selection = findFirstUnfinished(checkpointAdapter.getData());
        } else {
            checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).study_status = STATUS_LEARNED;
            selection = checkpointAdapter.getSelectedPosition() + 1;
        }
        if (selection < checkpointAdapter.getItemCount()) {
            if (checkpointAdapter.getItem(selection).lock == 1 && !isWordBreakUnlocked()) {
                DialogHelper.showJoinMemberDialogB(context, false, "ZHL_EXAMINATION", "");
            } else {
                checkpointIndex = selection;
                showLoadingDialog();
                ChineseWordCheckpoint checkpoint = checkpointAdapter.getItem(selection);
                requestDictation(checkpoint.id, checkpoint.study_status);
            }
        } else {
            toast("\u60a8\u5df2\u7ecf\u5b8c\u6210\u6240\u6709\u5173\u5361");
        }
    }

    /**
     * findUnansweredDictation also moves currentIndex and currentDictation to the first -1 entry,
     * so showCurrentDictation shows that one. With none left, submit is replaced by the retry and
     * next buttons.
     */
    private void advanceOrFinish() {
        if (findUnansweredDictation() != null) {
            showCurrentDictation();
        } else {
            viewRetryNext.setVisibility(View.VISIBLE);
            if(btnNextDication.getVisibility()!=View.VISIBLE)
                btnNextDication.setVisibility(View.VISIBLE);
            if(btnWordRetry.getVisibility()!=View.VISIBLE)
                btnWordRetry.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Search starts at index 0 each time, so skipped dictations are found again. It returns null
     * and leaves currentIndex unchanged when all are answered.
     */
    private RspDictationList findUnansweredDictation() {
        for (int i = 0; i < dictations.size(); i++) {
            if (dictations.get(i).if_right == -1) {
                currentIndex = i;
                currentDictation = dictations.get(i);
                return currentDictation;
            }
        }
        return null;
    }

    /**
     * The full-screen error layout, whose retry reloads the customs, is used only before the first
     * dictation reply; later failures just show a toast.
     */
    @Override
    public void onRequestFailure(Request req, String errMsg) {
        toast(errMsg);
        hideLoadingDialog();
        if (!loaded)
            loadingLayout.showError();
    }

    /**
     * Clearing image_url as well as if_right means submitAnswers(true) will not send until every
     * dictation has been written and uploaded again. Only stars that had a result are reset, and
     * the run restarts at index 0.
     */
    private void resetDictations() {
        if (dictations == null || dictations.size() == 0) {
            return;
        }
        for (RspDictationList dictation : dictations) {
            dictation.if_right = -1;
            dictation.image_url = null;
        }
        for (ChineseWordStarView starView : starViews) {
            if (starView.getScore() != -1) {
                starView.reset();
            }
        }
        currentIndex = 0;
        currentDictation = dictations.get(currentIndex);
        showCurrentDictation();
    }

    /**
     * Returns silently when nothing is current. The answer text and pad are cleared and the word
     * audio restarts. The star is marked pending only while its dictation is unanswered. Submit
     * stays disabled until onStartSigning enables it on the first stroke.
     */
    private void showCurrentDictation() {
        if(currentDictation ==null)return;
        tvSpell.setText(currentDictation.phoneticize);
        playWordSound(currentDictation.sound);
        tvRightWord.setText(null);
        signaturePad.reset();
        btnSubmit.setText(clearLabel);
        if (currentDictation.if_right == -1)
            starViews.get(currentIndex).showPending();
        if (imgWriteWord.getVisibility() != View.GONE)
            imgWriteWord.setVisibility(View.GONE);
        if (btnSubmit.getVisibility() != View.VISIBLE)
            btnSubmit.setVisibility(View.VISIBLE);
        if (viewRetryNext.getVisibility() != View.GONE)
            viewRetryNext.setVisibility(View.GONE);
        if (btnSubmit.isEnabled())
            btnSubmit.setEnabled(false);
    }

    /**
     * Collects every dictation's id, result and image URL. A final submit, made from onDestroy, is
     * sent without a callback and only when every dictation has an image_url. A non-final submit
     * is always sent, with a stoppable loading dialog and this callback, so its 455 reply drives
     * onCheckpointCompleted. Dictation ids must parse as integers.
     */
    private void submitAnswers(boolean finalSubmit) {
        //没有题目时无可提交
        if (dictations == null || dictations.size() == 0)
            return;
        String id = checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).id;
        int subjectId = SubjectEnum.CHINESE.getSubjectId();
        if (score == 0)
            score = computeScore();
        ArrayList<ReqChineseWordAnswer> answers = new ArrayList<>();
        boolean allUploaded = true;
        if (dictations != null) {
            for (RspDictationList dictation : dictations) {
                ReqChineseWordAnswer answer = new ReqChineseWordAnswer();
                answer.dictation_id = Integer.valueOf(dictation.id);
                answer.if_right = dictation.if_right;
                answer.image_url = dictation.image_url;
                // Sets the flag to false for an empty URL only when finalSubmit is true; in every
                // other case the previous value is kept.
                allUploaded = finalSubmit && TextUtils.isEmpty(dictation.image_url) ? false : allUploaded;
                answers.add(answer);
            }
        }
        if (finalSubmit) {
            //只有所有题目都有手写图片时才提交
            if (allUploaded) {
                execute(RequestFactory.create(455, id, score, answers, subjectId));
            }
        } else {
            executeLoadingCanStop(RequestFactory.create(455, id, score, answers, subjectId), this);
        }
    }

    private void onNextDictation() {
        submitAnswers(false);
    }

    /**
     * Uses integer division. With 12 dictations each right answer adds 100/12 = 8, so all right
     * scores 96; with 3 it scores 99. Callers need a non-empty list, since size 0 divides by zero.
     */
    private int computeScore() {
        int score = 0;
        int maxScore = 100 / dictations.size();
        for (RspDictationList dictation : dictations) {
            if (dictation.if_right == 1) {
                score += maxScore;
            }
        }
        return score;
    }

    /**
     * 难度选择
     */
    private void showBookChooser() {
        // Builds one entry per book, with the current bookId preselected. Book ids must parse as
        // integers, because the dialog returns the chosen id as an int. Choosing a book stores its
        // id in bookId and reloads the customs for it.
        List<CommonListEntity> list = new ArrayList<>();
        for (int i = 0; i < difficulties.size(); i++) {
            RspWordCustomsList.WordDifficulty difficulty = difficulties.get(i);
            CommonListEntity entity = new CommonListEntity();
            entity.type = 2;
            entity.id = Integer.parseInt(difficulty.id);
            entity.position = i;
            entity.name = difficulty.name;
            if(difficulty.content.lastIndexOf("")==difficulty.content.length()-1){
                difficulty.content = difficulty.content.substring(0,difficulty.content.length()-1);
            }
            entity.label = "(" + difficulty.content + ")";
            if (bookId.equals(difficulty.id)) {
                entity.isSelect = true;
            } else {
                entity.isSelect = false;
            }
            list.add(entity);
        }
        final CommonListDialog dialog = CommonListDialog.newInstance((ArrayList) list);
        dialog.showDialog(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
        dialog.setDismissCallback(new CommonListDialog.SelectionListener() {
            @Override
            public void onItemSelected(int itemId) {
                bookId = "" + itemId;
                showLoadingDialog();
                requestCustoms(bookId);
            }

            @Override
            public void onItemTagSelected(Object tag) {
            }
        });
    }

    /**
     * Stops word audio when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        soundPlayer.stop();
    }


    /**
     * Sends the final answers before super.onDestroy. They go only when every dictation has an
     * uploaded image, and the shared player is then released.
     */
    @Override
    protected void onDestroy() {
        SensorsEventTracker.endWordPassChineseTimer();
        submitAnswers(true);
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Clicks on the twelve stars go to onStarClicked; every click, star or not, also goes to the
     * superclass handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgStar1:
            case R.id.imgStar2:
            case R.id.imgStar3:
            case R.id.imgStar4:
            case R.id.imgStar5:
            case R.id.imgStar6:
            case R.id.imgStar7:
            case R.id.imgStar8:
            case R.id.imgStar9:
            case R.id.imgStar10:
            case R.id.imgStar11:
            case R.id.imgStar12:
                onStarClicked(v);
                break;
        }
        super.onClick(v);
    }

    /**
     * Only answered stars (score not -1) respond, and only while no result animation runs. On a
     * learned checkpoint outside retry, the saved answer is shown in review layout. Otherwise
     * submit takes submitLabel and is enabled, so pressing it moves on. Either way the tapped
     * dictation becomes current.
     */
    private void onStarClicked(View v) {
        if (answerable && ((ChineseWordStarView) v).getScore() != -1) {
            int position = (int) v.getTag();
            RspDictationList dictation = dictations.get(position);
            if (dictation != null) {
                showHandwriting(dictation);
                if (checkpointAdapter.getItem(checkpointAdapter.getSelectedPosition()).study_status == STATUS_LEARNED&&!retrying) {
                    tvRightWord.setText(dictation.word);
                    tvSpell.setText(dictation.phoneticize);
                    if (viewRetryNext.getVisibility() != View.VISIBLE)
                        viewRetryNext.setVisibility(View.VISIBLE);
                    if (btnWordRetry.getVisibility() != View.VISIBLE)
                        btnWordRetry.setVisibility(View.VISIBLE);
                    if (btnNextDication.getVisibility() != View.VISIBLE)
                        btnNextDication.setVisibility(View.VISIBLE);
                    if (btnSubmit.getVisibility() != View.GONE)
                        btnSubmit.setVisibility(View.GONE);
                } else {
                    btnSubmit.setText(submitLabel);
                    btnSubmit.setEnabled(true);
                    tvRightWord.setText(null);
                    tvSpell.setText(dictation.phoneticize);
                }
                currentIndex = position;
                currentDictation = dictation;
            }
        }
    }

    /**
     * Prefers the locally saved PNG and falls back to the dictation's remote image_url loaded with
     * Glide. The pad is cleared first so only the saved answer shows.
     */
    private void showHandwriting(RspDictationList dictation) {
        signaturePad.clear();
        File savedFile = handwritingFile(dictation);
        if (imgWriteWord.getVisibility() != View.VISIBLE)
            imgWriteWord.setVisibility(View.VISIBLE);
        if (savedFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(savedFile.getPath());
            imgWriteWord.setImageBitmap(myBitmap);
        } else {
            Glide.with(this).load(dictation.image_url).into(imgWriteWord);
        }
    }

    /**
     * The name joins user id, book id, checkpoint id and dictation id with no separator; user 12,
     * book 3, checkpoint 45 and dictation 6 give "123456.png". The parent directories are created
     * as a side effect.
     */
    private File handwritingFile(RspDictationList dictation) {
        String fileName = String.valueOf(OwnApplicationLike.getUserInfo().user_id) + bookId + dictation.customs_id + dictation.id + ".png";
        File file = new File(CommonUtils.getExternalStoragePath() + "" + fileName);
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private File currentHandwritingFile() {
        return handwritingFile(currentDictation);
    }

    /**
     * Draws the bitmap onto a new ARGB_8888 copy over a transparent background and writes it as
     * PNG. PNG is lossless, so the quality value 80 has no effect.
     */
    public void saveBitmap(Bitmap bitmap, File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0, 0, null);

        OutputStream stream = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 80, stream);
        stream.close();
    }

    /**
     * On an IOException the failure is only logged; nothing is uploaded and the answer is not
     * checked.
     */
    private void saveAndUpload() {
        try {
            File savedFile = currentHandwritingFile();
            Bitmap bitmap = signaturePad.getSignatureBitmap(true);
            saveBitmap(bitmap, savedFile);
            uploadImage(savedFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The success callback writes the URL to currentDictation and then checks the answer with
     * recognizedChars, so both must still belong to the submitted dictation when the upload
     * returns. On failure only a toast is shown, and the answer is neither checked nor scored.
     */
    private void uploadImage(String srcPath) {
        FileUploader.upload("", srcPath, new FileUploader.OcrUploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                hideLoadingDialog();
                currentDictation.image_url = imageUrl;
                checkAnswer(recognizedChars);
            }

            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                toast("");
            }
        });
    }

    /**
     * Stops the current audio first so the feedback sound does not overlap the word. A missing
     * asset is only logged.
     */
    private void playRightSound() {
        AudioPlayer.getInstance().stop();
        try {
            AssetFileDescriptor afd = getAssets().openFd("right_quiz_choose.mp3");
            soundPlayer.playAsset(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playWrongSound() {
        AudioPlayer.getInstance().stop();
        try {
            AssetFileDescriptor afd = getAssets().openFd("wrong_quiz_choose.mp3");
            soundPlayer.playAsset(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets scrolling be switched off during animations. Smooth scrolls are routed through
     * CenterSmoothScroller, so the target item ends up centered.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }

        /**
         * While scrolling is disabled this reports no horizontal scroll, so the list cannot be
         * dragged.
         */
        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerSmoothScroller.setTargetPosition(position);
            startSmoothScroll(centerSmoothScroller);
        }

        private static class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Box center minus view center; a box from 0 to 1000 and a view from 700 to 900
                // give 500 - 800 = -300, moving the view 300 px toward the start.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        }
    }
}
