/*
 * Base for question-paper screens. Subclasses supply the paper, its question list, a schema and an
 * array of QuestionView slots. This class builds pager pages from them, collects answers and
 * routes question actions. PaperPagerAdapter creates each QuestionView when its page is first
 * needed and keeps it in the shared array, and syncAnswers copies the state of every built view
 * into its question's user answer. getUserAnswers and isComplete flatten questions the same way: a
 * classify 2 question with sub-questions counts as one entry per sub-question. QuestionActionEvent
 * messages arrive over the EventBus between attach and detach.
 */
package com.pelbelor.fep.aphone.fragment.paper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.greenrobot.event.EventBus;

import com.pelbelor.fep.aphone.event.QuestionActionEvent;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.question.QuestionViewFactory;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * 试卷页面
 */
public abstract class AbsPaperFragment extends BaseFragment {
    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public abstract PaperEntity getPaper();

    public abstract List<QInfoEntity> getQuestionList();

    public abstract QSchema getSchema();

    public abstract QuestionView[] getQuestionViews();

    public abstract int getCurrentIndex();

    public abstract void scrollToQuestion(int position);

    public abstract int getTotalCount();

    public abstract GridView getGridView();

    public abstract void onNextQuestion();

    public abstract void onCheckAnswer();

    public abstract void onSubQuestionNextDone();

    /**
     * 试卷是否做完
     */
    public boolean isComplete() {
        // count is the number of answer slots. A classify 2 question with sub-questions adds one
        // per sub-question, and any other question adds one. Example: three questions, one of them
        // classify 2 with four sub-questions, gives 6.
        int count = 0;
        for (QInfoEntity question : getQuestionList()) {
            if (question.classify == 2 && question.subQuestionList.size() > 0) {
                for (int i = 0; i < question.subQuestionList.size(); ++i) {
                    ++count;
                }
            } else {
                ++count;
            }
        }
        // getUserAnswers syncs the views first and returns one entry per slot in the same order,
        // so the paper is complete only when every entry has a non-empty answer.
        int answered = 0;
        for (QUserAnswerEntity userAnswer : getUserAnswers()) {
            if (userAnswer != null && userAnswer.answer != null && !"".equals(userAnswer.answer)) {
                ++answered;
            }
        }
        return count == answered;
    }

    /**
     * 同步用户答案
     */
    private void syncAnswers() {
        List<QInfoEntity> questions = getQuestionList();
        QuestionView[] views = getQuestionViews();
        // The views array is indexed by question position, so it must be at least as long as the
        // question list; questions whose view is not built yet keep their stored answer.
        for (int i = 0; i < questions.size(); ++i) {
            if (views[i] != null) {
                // Only the top-level question's answer is written here, from the view at the same
                // index.
                QUserAnswerEntity userAnswer = questions.get(i).getUserAnswer();
                userAnswer.answer = views[i].getUserAnswerString();
                userAnswer.can_submit = views[i].canSubmit();
                userAnswer.degree = views[i].getDegree();
                userAnswer.if_right = views[i].isRight() ? 1 : 0;
                questions.get(i).setUserAnswer(userAnswer);
            }
        }
    }

    /**
     * 获取用户答案
     */
    public List<QUserAnswerEntity> getUserAnswers() {
        // Syncing first makes the returned answers match what the built views currently hold.
        syncAnswers();
        List<QInfoEntity> questions = getQuestionList();
        List<QUserAnswerEntity> userAnswerList = new ArrayList<>();
        for (QInfoEntity question : questions) {
            // Sub-question answers are listed in sub-question order in place of the parent's own
            // answer.
            if (question.classify == 2 && question.subQuestionList.size() > 0) {
                for (int j = 0; j < question.subQuestionList.size(); ++j) {
                    userAnswerList.add(question.subQuestionList.get(j).getUserAnswer());
                }
            } else {
                userAnswerList.add(question.getUserAnswer());
            }
        }
        return userAnswerList;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void onEventMainThread(QuestionActionEvent event) {
        // Routes each action to the subclass's handler; other actions are ignored.
        switch (event.action) {
            case QUESTION_NEXT:
                onNextQuestion();
                break;
            case QUESTION_CHECK_ANSWER:
                onCheckAnswer();
                break;
            case QUESTION_SUB_NEXT_DONE:
                onSubQuestionNextDone();
                break;
            default:
                break;
        }
    }

    /**
     * 试卷适配器
     */
    class PaperPagerAdapter extends PagerAdapter {
        /**
         * These are read from the subclass once, when the adapter is created, so the subclass's
         * data and view array must be ready before then.
         */
        List<QInfoEntity> questions = getQuestionList();
        PaperEntity paper = getPaper();
        QSchema schema = getSchema();
        QuestionView[] questionViews = getQuestionViews();

        public PaperPagerAdapter() {}

        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the QuestionView itself.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity state = new QStateEntity();
            state.questionSchema = schema;
            // isLast is true only for the final position.
            state.isLast = position == (questions.size() - 1) ? true : false;
            Object result;
            // A view is built once per position and kept in questionViews, so returning to a page
            // reuses the same view and its answers; destroyItem only detaches it.
            if (questionViews != null && questionViews.length > position) {
                if (questionViews[position] == null) {
                    // 加载布局
                    QuestionView questionView =
                            QuestionViewFactory.create(getActivity(), questions.get(position), state);
                    questionView.setUserAnswer(questions.get(position).getUserAnswer());
                    questionViews[position] = questionView;
                    // onSelected is called here only when the view is built at the current index.
                    if (getCurrentIndex() == position) {
                        questionView.onSelected();
                    }
                    // sub_question_last_index is read by position, so it needs an entry for every
                    // page that gets built.
                    questionView.setSubQuestionIndex(paper.sub_question_last_index.get(position));
                }

                container.addView(questionViews[position]);
                result = questionViews[position];
            } else {
                // With no slot for this position, the default PagerAdapter behaviour is used.
                result = super.instantiateItem(container, position);
            }
            return result;
        }
    }

    interface Callback {
        void onCallback();
    }
}
