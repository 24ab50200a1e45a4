/*
 * Shows a paper in practice mode. The paper and its question list arrive as fragment arguments,
 * and one empty view slot is allocated per question for the base pager adapter to fill. The index,
 * count, grid and event hooks are left as fixed values or no-ops.
 */
package com.pelbelor.xxxx.aphone.english.fragment.paper;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习答题界面
 */

public class ExercisePaperFragment extends AbsPaperFragment {

    private static final String PAPER_KEY = "PAPER";
    private static final String QUESTION_LIST_KEY = "QUESTION_LIST";

    private PaperEntity paper;
    private List<QInfoEntity> questions;
    private QuestionView[] views;

    /**
     * Both values go into the arguments Bundle as Serializable, so onCreate can read them back
     * after the fragment is re-created.
     */
    public static ExercisePaperFragment newInstance(@NonNull PaperEntity paper, @NonNull ArrayList<QInfoEntity> qs) {
        ExercisePaperFragment fragment = new ExercisePaperFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAPER_KEY, paper);
        args.putSerializable(QUESTION_LIST_KEY, qs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, paper and questions stay null.
        if (getArguments() != null) {
            paper = (PaperEntity) getArguments().getSerializable(PAPER_KEY);
            questions = (List<QInfoEntity>) getArguments().getSerializable(QUESTION_LIST_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paper, container, false);
        ViewUtils.inject(this, view);
        initViews();
        initData();
        return view;
    }

    @Override
    public void initViews() {
        // This runs from onCreateView after onCreate, so questions has already been read; every
        // slot starts null until its page is built.
        views = new QuestionView[questions.size()];
    }

    @Override
    public void initData() {

    }

    @Override
    public PaperEntity getPaper() {
        return paper;
    }

    @Override
    public List<QInfoEntity> getQuestions() {
        return questions;
    }

    @Override
    public QSchema getSchema() {
        // Every question state built by the pager gets the practice schema.
        return QSchema.Schema_Practise;
    }

    @Override
    public QuestionView[] getViews() {
        return views;
    }

    @Override
    public int getCurrentIndex() {
        // Fixed at 0, so only the first page's view receives onSelected when it is built.
        return 0;
    }

    @Override
    public void setCurrentIndex(int index) {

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
    public void onQuestionNext() {

    }

    @Override
    public void onCheckAnswer() {

    }

    @Override
    public void onSubQuestionNextDone() {

    }
}
