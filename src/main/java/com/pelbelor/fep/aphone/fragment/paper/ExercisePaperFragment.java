/*
 * Practice-mode paper fragment. It takes its paper and question list from the fragment arguments
 * and gives AbsPaperFragment one QuestionView slot per question with the practice schema. The list
 * is read in onCreate and the view array is sized to it in onCreateView, so the question list must
 * be in the arguments before the view is created. Current index and total count return 0, the grid
 * view is null, and the scroll and question-action hooks do nothing.
 */
package com.pelbelor.fep.aphone.fragment.paper;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习做题模式
 */
public class ExercisePaperFragment extends AbsPaperFragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String KEY_PAPER = "PAPER";
    private static final String KEY_QUESTION_LIST = "QUESTION_LIST";

    private PaperEntity paper;
    private List<QInfoEntity> questions;
    private QuestionView[] questionViews;

        /**
         * Both objects are stored in the arguments as Serializable and read back in onCreate. The
         * list is typed as ArrayList because putSerializable needs a Serializable value.
         */
        public static ExercisePaperFragment newInstance(@NonNull PaperEntity paper, @NonNull ArrayList<QInfoEntity> questions) {
            ExercisePaperFragment fragment = new ExercisePaperFragment();
            Bundle args = new Bundle();
            args.putSerializable(KEY_PAPER, paper);
            args.putSerializable(KEY_QUESTION_LIST, questions);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments both fields stay null, and questions.size() in initComponentValue
            // then throws.
            if (getArguments() != null) {
                paper = (PaperEntity) getArguments().getSerializable(KEY_PAPER);
                questions = (List<QInfoEntity>) getArguments().getSerializable(KEY_QUESTION_LIST);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_paper, container, false);
            ViewUtils.inject(this, view);
            initComponentValue();
            initComponentEvent();
            return view;
        }

        @Override
        public void initComponentEvent() {

        }

        @Override
        public void initComponentValue() {
            // One empty slot per question; the base pager adapter fills each slot the first time
            // its page is built.
            questionViews = new QuestionView[questions.size()];
        }

        @Override
        public PaperEntity getPaper() {
            return paper;
        }

        @Override
        public List<QInfoEntity> getQuestionList() {
            return questions;
        }

        @Override
        public QSchema getSchema() {
            return QSchema.Schema_Practise;
        }

        @Override
        public QuestionView[] getQuestionViews() {
            return questionViews;
        }

        @Override
        public int getCurrentIndex() {
            // Fixed at 0, so the base adapter calls onSelected only on the view built for position
            // 0.
            return 0;
        }

        @Override
        public void scrollToQuestion(int position) {

        }

        @Override
        public int getTotalCount() {
            return 0;
        }

        @Override
        public GridView getGridView() {
            return null;
        }

        @Override
        public void onNextQuestion() {

        }

        @Override
        public void onCheckAnswer() {

        }

        @Override
        public void onSubQuestionNextDone() {

        }
    }
