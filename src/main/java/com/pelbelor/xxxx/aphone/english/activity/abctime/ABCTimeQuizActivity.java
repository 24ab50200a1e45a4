/*
 * Runs a picture-book quiz. The book and its type come from the launch intent, and its audio files
 * come from the unpacked book zip. Each quiz gets its own ViewPager page, with a strip of page
 * numbers below. Selecting a page updates the question stem, redraws the strip and plays that
 * question's audio 500 ms later. Answers arrive as QuizEvent on the main thread and are merged
 * into book.quiz, and the pager then moves to the first unanswered quiz. Once every quiz holds an
 * answer, a scored result is sent as request 303 or 305, and a successful response opens the
 * result screen and closes this one.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.english.adapter.ItemDividerDecoration;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.ABCTimeQuizFragment;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.event.QuizEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * The activity is itself the page listener, audio callback and request callback, so pager moves,
 * playback and server replies all land in the methods below.
 */
public class ABCTimeQuizActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MediaPlayerController.AudioPlayCallback, RequestCallback {

    public static final String EXTRA_BOOK = "BOOK";
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)ABCTimeTitleBar titleBar;
    @ViewInject(R.id.tv_quiz_stem) TextView quizStem;
    @ViewInject(R.id.iv_quiz_player) ImageView playerButton;
    @ViewInject(R.id.vp_option) ViewPager optionPager;
    @ViewInject(R.id.iv_left)  ImageView leftArrow;
    @ViewInject(R.id.iv_right)  ImageView rightArrow;
    @ViewInject(R.id.rv_page) RecyclerView pageList;

    private ABCTimeBookEntity book;
    private ABCTimeBookZipFileEntity zipFileEntity;

    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private QuizPageNumberAdapter pageNumberAdapter;
    private QuizPagerAdapter pagerAdapter;
    /**
     * Index of the selected quiz. It picks the stem text, the audio file name "q<currentPage>.mp3"
     * and the highlighted number in the strip.
     */
    private int currentPage = 0;
    private long resumeTime;
    /**
     * Foreground time summed across pauses. Each onPause reports the running total, not the last
     * stretch: 30 s then 20 s in front reports 30000, then 50000.
     */
    private long elapsedMillis;
    private int correctCount;
    private StudyTimer studyTimer = new StudyTimer();
    private int bookType = 1;// 书籍类型，默认为1
    private AbcSimpleDialog backDialog;
    /**
     * True from scheduling until autoPlay runs. onPause cancels the runnable but leaves this set,
     * so onResume can schedule it again.
     */
    private boolean autoPlayPending;
    /**
     * Plays by faking a tap on the play button, so automatic and manual playback share the same
     * file lookup in onClick.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            autoPlayPending = false;
            playerButton.performClick();
        }
    };

    /**
     * Kept after submitQuiz so onResponse can pass the same result to the result screen.
     */
    private ABCTimeQuizResultEntity quizResult;

    /**
     * The book travels as a Serializable extra and is read back with getSerializableExtra.
     * bookType is forwarded to the submit requests and the result screen.
     */
    public static void start(Context context, ABCTimeBookEntity book, int bookType) {
        Intent intent = new Intent(context, ABCTimeQuizActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz);
        // Views must be injected before initComponentEvent attaches listeners to them. Registering
        // here lets QuizEvent reach onEventMainThread, and onDestroy undoes the registration.
        ViewUtils.inject(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        studyTimer.resume();
        // Re-posts audio that was pending when the activity paused, so the question plays on
        // return.
        if (autoPlayPending) {
            handler.removeCallbacks(autoPlay);
            handler.postDelayed(autoPlay, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since the last onResume. The event's second field is "0" for homework
        // books (homework_id > 0) and "1" otherwise.
        elapsedMillis += System.currentTimeMillis() - resumeTime;
        studyTimer.pause();
        // Stops sound and pending autoplay while in the background. autoPlayPending stays
        // untouched for onResume.
        audioPlayer.stop();
        handler.removeCallbacks(autoPlay);
        OssUploader.appendEvent(new OssEventEntity(OssEvent.QUIZ_DURATION, book.homework_id > 0 ? "0" : "1", String.valueOf(book.id), book.book_name, String.valueOf(elapsedMillis), null, String.valueOf(book.cid),book.cat_name,book.scene));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        titleBar.doNothing();
        studyTimer.release();
        audioPlayer.release();
        // Drops every pending callback, including the delayed page jump from goToNextOrSubmit.
        handler.removeCallbacksAndMessages(null);
        handler = null;

    }

    @Override
    public void initComponentEvent() {
        playerButton.setOnClickListener(this);
        optionPager.addOnPageChangeListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // The book must be read before anything else, since zip parsing, the title bar, the pager
        // and the stem all read it. book.quiz needs at least one entry, because showQuizTitle
        // reads index currentPage, which is 0 here.
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, 1);
        zipFileEntity = new BookZipManager(book).parseAbcTimeFiles();
        setupTitleBar();
        createBackDialog();
        showQuizTitle();
        setupPager();
        setupPageList();
        studyTimer.start();
    }

    private void createBackDialog(){
        // Confirmation shown from the title bar's back button. Only result 1 finishes the
        // activity; any other result leaves the quiz open.
        backDialog = new AbcSimpleDialog.Builder().setContent("啊哦，退出后需要重新答题呦~").setLeftText("取消")
                .setRightText("确认").setListener(new AbcSimpleDialog.OnResultListener2() {
                    @Override
                    public void onResult(int which) {
                        if (which == 1)
                            finish();
                    }
                }).build();
    }

    private void showQuizTitle() {
        ABCTimeQuizEntity quiz = book.quiz.get(currentPage);
        quizStem.setText(quiz.title);
    }

    private void setupPageList() {
        // The strip adapter gets book.quiz itself, so answers written by updateQuizResult show
        // once it refreshes.
        pageNumberAdapter = new QuizPageNumberAdapter(book.quiz);
        pageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pageList.addItemDecoration(new ItemDividerDecoration(context, CommonUtils.dip2px(context, 18.0F)));
        pageList.setAdapter(pageNumberAdapter);
    }

    private void setupPager() {
        pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager());
        optionPager.setAdapter(pagerAdapter);
        // Schedules audio for the initial page. Later pages get it from onPageSelected.
        autoPlayQuiz();
    }

    private void setupTitleBar() {
        titleBar.setBook(book);
        titleBar.setOnBackClickListener(new ABCTimeTitleBar.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                backDialog.show(ABCTimeQuizActivity.this);
            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String path;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_quiz_player:
                // Looks up the file named for the current page, so page 2 plays "q2.mp3". If there
                // are no files or no match, the empty path goes to the player unchanged.
                path = "";
                if (zipFileEntity != null && zipFileEntity.quiz != null) {
                    for (ABCTimeBookZipFileEntity.FileEntity quiz : zipFileEntity.quiz) {
                        if (quiz.name.equals("q" + currentPage + ".mp3")) {
                            path = quiz.path;
                            break;
                        }
                    }
                }
                audioPlayer.play(path, this);
                break;
            case R.id.iv_left:
                // The left arrow does nothing on the first page.
                if (optionPager.getCurrentItem() > 0) {
                    optionPager.setCurrentItem(optionPager.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_right:
                // A target one past the last page is clamped back to the last page by ViewPager
                // itself.
                if (optionPager.getCurrentItem() < optionPager.getAdapter().getCount()) {
                    optionPager.setCurrentItem(optionPager.getCurrentItem() + 1);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * EventBus calls this method on the main thread because of its name. Events without a quiz are
     * ignored.
     */
    public void onEventMainThread(QuizEvent event) {
        if (event == null || event.quiz == null) {
            return;
        }
        updateQuizResult(event.quiz);
        goToNextOrSubmit();
    }

    /**
     * Matches the incoming quiz by id and copies its chosen arrow into the book's own entry. It
     * then builds user_answer from the arrow with that id. If no arrow matches, user_answer is
     * still created, so the quiz counts as answered. The strip is refreshed so its colours follow.
     */
    private void updateQuizResult(ABCTimeQuizEntity quiz) {
        for (ABCTimeQuizEntity eachQuiz : book.quiz) {
            if (eachQuiz.id == quiz.id) {
                eachQuiz.result_arrow_id = quiz.result_arrow_id;
                eachQuiz.user_answer = new ABCTimeQuizAnswerEntity();
                for (ABCTimeQuizEntity.ArrowEntity arrow : eachQuiz.arrows) {
                    if (arrow.id == eachQuiz.result_arrow_id) {
                        eachQuiz.user_answer.is_right = arrow.is_answer;
                        eachQuiz.user_answer.quiz_id = quiz.id;
                        eachQuiz.user_answer.user_answer = eachQuiz.result_arrow_id;
                        eachQuiz.user_answer.use_time = quiz.use_time;
                    }
                }
                break;
            }
        }
        pageNumberAdapter.setNewData(book.quiz);
    }

    /**
     * Finds the first quiz without an answer. With answers on pages 0, 1 and 3 of 4, the target is
     * 2. Only when none is missing does submission start; otherwise the pager moves after 1000 ms.
     */
    private void goToNextOrSubmit() {
        boolean finish = true;
        int targetPage = 0;
        for (int i = 0; i < book.quiz.size(); i++) {
            if (book.quiz.get(i).user_answer == null) {
                targetPage = i;
                finish = false;
                break;
            }
        }
        if (finish) {
            submitQuiz();
        } else {
            final int finalTargetPage = targetPage;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionPager.setCurrentItem(finalTargetPage);
                }
            }, 1000);
        }
    }

    private void submitQuiz() {
        // buildResult must run first, because it resets and recounts correctCount, which the ratio
        // below uses. For example, 3 correct of 4 gives "0.75".
        quizResult = buildResult();
        OssUploader.appendEvent(new OssEventEntity(OssEvent.QUIZ_SUBMIT, book.homework_id > 0 ? "0" : "1", String.valueOf(book.id), book.book_name, String.valueOf((float)correctCount / book.quiz.size()), null, String.valueOf(book.cid),book.cat_name,book.scene));
        // Non-homework books (homework_id 0) submit as request 303, homework books as 305.
        if (book.homework_id == 0) {
            executeLoadingCanStop(RequestFactory.create(303, quizResult,bookType), this);
        } else {
            executeLoadingCanStop(RequestFactory.create(305, quizResult, bookType), this);
        }
    }

    /**
     * Pausing the timer freezes spend_time at the moment of submission. Every user_answer is
     * non-null here, because goToNextOrSubmit only submits when none is missing.
     */
    private ABCTimeQuizResultEntity buildResult() {
        correctCount = 0;
        ABCTimeQuizResultEntity quizResult = new ABCTimeQuizResultEntity();
        quizResult.book_id = book.id;
        quizResult.homework_id = book.homework_id;
        quizResult.homework_item_type = book.homework_item_type;
        studyTimer.pause();
        quizResult.spend_time = studyTimer.getSpendTime();
        quizResult.user_answer = new ArrayList<>();
        int score = 0;
        for (ABCTimeQuizEntity quiz : book.quiz) {
            if (quiz.user_answer.is_right == 1){
                score += 100;
                correctCount++;
            }
            quizResult.user_answer.add(quiz.user_answer);
        }
        // Each right answer adds 100, and the sum is then scaled by 100 over the quiz count: 3
        // right of 4 gives 300 * 100 / 4 = 7500.
        quizResult.score = (score * 100) / book.quiz.size();
        return quizResult;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Changing currentPage first makes the stem, the strip highlight and the audio file lookup
        // all follow the new page.
        this.currentPage = position;
        showQuizTitle();
        pageNumberAdapter.notifyDataSetChanged();
        // stopAutoPlay clears every handler callback, including a pending jump from
        // goToNextOrSubmit, before the new page's audio is scheduled.
        stopAutoPlay();
        autoPlayQuiz();
    }

    private void autoPlayQuiz() {
        autoPlayPending = true;
        handler.postDelayed(autoPlay, 500);
    }

    /**
     * Removes all queued runnables, not just autoPlay, and halts any sound still playing from the
     * previous page.
     */
    private void stopAutoPlay() {
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    @Override
    public void onPlayComplete() {
        //do nothing
    }

    @Override
    public void onResponse(Request request, Response response) {
        hideLoadingDialog();
        // Both submit requests end the same way. The result screen opens, DismissEvent goes out to
        // any screen listening for it, and this activity closes. A failed response only shows its
        // message.
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 303:
                case 305:
                    ABCTimeQuizResultActivity.start(ABCTimeQuizActivity.this, book, quizResult,bookType);
                    de.greenrobot.event.EventBus.getDefault().post(new DismissEvent());
                    finish();
                    break;
            }
        } else {
            toast(response.getMessage());
        }

    }

    @Override
    public void onError(Request request, String code) {
        hideLoadingDialog();
        toast(code);
    }

    /**
     * Draws one 1-based number per quiz, marks the current page as selected, and turns a tap into
     * a pager move, which then goes through onPageSelected.
     */
    private class QuizPageNumberAdapter extends BaseQuickAdapter<ABCTimeQuizEntity, BaseViewHolder> {

        public QuizPageNumberAdapter(@Nullable List<ABCTimeQuizEntity> data) {
            super(R.layout.item_quiz_page_number, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ABCTimeQuizEntity item) {
            bind(helper, item);
        }

        protected void bind(final BaseViewHolder holder, ABCTimeQuizEntity quiz) {
            holder.setText(R.id.tv_page_num, String.valueOf(holder.getLayoutPosition() + 1));
            int drawableId = getBackgroundResId(quiz);
            holder.getView(R.id.tv_page_num).setBackgroundResource(drawableId);
            holder.getView(R.id.tv_page_num).setSelected(holder.getLayoutPosition() == currentPage);
            holder.getView(R.id.tv_page_num).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    optionPager.setCurrentItem(holder.getLayoutPosition());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        /**
         * A result_arrow_id of 0 means unanswered and keeps the normal background. Otherwise the
         * arrow with that id picks the wrong or correct background from is_answer. If no arrow has
         * that id, the background stays normal.
         */
        private int getBackgroundResId(ABCTimeQuizEntity quiz) {
            int backgroundResId = R.drawable.selector_quiz_page_number_normal;
            if (quiz.result_arrow_id == 0) {
                return backgroundResId;
            }
            for (ABCTimeQuizEntity.ArrowEntity arrow : quiz.arrows) {
                if (arrow.id == quiz.result_arrow_id) {
                    if (arrow.is_answer == 0) {
                        backgroundResId = R.drawable.selector_quiz_page_number_wrong;
                    } else {
                        backgroundResId = R.drawable.selector_quiz_page_number_correct;
                    }
                }
            }
            return backgroundResId;
        }
    }

    /**
     * One ABCTimeQuizFragment per quiz, each given its quiz and the whole book. Its page count
     * follows book.quiz.size().
     */
    private class QuizPagerAdapter extends FragmentPagerAdapter {
        public QuizPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return book.quiz.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ABCTimeQuizFragment.newInstance(book.quiz.get(position), book);
        }
    }
}
