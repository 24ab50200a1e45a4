/*
 * Shows the outcome of a sentence-reading PK match between the current user and an opponent, side
 * by side. The caller passes the user's submission, the opponent's result, the book and a book
 * type as intent extras through start(). onCreate injects the views, then initComponentEvent reads
 * the extras, sets up the homework buttons, avatars and the win or lose animation. After that,
 * initComponentValue builds the two sentence lists, where tapping a row plays its recording. When
 * the book belongs to a homework, the user can submit the PK score as request 413, and a
 * successful response shows a dialog that closes the screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.dialog.SuccessDialog;
import com.pelbelor.xxxx.aphone.english.adapter.abctime.PkResultListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.ui.abctime.ColorArcProgressBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Acts as the RequestCallback for its own submit request, so onResponse and onError run only for
 * requests this screen sent through execute.
 */
public class AbcPkResultActivity extends BaseActivity implements RequestCallback
{
    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;
    @ViewInject(R.id.animation_win) LottieAnimationView winAnimation;
    @ViewInject(R.id.animation_lose) LottieAnimationView loseAnimation;
    @ViewInject(R.id.rv_result_list_me) RecyclerView meResultList;
    @ViewInject(R.id.rv_result_list_other) RecyclerView otherResultList;
    @ViewInject(R.id.pk_sentence_again) ABCTimeTextView pkSentenceAgain;
    @ViewInject(R.id.submit_pk_sentence) ABCTimeTextView submitPkSentence;
    @ViewInject(R.id.progress_bar_pracitce_me) ColorArcProgressBar meProgressBar;
    @ViewInject(R.id.progress_bar_pracitce_other) ColorArcProgressBar otherProgressBar;
    @ViewInject(R.id.iv_head_abc_other_ex) SimpleDraweeView otherAvatar;
    @ViewInject(R.id.iv_head_abc_me_ex) SimpleDraweeView meAvatar;
    private PkResultListAdapter meAdapter;
    private PkResultListAdapter otherAdapter;
    private SoundPool winSoundPool;
    private SoundPool loseSoundPool;
    private int winSoundId;
    private int loseSoundId;
    /**
     * The current user's PK submission: the win flag, the total score, the per-sentence results
     * and the record id sent with the homework.
     */
    private SubmitEntity submitEntity;
    private ABCTimeBookEntity bookEntity;
    private AbcHomeworkResultEntity homeworkResult;
    /**
     * The opponent's result, holding the avatar, the total score and per-sentence results, read
     * the same way as the user's.
     */
    private SubmitPKResultEntity otherSubmitResult;
    private AbcSimpleDialog bookDialog;
    /**
     * Created only when the book has a homework id, so the success response shows nothing for
     * practice books.
     */
    private SuccessDialog successDialog;
    private static final String EXTRA_BOOK_ENTITY = "ABCTimeBookEntity";
    private static final String EXTRA_SUBMIT_ENTITY = "melist";
    private static final String EXTRA_OTHER_RESULT = "OTHER_LIST";
    /**
     * Row models for the two RecyclerViews; their is_play flags are shared across both lists so at
     * most one row is marked as playing.
     */
    private List<AbcListEntity> meList = new ArrayList<>();
    private List<AbcListEntity> otherList = new ArrayList<>();
    // 跳转过来的课本类型
    private int bookType = 1;

    public  static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";



    /**
     * The three entities are read back with getSerializableExtra and cast, so each must be put
     * here under its matching key; initComponentEvent dereferences all three without null checks.
     */
    public static void start(Context context, SubmitEntity submitEntity, SubmitPKResultEntity otherList, ABCTimeBookEntity bookEntity, int bookType)
    {
        Intent intent = new Intent(context, AbcPkResultActivity.class);
        intent.putExtra(EXTRA_SUBMIT_ENTITY, submitEntity);
        intent.putExtra(EXTRA_BOOK_ENTITY, bookEntity);
        intent.putExtra(EXTRA_OTHER_RESULT,otherList);
        intent.putExtra(EXTRA_BOOK_TYPE,bookType);
        context.startActivity(intent);
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_abc_pk_result);

        // Views must be injected before the init calls, since both of them touch the annotated
        // fields.
        ViewUtils.inject(this);

        // Must run before initComponentValue, which reads submitEntity, bookEntity and
        // otherSubmitResult assigned here.
        initComponentEvent();
        initComponentValue();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // AudioPlayer is a shared singleton, so a row recording paused in onPause continues here
        // when the screen returns.
        AudioPlayer.getInstance().resume();
    }

    @Override public void onPause()
    {
        super.onPause();
        AudioPlayer.getInstance().pause();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Releases the shared player so a row recording cannot outlive the screen; each SoundPool
        // exists only if its branch ran, hence the null checks.
        AudioPlayer.getInstance().release();
        if(winSoundPool!=null)
        {
            winSoundPool.release();
        }
        if (loseSoundPool != null)
        {
            loseSoundPool.release();
        }
        titleBar.doNothing();
    }

    @Override
    public void initComponentEvent()
    {
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK_ENTITY);
        submitEntity = (SubmitEntity) getIntent().getSerializableExtra(EXTRA_SUBMIT_ENTITY);
        otherSubmitResult = (SubmitPKResultEntity) getIntent().getSerializableExtra(EXTRA_OTHER_RESULT);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE,1);

        // Only homework books get the retry and submit buttons, and only then is the success
        // dialog prepared; practice books hide both buttons and never create it.
        if(bookEntity.homework_id>0){
            pkSentenceAgain.setVisibility(View.VISIBLE);
            submitPkSentence.setVisibility(View.VISIBLE);
            pkSentenceAgain.setOnClickListener(this);
            submitPkSentence.setOnClickListener(this);
            showSuccessDialog();
        }else{
            pkSentenceAgain.setVisibility(View.GONE);
            submitPkSentence.setVisibility(View.GONE);
        }

        bindTitleBar();
        otherAvatar.setImageURI(ImageUrlHelper.getImageUrl(otherSubmitResult.be_pk_user_avatar));
        meAvatar.setImageURI(OwnApplicationLike.getUserInfo().avatar_url);
        // if_win values 1 and 2 both count as a win here; any other value, including 0, plays the
        // lose animation and sound.
        if (submitEntity.if_win == 1 || submitEntity.if_win == 2)
        {
            playWinSound();
        }
        else
        {
            playLoseSound();
        }
    }


    private void bindTitleBar()
    {
        titleBar.setBook(bookEntity);
    }

    private void playWinSound()
    {
        // Arguments are max streams 10, the system audio stream and a quality value of 5; the pool
        // is kept in a field so onDestroy can release it.
        winSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        winSoundId = winSoundPool.load(this, R.raw.youwinmp3, 1);
        // Loading is asynchronous, so the animation is shown and started only after the sample is
        // loaded; this way the play call at animation start finds a ready sound.
        winSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                winAnimation.setVisibility(View.VISIBLE);
                winAnimation.addAnimatorListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        // Plays once, with left volume 0.5, right volume 0.7, priority 3, no loop
                        // and normal rate.
                        winSoundPool.play(winSoundId, 0.5f, 0.7f, 3, 0, 1f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Hides the overlay after one run so it no longer covers the result lists.
                        winAnimation.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
                winAnimation.playAnimation();
            }
        });
    }

    private void playLoseSound()
    {
        // Mirrors playWinSound with the lose sample and animation; only one of the two pools is
        // ever created per screen.
        loseSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        loseSoundId = loseSoundPool.load(this, R.raw.youlosemp3, 1);
        loseSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                loseAnimation.setVisibility(View.VISIBLE);
                loseAnimation.addAnimatorListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        // Same playback settings as the win sound: volumes 0.5 and 0.7, priority
                        // 3, one play at normal rate.
                        loseSoundPool.play(loseSoundId, 0.5f, 0.7f, 3, 0, 1f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        loseAnimation.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
                loseAnimation.playAnimation();
            }
        });
    }

    @Override
    public void initComponentValue()
    {

        // initMeList must run before initOtherList creates otherAdapter, but both finish here
        // before any tap can reach the click handlers that notify both adapters.
        initMeList();

        initOtherList();

        meProgressBar.setMaxValues(100.0f);
        // Scores are divided by 100 to fit the 0 to 100 arc, so a stored 8500 is drawn as 85.
        meProgressBar.setCurrentValues(submitEntity.score / 100);

        otherProgressBar.setMaxValues(100.0f);
        otherProgressBar.setCurrentValues(otherSubmitResult.score / 100);
    }

    private void initMeList()
    {
        // Pairs result i with book page i for the sentence text, so the book must have at least as
        // many pages as there are sentence results.
        for (int i = 0; i < submitEntity.sentence_result.size(); i++)
        {
            AbcListEntity entity = new AbcListEntity();
            entity.comment = bookEntity.book_pages.get(i).page_content;
            entity.audio_url = submitEntity.sentence_result.get(i).audio_url;
            entity.score = submitEntity.sentence_result.get(i).score / 100;
            meList.add(entity);
        }
        meAdapter = new PkResultListAdapter(this, meList);
        meResultList.setLayoutManager(new LinearLayoutManager(this));
        meResultList.setAdapter(meAdapter);
        meAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position)
            {

                // Clears the playing flag in both lists and refreshes both adapters, so tapping a
                // row on one side stops the highlight on the other side.
                for (int j = 0; j < meList.size(); j++)
                {
                    meList.get(j).is_play = 0;
                }
                for (int j = 0; j < otherList.size(); j++)
                {
                    otherList.get(j).is_play = 0;
                }
                meAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
                meList.get(position).is_play = 1;
                // Sets the icon state on the visible row view directly, because is_play was set
                // after the refresh above.
                adapter.getViewByPosition(meResultList, position, R.id.iv_state).setSelected(true);
                // The trailing 0 is passed to the three-argument play overload; the opponent's
                // local fallback uses the two-argument form.
                AudioPlayer.getInstance().play(meList.get(position).audio_url, new MediaPlayerController.AudioPlayCallback()
                {
                    @Override
                    public void onComplete()
                    {
                        meList.get(position).is_play = 0;
                        // The row's view may no longer be bound when playback ends, for example
                        // after scrolling, so it is looked up again and checked for null before
                        // resetting it.
                        if (adapter.getViewByPosition(meResultList, position, R.id.iv_state) != null)
                        {
                            adapter.getViewByPosition(meResultList, position, R.id.iv_state).setSelected(false);
                        }
                    }
                }, 0);
            }
        });
    }

    private void initOtherList()
    {
        BookZipManager bookZipManager = new BookZipManager(bookEntity);
        // When the book's unpacked files can be parsed, the first mp3 path is trimmed at its last
        // "/"; otherwise the path is an empty string.
        String fileNamePath = bookZipManager.parseAbcTimeFiles() != null
                ? CommonUtils.substringBeforeLast(bookZipManager.parseAbcTimeFiles().mp3.get(0).path, "/") : "";
        // A second trim gives the parent folder of the sound files; when it is empty, no local
        // path is set on the rows.
        String localParentPath = CommonUtils.substringBeforeLast(fileNamePath,"/");
        for (int i = 0; i < otherSubmitResult.sentence_result.size(); i++)
        {
            AbcListEntity entity = new AbcListEntity();
            entity.comment = bookEntity.book_pages.get(i).page_content;
            // Prefers the opponent's recorded audio; when it is empty, the book page's own audio
            // path is used as the remote source.
            String trueMp3Url = otherSubmitResult.sentence_result.get(i).audio_url;
            if (!TextUtils.isEmpty(trueMp3Url)){
                entity.audio_url = trueMp3Url;
            }else{
                entity.audio_url = bookEntity.book_pages.get(i).audioPath;
            }
            if(!TextUtils.isEmpty(localParentPath)){
                // Local files are named by 1-based page number, so row 0 maps to p1.mp3 and row 4
                // to p5.mp3 inside that parent folder.
                entity.audio_url_local = localParentPath+"/p" +(i+1)+".mp3";
            }
            // Same hundredths scaling as the user's rows, so the two lists show scores on the same
            // scale.
            entity.score = otherSubmitResult.sentence_result.get(i).score / 100;
            otherList.add(entity);
        }

        otherAdapter = new PkResultListAdapter(this, otherList);
        otherResultList.setLayoutManager(new LinearLayoutManager(this));
        otherResultList.setAdapter(otherAdapter);
        otherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position)
            {
                for (int j = 0; j < meList.size(); j++)
                {
                    meList.get(j).is_play = 0;
                }
                for (int j = 0; j < otherList.size(); j++)
                {
                    otherList.get(j).is_play = 0;
                }
                meAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
                otherList.get(position).is_play = 1;
                adapter.getViewByPosition(otherResultList, position, R.id.iv_state).setSelected(true);

                // Plays the remote url when one is set; an empty url falls back to
                // audio_url_local, which stays unset if no local folder was found.
                if (!TextUtils.isEmpty(otherList.get(position).audio_url)) {
                    AudioPlayer.getInstance().play(otherList.get(position).audio_url, new MediaPlayerController.AudioPlayCallback()
                    {
                        @Override
                        public void onComplete()
                        {
                            // Resets only the data flag and the icon of this row; other rows were
                            // already cleared when the tap began.
                            otherList.get(position).is_play = 0;
                            if (adapter.getViewByPosition(otherResultList, position, R.id.iv_state) != null)
                            {
                                adapter.getViewByPosition(otherResultList, position, R.id.iv_state).setSelected(false);
                            }
                        }
                    }, 0);
                }else{
                    // Uses the two-argument play overload for the local page file.
                    AudioPlayer.getInstance().play(otherList.get(position).audio_url_local, new MediaPlayerController.AudioPlayCallback()
                    {
                        @Override
                        public void onComplete()
                        {
                            otherList.get(position).is_play = 0;
                            if (adapter.getViewByPosition(otherResultList, position, R.id.iv_state) != null)
                            {
                                adapter.getViewByPosition(otherResultList, position, R.id.iv_state).setSelected(false);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                // Back leaves without submitting; the match result is not saved from this screen.
                finish();
                break;
            case R.id.pk_sentence_again: // 再来一组
            {
                // Starts a new round of the same book and type with select mode 2, then closes
                // this screen so a stale result is not left on the back stack.
                PkPrepareActivity.startWithSelect(this,bookType,bookEntity,2);
                finish();
                break;
            }
            case R.id.submit_pk_sentence: // 提交
            {

                // The confirmation dialog is built on the first tap and reused later; the early
                // return still reports the click to analytics before leaving.
                if (bookDialog != null)
                {
                    bookDialog.show(this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                bookDialog = new AbcSimpleDialog.Builder()
                        .setContent("作业只能提交一次，提交之后无法进行更改？")
                        .setLeftText("再想想")
                        .setRightText("确认提交")
                        .setListener(new AbcSimpleDialog.OnResultListener2()
                        {
                            @Override
                            public void onResult(int which)
                            {
                                // Choice 0 is the cancel button and does nothing, so the dialog
                                // simply closes.
                                switch (which)
                                {
                                    case 0:
                                    {
                                        break;
                                    }
                                    case 1: // 确认提交
                                    {
                                        // The loading dialog stays up until onResponse or onError
                                        // hides it.
                                        showLoadingDialog();
                                        homeworkResult = new AbcHomeworkResultEntity();
                                        homeworkResult.homework_id = bookEntity.homework_id;
                                        homeworkResult.homework_item_type = bookEntity.homework_item_type;
                                        homeworkResult.record_id = submitEntity.pk_record_id;
                                        homeworkResult.score = submitEntity.score;
                                        homeworkResult.book_id = submitEntity.book_id;
                                        homeworkResult.spend_time = bookEntity.spend_time;
                                        // The type value 5 marks the homework record as coming
                                        // from a PK, with record_id taken from the PK record
                                        // rather than the homework.
                                        homeworkResult.type = 5; //5.pk
                                        // Request code 413 is the one onResponse switches on;
                                        // bookType is passed along with the result entity.
                                        execute(RequestFactory.create(413, homeworkResult,bookType), AbcPkResultActivity.this);

                                        OssUploader.appendEvent(new OssEventEntity(OssEvent.PK_SENTENCE_SUBMIT, bookEntity.homework_id > 0 ? "0":"1",   // 有作业时为 0，否则为 1
                                                "" + bookEntity.id,  bookEntity.book_name, "" + submitEntity.if_win, null,"" + bookEntity.id,bookEntity.cat_name,bookEntity.scene));
                                        break;
                                    }
                                }
                            }


                        })
                        .build();
                bookDialog.show(this);
                break;
            }
            default:
                break;
        }
        // Every path through the switch except the reused-dialog return ends here, so each click
        // is tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override public void onResponse(Request request, Response response)
    {
        // Hidden first on every response, whether or not the request succeeded.
        hideLoadingDialog();
        if (response.isSuccess())
        {
            switch (request.getCode())
            {
                case 413: // 提交pk结果
                {
                    // Two bus events go out after a successful submit; both are posted before the
                    // success dialog appears.
                    de.greenrobot.event.EventBus.getDefault().post(new CheckEvent());
                    de.greenrobot.event.EventBus.getDefault().post(new DismissEvent());
                    // The dialog exists only for homework books; its dismiss listener finishes the
                    // activity, so closing it leaves the screen.
                    if (successDialog != null)
                        successDialog.show(this);
                    break;
                }
                default:
                    break;
            }
        }
        else
        {
            // A failed response keeps the user on this screen with the server message, so the
            // submit can be tried again.
            toast(response.getMessage());
        }
    }

    @Override public void onError(Request request, String error)
    {
        hideLoadingDialog();
        // Network or request errors also clear the loading dialog and show the error text, without
        // closing the screen.
        toast(error);
    }
    /**
     * Only prepares the dialog; it is shown by onResponse after a successful 413 submit. Since it
     * cannot be cancelled, the user must dismiss it to leave through finish.
     */
    private void showSuccessDialog(){
        successDialog = new SuccessDialog();
        successDialog.setTitle("提交成功");
        successDialog.setCancelable(false);
        successDialog.setDismissListener(new SuccessDialog.DismissListener()
        {
            @Override
            public void onDismiss()
            {
                finish();
            }
        });
    }
}
