/*
 * Presents one quiz question as a list of answer options, records the first option chosen and
 * plays a feedback sound. newInstance serializes the quiz and its book into the arguments, and
 * onCreate reads them back. After view injection, initData parses the book's zip files, binds the
 * options, starts a QuizTimer and loads two sound effects. A click writes result_arrow_id and
 * use_time into the shared quiz entity, redraws every option, posts a QuizEvent and plays the
 * right or wrong sound. A result_arrow_id of 0 means unanswered; both the click guard and the
 * option styling read it.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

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
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.QuizEvent;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.picturebook.QuizTimer;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * ABCTime Quiz Fragment.
 */
public class ABCTimeQuizFragment extends BaseFragment {
    private final static String QUIZ_KEY = "QUIZ";
    private final static String BOOK_KEY = "BOOK";
    @ViewInject(R.id.rv_option)
    RecyclerView optionList;
    /**
     * Changed in place when answered; the QuizEvent carries this same object, and its index in
     * bookEntity.quiz is part of each option's audio file name.
     */
    private ABCTimeQuizEntity quizEntity;
    /**
     * Null before initData and after onDestroyView; onFragmentVisible checks for that.
     */
    private QuizTimer useTimer;
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, later passed to play.
     */
    private int rightSoundId;
    private int wrongSoundId;
    private ABCTimeBookEntity bookEntity;
    /**
     * File listing parsed from the book's zip; the option play buttons look up audio paths in its
     * quiz list, and may find it null.
     */
    private ABCTimeBookZipFileEntity zipFileEntity;
    /**
     * Shared player: resumed in onResume and released in onDestroyView.
     */
    AudioPlayer audioPlayer = AudioPlayer.getInstance();

    /**
     * Returns a new instance of this fragment.
     */
    public static ABCTimeQuizFragment newInstance(ABCTimeQuizEntity quizEntity, ABCTimeBookEntity bookEntity) {
        ABCTimeQuizFragment fragment = new ABCTimeQuizFragment();

        Bundle args = new Bundle();
        args.putSerializable(QUIZ_KEY, quizEntity);
        args.putSerializable(BOOK_KEY, bookEntity);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quizEntity = (ABCTimeQuizEntity) getArguments().getSerializable(QUIZ_KEY);
            bookEntity = (ABCTimeBookEntity) getArguments().getSerializable(BOOK_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abctime_quiz, container, false);
        ViewUtils.inject(this, view);

        initViews();
        initData();

        return view;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        if (useTimer != null) {
            // start is called again each time the fragment becomes visible, not only when the
            // timer is created.
            useTimer.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        audioPlayer.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        useTimer = null;
        audioPlayer.release();
        // The pool is released with the view; loadSounds creates a new one if initData runs again
        // for a new view.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // Parsed before the options are bound, so the play buttons can find audio paths.
        zipFileEntity = (new BookZipManager(bookEntity)).parseAbcTimeFiles();
        setupOptionList();
        startUseTimer();
        loadSounds();
    }

    private void loadSounds() {
        // Allows up to 10 sounds at once on the system stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(getContext(), R.raw.rightmp3, 1);
        wrongSoundId = soundPool.load(getContext(), R.raw.wrongmp3, 1);
    }

    private void startUseTimer() {
        useTimer = new QuizTimer();
        useTimer.start();
    }

    private void setupOptionList() {
        OptionAdapter optionAdapter = new OptionAdapter(quizEntity.arrows);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionList.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //only allow user to answer one time.
                if (quizEntity.result_arrow_id == 0) {
                    ABCTimeQuizEntity.ArrowEntity selectedArrow = (ABCTimeQuizEntity.ArrowEntity) adapter.getItem(position);
                    assert selectedArrow != null;
                    // Any nonzero id now counts as answered, so later clicks fall through the
                    // guard.
                    quizEntity.result_arrow_id = selectedArrow.id;
                    // Elapsed time comes from the timer started in initData or started again on
                    // visibility.
                    quizEntity.use_time = useTimer.getElapsedMillis();
                    // Rebinding every row lets updateOptionStyle mark both the correct option and
                    // a wrong pick at once.
                    adapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new QuizEvent(quizEntity));

                    //play sound effect
                    if (selectedArrow.is_answer == 1) {
                        // Arguments are left and right volume 1, priority 0, loop 0 (play once)
                        // and rate 1 (normal speed).
                        soundPool.play(rightSoundId, 1, 1, 0, 0, 1);
                    } else {
                        soundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
                    }
                }
            }
        });
    }

    private class OptionAdapter extends BaseQuickAdapter<ABCTimeQuizEntity.ArrowEntity, BaseViewHolder> {
        /**
         * Labels for positions 0 to 7; options at position 8 or later get an empty label.
         */
        String[] labels = {"A", "B", "C", "D", "E", "F", "G", "H"};

        public OptionAdapter(@Nullable List<ABCTimeQuizEntity.ArrowEntity> data) {
            super(R.layout.item_abctime_quiz_option, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ABCTimeQuizEntity.ArrowEntity item) {
            bindOption(helper, item);
        }

        protected void bindOption(final BaseViewHolder helper, ABCTimeQuizEntity.ArrowEntity option) {
            int position = helper.getLayoutPosition();
            // E.g. position 2 shows "C", and position 9 shows "".
            helper.setText(R.id.tv_option_label, position < labels.length ? labels[position] : "");
            helper.setText(R.id.tv_option, option.title);

            updateOptionStyle(helper, option);

            helper.getView(R.id.iv_player).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no file name matches, filePath stays empty and is still passed to play.
                    String filePath = "";
                    if (zipFileEntity != null && zipFileEntity.quiz != null) {
                        for (ABCTimeBookZipFileEntity.FileEntity file : zipFileEntity.quiz) {
                            // The name is "q" + question index + "_" + option position + ".mp3",
                            // e.g. the quiz at index 2 with the option at position 1 gives
                            // "q2_1.mp3". The position is read at click time, and indexOf gives -1
                            // when the quiz is not in the book's list.
                            if (file.name.equals("q" + bookEntity.quiz.indexOf(quizEntity) + "_" + helper.getLayoutPosition() + ".mp3")) {
                                filePath = file.path;
                                break;
                            }
                        }

                        audioPlayer.play(filePath, null);
                    }
                }
            });
        }

        /**
         * Before an answer every option uses the normal style. After an answer, the option with
         * is_answer 1 gets the correct style and icon, the chosen wrong option gets the wrong
         * style and icon, and the rest stay normal. The correct check comes first, so a correct
         * pick shows only the correct style.
         */
        private void updateOptionStyle(BaseViewHolder helper, ABCTimeQuizEntity.ArrowEntity option) {
            TextView tvOption = (TextView) helper.getView(R.id.tv_option);
            View ll_option = helper.getView(R.id.ll_option);
            ImageView ivResult = (ImageView) helper.getView(R.id.iv_result);
            if (quizEntity.result_arrow_id == 0) {
                //no option was selected
                tvOption.setTextColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_color));
                ll_option.setBackgroundResource(R.drawable.bg_option_item_normal);
                ivResult.setVisibility(View.INVISIBLE);
            } else {
                //option was selected
                if (option.is_answer == 1) {
                    //correct answer
                    tvOption.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    ll_option.setBackgroundResource(R.drawable.bg_option_item_correct);
                    ivResult.setVisibility(View.VISIBLE);
                    ivResult.setImageResource(R.drawable.ic_quiz_correct);
                } else if (option.id == quizEntity.result_arrow_id) {
                    //wrong answer
                    tvOption.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    ll_option.setBackgroundResource(R.drawable.bg_option_item_wrong);
                    ivResult.setVisibility(View.VISIBLE);
                    ivResult.setImageResource(R.drawable.ic_quiz_wrong);
                } else {
                    //normal option
                    tvOption.setTextColor(ContextCompat.getColor(getContext(), R.color.quiz_option_normal_color));
                    ll_option.setBackgroundResource(R.drawable.bg_option_item_normal);
                    ivResult.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
