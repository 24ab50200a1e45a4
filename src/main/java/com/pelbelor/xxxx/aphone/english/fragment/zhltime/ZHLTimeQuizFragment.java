/*
 * Shows one picture-book quiz question as a list of lettered options, records the first option the
 * user taps, and gives feedback by colour, icon and sound. newInstance packs the quiz and its book
 * into the arguments, and onCreate unpacks them. onCreateView injects the views and then runs
 * initData, which parses the book's zip files, builds the option list, starts a QuizTimer and
 * loads two sound effects. A tap writes the chosen id and the elapsed time into the shared quiz
 * object, refreshes every row and posts a QuizEvent on EventBus. The adapter reads that same quiz
 * object to style each row, and it plays each option's audio file from the parsed zip.
 */
package com.pelbelor.xxxx.aphone.english.fragment.zhltime;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.QuizEvent;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.picturebook.QuizTimer;

import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * 绘本时光习题详情
 *
 */

public class ZHLTimeQuizFragment extends BaseFragment {

    /**
     * newInstance and onCreate share these keys; if they differed, onCreate would read back null
     * entities.
     */
    private static final String ARG_QUIZ = "QUIZ";
    private static final String ARG_BOOK = "BOOK";

    @ViewInject(R.id.rv_option)
    RecyclerView optionList;


    /**
     * The click handler writes result_arrow_id and use_time into this object, while the adapter
     * and EventBus subscribers read it. A result_arrow_id of 0 is read everywhere as not yet
     * answered.
     */
    private ABCTimeQuizEntity quiz;
    /**
     * Started in initData; its elapsed milliseconds at the moment of the first tap become
     * quiz.use_time.
     */
    private QuizTimer timer;

    // 音效
    private SoundPool soundPool;
    /**
     * Handles returned by SoundPool.load in initSounds and passed to play once an answer is
     * chosen.
     */
    private int rightSoundId;
    private int wrongSoundId;

    private ABCTimeBookEntity book;
    /**
     * Files parsed out of the book's zip in initData; its quiz list is searched for the audio that
     * belongs to each option.
     */
    private ABCTimeBookZipFileEntity bookZip;

    /**
     * One shared player from AudioPlayer.getInstance, resumed in onResume and released in
     * onDestroyView.
     */
    AudioPlayer audioPlayer = AudioPlayer.getInstance();


    /**
     * Both entities travel as Serializable arguments, which the framework keeps when it recreates
     * the fragment, and onCreate reads them back.
     */
    public static ZHLTimeQuizFragment newInstance(ABCTimeQuizEntity quiz, ABCTimeBookEntity book) {
        ZHLTimeQuizFragment fragment = new ZHLTimeQuizFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUIZ, quiz);
        args.putSerializable(ARG_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, quiz and book stay null.
        if (getArguments() != null) {
            quiz = (ABCTimeQuizEntity) getArguments().getSerializable(ARG_QUIZ);
            book = (ABCTimeBookEntity) getArguments().getSerializable(ARG_BOOK);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abctime_quiz, container, false);
        // Injection must come before initView and initData because it fills optionList, which
        // initOptions configures.
        ViewUtils.inject(this, view);
        initView();
        initData();
        return view;
    }


    @Override
    protected void onFragmentStop() {
        super.onFragmentStop();
        if (timer != null) {
            timer.start();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        audioPlayer.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the timer and frees the audio player and the sound pool together with the view
        // that uses them.
        timer = null;
        audioPlayer.release();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }


    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The zip is parsed before the options are built, so bookZip is set before any row's play
        // button can be tapped; initOptions needs quiz.arrows from the arguments.
        bookZip = new BookZipManager(book).parseAbcTimeFiles();
        initOptions();
        initTimer();
        initSounds();
    }

    private void initSounds() {
        // Allows up to 10 effects to play at once on the system stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // load returns an id at once and decodes the sound in the background.
        rightSoundId = soundPool.load(getContext(), R.raw.rightmp3, 1);
        wrongSoundId = soundPool.load(getContext(), R.raw.wrongmp3, 1);
    }

    private void initTimer() {
        timer = new QuizTimer();
        timer.start();
    }

    private void initOptions() {
        ArrowOptionAdapter arrowAdapter = new ArrowOptionAdapter(quiz.arrows);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionList.setAdapter(arrowAdapter);
        // 设置点击响应
        arrowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the first tap counts: once result_arrow_id holds a chosen id, later taps do
                // nothing. This relies on real option ids being non-zero.
                if (quiz.result_arrow_id == 0) {
                    // 用户尚未选择选项
                    ABCTimeQuizEntity.ArrowEntity arrow = (ABCTimeQuizEntity.ArrowEntity) adapter.getItem(position);
                    // 记录正确、错误
                    assert arrow != null;
                    // State is written before the refresh and the event, so the rebound rows and
                    // the event subscribers all see the chosen id and the time taken.
                    quiz.result_arrow_id = arrow.id;
                    quiz.use_time = timer.getElapsedMillis();
                    // Rebinds every row, not just the tapped one, because the correct option must
                    // also change its style.
                    adapter.notifyDataSetChanged();
                    // 发出答题事件
                    de.greenrobot.event.EventBus.getDefault().post(new QuizEvent(quiz));
                    // 播放音效
                    if (arrow.is_answer == 1) {
                        // Arguments: left and right volume 1, priority 0, loop 0 (play once), rate
                        // 1 (normal speed).
                        soundPool.play(rightSoundId, 1, 1, 0, 0, 1);
                    } else {
                        soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
                    }
                }
            }
        });
    }

    /**
     * Binds each ArrowEntity to a row that has a letter label, the option's title, a result style
     * taken from the shared quiz, and a button that plays the option's audio.
     */
    private class ArrowOptionAdapter extends BaseQuickAdapter<ABCTimeQuizEntity.ArrowEntity, BaseViewHolder> {
        // 选择项标题
        String[] labels = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};

        public ArrowOptionAdapter(@Nullable List<ABCTimeQuizEntity.ArrowEntity> arrowList) {
            super(R.layout.item_zhltime_quiz_option, arrowList);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ABCTimeQuizEntity.ArrowEntity arrow) {
            bindItem(baseViewHolder, arrow);
        }

        protected void bindItem(final BaseViewHolder holder, ABCTimeQuizEntity.ArrowEntity arrow) {
            final int position = holder.getLayoutPosition();
            // For example, position 2 shows "C" and position 9 shows an empty string.
            holder.setText(R.id.tv_option_label, position < labels.length ? labels[position] : "");
            holder.setText(R.id.tv_option, arrow.title);

            updateOptionStyle(holder, arrow);

            holder.getView(R.id.iv_player).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (bookZip != null && bookZip.quiz != null) {
                        String filePath = "";
                        for (final ABCTimeBookZipFileEntity.FileEntity file : bookZip.quiz) {
                            // The name is q, then the quiz's index in book.quiz, an underscore,
                            // the row position and .mp3; the second quiz's first option gives
                            // q1_0.mp3. The position is read at click time, not at bind time.
                            if (file.name.equals("q" + book.quiz.indexOf(quiz) + "_" + holder.getLayoutPosition() + ".mp3")) {
                                filePath = file.path;
                                break;
                            }
                        }
                        // When no file matches, filePath stays the empty string and is still
                        // handed to play.
                        audioPlayer.play(filePath, null);
                    }
                    // Reports the click to the analytics SDK after the click has been handled.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


        /**
         * Picks one of four looks. Before any answer, every row is normal. After an answer, the
         * correct option always shows the correct style, the chosen option shows the wrong style
         * only if it is not correct, and the rest stay normal. With options 11, 12 and 13, answer
         * 12 and choice 13, row 12 shows correct, row 13 shows wrong and row 11 stays normal.
         * is_answer is checked before the id match, so a right choice shows as correct.
         */
        private void updateOptionStyle(BaseViewHolder holder, ABCTimeQuizEntity.ArrowEntity arrow) {
            TextView tv_option = (TextView) holder.getView(R.id.tv_option);
            View ll_option = holder.getView(R.id.ll_option);
            ImageView iv_result = (ImageView) holder.getView(R.id.iv_result);

            if (quiz.result_arrow_id == 0) {
                // 如果还未选择答案
                tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_color));
                ll_option.setBackgroundResource(R.drawable.bg_option_item_normal);
                iv_result.setVisibility(View.INVISIBLE);
            } else if (arrow.is_answer == 1) {
                // 如果是正确答案
                tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                ll_option.setBackgroundResource(R.drawable.bg_option_item_correct);
                iv_result.setVisibility(View.VISIBLE);
                iv_result.setImageResource(R.drawable.ic_quiz_correct);
            } else if (arrow.id == quiz.result_arrow_id) {
                // 如果是错误答案
                tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                ll_option.setBackgroundResource(R.drawable.bg_option_item_wrong);
                iv_result.setVisibility(View.VISIBLE);
                iv_result.setImageResource(R.drawable.ic_quiz_wrong);
            } else {
                tv_option.setTextColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_color));
                ll_option.setBackgroundResource(R.drawable.bg_option_item_normal);
                iv_result.setVisibility(View.INVISIBLE);
            }
        }
    }

}
