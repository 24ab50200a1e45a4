/*
 * Runs a picture-book quiz: one ViewPager page per question in book.quiz, a numbered strip that
 * marks each question unanswered, right or wrong, and a button that plays the question's audio.
 * Each answer arrives as a QuizEvent on the main thread. It is copied into the matching question,
 * and then the pager either moves to the first unanswered question or, once every question has an
 * answer, builds a result and submits it with request type 303 or 305. The type depends on whether
 * the book has a homework id. A successful response opens the result screen and closes this one.
 * Time spent is measured twice: a StudyTimer for the submitted spend_time and a resume-to-pause
 * sum that is sent as a duration event on every pause.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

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
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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
import com.pelbelor.xxxx.aphone.english.fragment.zhltime.ZHLTimeQuizFragment;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.event.QuizEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * Listens to its own pager for page changes and receives network results for the submit request
 * through RequestCallback.
 */
public class ZHLTimeQuizActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MediaPlayerController.AudioPlayCallback, RequestCallback {
    public static final String EXTRA_BOOK = "BOOK";
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;
    @ViewInject(R.id.tv_quiz_stem)
    TextView tvQuizStem;
    @ViewInject(R.id.iv_quiz_player)
    ImageView ivQuizPlayer;
    @ViewInject(R.id.vp_option)
    ViewPager vpOption;
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;
    @ViewInject(R.id.rv_page)
    RecyclerView rvPage;

    private ABCTimeBookEntity book;
    private ABCTimeQuizResultEntity result;
    private ABCTimeBookZipFileEntity zipFile;
    /**
     * Shared player instance; it is stopped on pause and released on destroy.
     */
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();
    private QuizPageNumberAdapter pageNumberAdapter;
    private QuizPagerAdapter pagerAdapter;

    /**
     * Mirrors the pager position and indexes book.quiz for the title, the audio path, the audio
     * button and the highlighted page number.
     */
    private int currentPage = 0;//当前页
    /**
     * Started once in initComponentValue, paused and resumed with the lifecycle, and paused for
     * good in buildResult, whose total becomes spend_time.
     */
    private StudyTimer stopwatch = new StudyTimer();//答题计时器

    /**
     * Only meaningful after buildResult has recounted it.
     */
    private int correctCount;//答对题目的个数
    private long resumeTimeMillis;
    /**
     * Sum of all resumed intervals; it is never reset, so each pause reports the running total.
     */
    private long durationMillis;
    private AbcSimpleDialog exitDialog;
    private int bookType = 1;
    /**
     * Stays true until the runnable actually runs, so an auto-play cancelled by onPause is posted
     * again by onResume.
     */
    private boolean autoPlayPending;
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            autoPlayPending = false;
            // Goes through onClick, so the toggle logic applies: if audio is already playing, this
            // click stops it.
            ivQuizPlayer.performClick();
        }
    };

    public static void start(Context context, ABCTimeBookEntity book, int bookType) {
        Intent starter = new Intent(context, ZHLTimeQuizActivity.class);
        starter.putExtra(EXTRA_BOOK, book);
        starter.putExtra(EXTRA_BOOK_TYPE, bookType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_abctime_quiz);
        // Must run before initComponentEvent, because the injected view fields are null until
        // then.
        ViewUtils.inject(this);

        // Registration lets onEventMainThread receive QuizEvent answers; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        initComponentEvent();
        // Reads the book from the intent, which the later setup steps and onPause all depend on.
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTimeMillis = System.currentTimeMillis();
        stopwatch.resume();
        // Restores an auto-play that onPause cancelled before it ran; removing first avoids a
        // double post.
        if (autoPlayPending) {
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Adds this visible interval, for example a resume at 10000 ms and a pause at 25000 ms
        // adds 15000.
        durationMillis += (System.currentTimeMillis() - resumeTimeMillis);
        stopwatch.pause();
        audioPlayer.stop();
        handler.removeCallbacks(autoPlayRunnable);

        // Second argument is "0" for a book with a homework id above zero, otherwise "1".
        OssEventEntity eventEntity = new OssEventEntity(OssEvent.QUIZ_DURATION, book.homework_id > 0 ? "0" : "1", String.valueOf(book.id),
                book.book_name, String.valueOf(durationMillis), null, String.valueOf(book.cid), book.cat_name, book.scene);
        OssUploader.appendEvent(eventEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        titleBar.doNothing();
        stopwatch.release();
        audioPlayer.release();
        // Drops every pending auto-play and page-jump runnable so none runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void initComponentEvent() {
        ivQuizPlayer.setOnClickListener(this);
        vpOption.addOnPageChangeListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, 1);
        zipFile = new BookZipManager(book).parseAbcTimeFiles();

        initTitleBar();
        // Only builds the dialog; it is shown from the title bar's back listener.
        showExitDialog();
        showQuizTitle();
        initViewPager();
        initRecyclerView();

        stopwatch.start();
    }

    private void showExitDialog() {
        exitDialog = new AbcSimpleDialog.Builder()
                .setContent("啊哦，退出后需要重新答题呦~")
                .setLeftText("取消")
                .setRightText("确认")
                .setListener(new AbcSimpleDialog.OnResultListener2() {
                    @Override
                    public void onResult(int which) {
                        // A result of 1 closes the quiz; any other result leaves it open.
                        if (which == 1) {
                            finish();
                        }
                    }
                })
                .build();
    }

    private void showQuizTitle() {
        // Requires book.quiz to have an element at currentPage; an empty quiz list fails here.
        ABCTimeQuizEntity quiz = book.quiz.get(currentPage);
        tvQuizStem.setText(quiz.title);
    }

    private void initRecyclerView() {
        pageNumberAdapter = new QuizPageNumberAdapter(book.quiz);
        rvPage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvPage.addItemDecoration(new ItemDividerDecoration(context, CommonUtils.dip2px(context, 18.0F)));
        rvPage.setAdapter(pageNumberAdapter);
    }

    private void initViewPager() {
        pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager());
        vpOption.setAdapter(pagerAdapter);

        // The pager does not call onPageSelected for the first page, so the first question's audio
        // is scheduled here.
        autoPlayAudio();
    }

    private void initTitleBar() {
        titleBar.setBook(book);
        titleBar.setOnBackClickListener(new ABCTimeTitleBar.BackClickListener() {
            @Override
            public void onBackClick(View v) {
                exitDialog.show(ZHLTimeQuizActivity.this);
            }
        });
        updateAudioButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_quiz_player:
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                } else {
                    // Stops before playing so a previous clip cannot overlap the new one.
                    audioPlayer.stop();

                    String audioPath = "";
                    // Guarded so a missing list or an out-of-range page leaves the path empty and
                    // nothing plays.
                    if (book.quiz != null && book.quiz.size() > currentPage) {
                        audioPath = book.quiz.get(currentPage).audio_path;
                    }
                    if (!TextUtils.isEmpty(audioPath)) {
                        audioPlayer.play(audioPath, null, 0);
                    }
                }
                break;
            case R.id.iv_left:
                if (vpOption.getCurrentItem() > 0) {
                    vpOption.setCurrentItem(vpOption.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_right:
                if (vpOption.getCurrentItem() < vpOption.getAdapter().getCount()) {
                    vpOption.setCurrentItem(vpOption.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * 答案
     *
     * @param event
     */
    public void onEventMainThread(QuizEvent event) {
        // Answers are saved first so checkNextUnanswered sees the new answer.
        if (event != null && event.quiz != null) {
            saveAnswer(event.quiz);//保存答案
            checkNextUnanswered();//检查是否需要进行下一问
        }
    }

    /**
     * 保存答案
     *
     * @param quiz
     */
    private void saveAnswer(ABCTimeQuizEntity quiz) {
        // Matches by question id and updates only the first match; an event for an unknown id
        // changes nothing.
        for (ABCTimeQuizEntity q : book.quiz) {
            if (q.id == quiz.id) {
                q.result_arrow_id = quiz.result_arrow_id;

                // Created even if no arrow matches, so the question counts as answered either way.
                q.user_answer = new ABCTimeQuizAnswerEntity();
                for (ABCTimeQuizEntity.ArrowEntity a : q.arrows) {
                    if (a.id == q.result_arrow_id) {
                        q.user_answer.is_right = a.is_answer;
                        q.user_answer.quiz_id = quiz.id;
                        q.user_answer.user_answer = q.result_arrow_id;
                        q.user_answer.use_time = quiz.use_time;
                    }
                }
                break;
            }
        }

        // Re-feeds the list so the page-number backgrounds show right or wrong.
        pageNumberAdapter.setNewData(book.quiz);
    }

    /**
     * 检查是否需要进行下一问
     */
    private void checkNextUnanswered() {
        // Finds the first question with no answer; for instance, with answers on questions 0 and 2
        // of 3, index stops at 1.
        boolean allAnswered = true;
        int index = 0;
        for (; index < book.quiz.size(); index++) {
            if (book.quiz.get(index).user_answer == null) {
                allAnswered = false;
                break;
            }
        }

        if (allAnswered) {
            submitQuiz();
        } else {
            final int target = index;
            // Waits one second before jumping so the answer feedback stays visible; stopAudio on a
            // page change also clears this pending jump.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vpOption.setCurrentItem(target);
                }
            }, 1000);
        }
    }

    /**
     * 提交答案
     */
    private void submitQuiz() {
        // Must come before the event below, since buildResult sets correctCount.
        result = buildResult();

        // Correct ratio as a float, for example 3 right of 4 gives "0.75".
        OssEventEntity eventEntity = new OssEventEntity(OssEvent.QUIZ_SUBMIT, book.homework_id > 0 ? "0" : "1", String.valueOf(book.id),
                book.book_name, String.valueOf((float) correctCount / (float) book.quiz.size()), null, String.valueOf(book.cid), book.cat_name, book.scene);
        OssUploader.appendEvent(eventEntity);

        // A book without a homework id is submitted as type 303, one with a homework id as 305;
        // onSuccess treats both the same.
        if (book.homework_id == 0) {
            executeLoadingCanStop(RequestFactory.create(303, result, bookType), this);
        } else {
            executeLoadingCanStop(RequestFactory.create(305, result, bookType), this);
        }
    }

    private ABCTimeQuizResultEntity buildResult() {
        correctCount = 0;
        ABCTimeQuizResultEntity result = new ABCTimeQuizResultEntity();
        result.book_id = book.id;
        result.homework_id = book.homework_id;
        result.homework_item_type = book.homework_item_type;

        // Pausing freezes the total so spend_time matches the moment of submission.
        stopwatch.pause();
        result.spend_time = stopwatch.getTotalTime();

        result.user_answer = new ArrayList<>();
        int totalScore = 0;
        for (ABCTimeQuizEntity quiz : book.quiz) {
            // Relies on every question having user_answer set, which holds because this runs only
            // after checkNextUnanswered found none missing.
            if (quiz.user_answer.is_right == 1) {
                totalScore += 100;
                correctCount++;
            }

            result.user_answer.add(quiz.user_answer);
        }
        result.score = totalScore * 100 / book.quiz.size();

        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        showQuizTitle();
        // Redraws every number so the selected state moves to the new page.
        pageNumberAdapter.notifyDataSetChanged();

        stopAudio();
        // Stops the old clip before scheduling the new question's audio, then shows or hides the
        // audio button for it.
        autoPlayAudio();
        updateAudioButton();
    }

    private void updateAudioButton() {
        if (book.quiz != null && book.quiz.size() > currentPage) {
            if (TextUtils.isEmpty(book.quiz.get(currentPage).audio_path)) {
                ivQuizPlayer.setVisibility(View.INVISIBLE);
            } else {
                ivQuizPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    //自动播放音乐
    private void autoPlayAudio() {
        autoPlayPending = true;
        handler.postDelayed(autoPlayRunnable, 500);
    }

    //关闭音乐
    private void stopAudio() {
        // Removes every pending handler message, not only autoPlayRunnable, so a delayed page jump
        // is cancelled too.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();

        if (response.isSuccess()) {
            switch (request.getType()) {
                case 303:
                case 305:
                    // result is the object built in submitQuiz and is passed on unchanged to the
                    // result screen.
                    ZHLTimeQuizResultActivity.start(this, book, result, bookType);
                    // Other screens listening for DismissEvent can close too, then this one
                    // finishes.
                    EventBus.getDefault().post(new DismissEvent());
                    finish();
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        hideLoadingDialog();
        toast(error);
    }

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
            // Each page fragment gets its question and the whole book.
            return ZHLTimeQuizFragment.newInstance(book.quiz.get(position), book);
        }
    }

    private class QuizPageNumberAdapter extends BaseQuickAdapter<ABCTimeQuizEntity, BaseViewHolder> {

        public QuizPageNumberAdapter(@Nullable List<ABCTimeQuizEntity> data) {
            super(R.layout.item_quiz_page_number, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ABCTimeQuizEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder holder, ABCTimeQuizEntity quiz) {
            // Numbers are shown 1-based from the adapter position.
            holder.setText(R.id.tv_page_num, String.valueOf(holder.getLayoutPosition() + 1));

            holder.getView(R.id.tv_page_num).setBackgroundResource(pageNumberBackground(quiz));
            // Only the page equal to currentPage is marked selected, which the selector drawables
            // use to highlight it.
            holder.getView(R.id.tv_page_num).setSelected(holder.getLayoutPosition() == currentPage);

            holder.getView(R.id.tv_page_num).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the position at click time, so the jump is still right if items have
                    // moved since binding.
                    vpOption.setCurrentItem(holder.getLayoutPosition());
                }
            });
        }

        private int pageNumberBackground(ABCTimeQuizEntity quiz) {
            int background = R.drawable.selector_quiz_page_number_normal;
            // A result_arrow_id of 0 means no answer chosen, so the neutral background stays.
            if (quiz.result_arrow_id == 0) {
                background = R.drawable.selector_quiz_page_number_normal;
            } else {
                // Uses the chosen arrow's is_answer: 0 means wrong and any other value means
                // correct; an id with no matching arrow keeps the neutral background.
                for (ABCTimeQuizEntity.ArrowEntity a : quiz.arrows) {
                    if (a.id == quiz.result_arrow_id) {
                        if (a.is_answer == 0) {
                            background = R.drawable.selector_quiz_page_number_wrong;
                        } else {
                            background = R.drawable.selector_quiz_page_number_correct;
                        }
                    }
                }
            }
            return background;
        }
    }
}
