/*
 * Provides the shared base for fragments that show a paper of questions, one page per question.
 * Subclasses supply the paper, the question list, a schema and a views array whose slots line up
 * with the questions. The nested pager adapter fills empty slots lazily and keeps the built views
 * there. collectAnswers reads back through the same array, copying each built view's answer into
 * its question entity before flattening the answers per leaf question. While attached, the
 * fragment is registered on the default EventBus and turns each QuestionActionEvent into one of
 * three abstract hooks.
 */
package com.pelbelor.xxxx.aphone.english.fragment.paper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

public abstract class AbsPaperFragment extends BaseFragment {

    private PaperCallback callback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits event delivery to the attached
        // period; EventBus finds onEventMainThread by its name.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public abstract PaperEntity getPaper();

    public abstract List<QInfoEntity> getQuestions();

    public abstract QSchema getSchema();

    /**
     * Slot i holds the view for question i, or null until the pager builds that page. saveAnswers
     * indexes this array for every question, so it needs at least as many slots as there are
     * questions.
     */
    public abstract QuestionView[] getViews();

    /**
     * When the pager adapter builds a page, it compares this value with the page's position to
     * decide whether to call onSelected on the new view.
     */
    public abstract int getCurrentIndex();

    public abstract void setCurrentIndex(int index);

    public abstract int getTotalCount();

    public abstract GridView getGridView();


    /**
     * Counts leaf questions. A classify-2 question with sub questions counts once per sub
     * question; every other question counts once. For example, three questions where one is
     * classify 2 with 4 sub questions give 6. This counting must match the flattening in
     * collectAnswers. A question counts as answered when its answer is neither null nor empty. The
     * call to collectAnswers also runs saveAnswers.
     */
    public boolean isAllAnswered() {
        int questionCount = 0;
        for (QInfoEntity entity : getQuestions()) {
            if (entity.classify == 2) {
                if (entity.subQuestionList.size() > 0) {
                    for (int subIndex = 0; subIndex < entity.subQuestionList.size(); subIndex++) {
                        questionCount++;
                    }
                } else {
                    questionCount++;
                }
            } else {
                questionCount++;
            }
        }
        int answeredCount = 0;
        // The answers come from collectAnswers, so whatever is entered in any built page is saved
        // into the entities before it is counted.
        for (QUserAnswerEntity answer : collectAnswers()) {
            if (answer != null && answer.answer != null && !"".equals(answer.answer)) {
                answeredCount++;
            }
        }
        // A null entry or an empty answer string is not counted, so one blank sub question makes
        // the result false.
        return questionCount == answeredCount;
    }

    /**
     * Copies the answer, submit flag, degree and correctness (stored as 1 or 0) from each built
     * view into its question's answer entity. A question whose page was never built keeps the
     * answer already stored on its entity.
     */
    private void saveAnswers(){
        List<QInfoEntity> questions = getQuestions();
        QuestionView[] views = getViews();
        for (int i = 0; i < questions.size(); i++) {
            if (views[i] != null) {
                QUserAnswerEntity e = questions.get(i).getUserAnswer();
                e.answer = views[i].getUserAnswerString();
                e.can_submit = views[i].canSubmit();
                e.degree = views[i].getDegree();
                e.if_right = views[i].isRight() ? 1 : 0;
                questions.get(i).setUserAnswer(e);
            }
        }
    }

    /**
     * Returns the answers in question order, with a classify-2 question's sub questions expanded
     * in their list order. For such a question the entries come from the sub question entities,
     * not from the parent entity that saveAnswers writes.
     */
    public List<QUserAnswerEntity> collectAnswers() {
        saveAnswers();
        List<QInfoEntity> questions = getQuestions();
        List<QUserAnswerEntity> answers = new ArrayList<>();
        for (QInfoEntity entity : questions) {
            if (entity.classify == 2) {
                if (entity.subQuestionList.size() > 0) {
                    for (int subIndex = 0; subIndex < entity.subQuestionList.size(); subIndex++) {
                        answers.add(entity.subQuestionList.get(subIndex).getUserAnswer());
                    }
                } else {
                    answers.add(entity.getUserAnswer());
                }
            } else {
                answers.add(entity.getUserAnswer());
            }
        }

        return answers;
    }


    /**
     * 翻到下一题
     */
    public abstract void onQuestionNext();
    /**
     * 检查答案
     */
    public abstract void onCheckAnswer();
    /**
     * 子题目翻到下一页完成
     */
    public abstract void onSubQuestionNextDone();


    public void setCallback(PaperCallback callback) {
        this.callback = callback;
    }

    /**
     * EventBus calls this on the main thread; any action other than the three listed is ignored.
     */
    public void onEventMainThread(QuestionActionEvent event) {
        switch (event.action) {
            case QUESTION_NEXT:
                onQuestionNext();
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

    interface PaperCallback {

        void onCallback();

    }

    /**
     * Reads the question list, paper, schema and views array once in its constructor, so the
     * subclass must have them ready before the adapter is created.
     */
    class QuestionPagerAdapter extends PagerAdapter {

        List<QInfoEntity> questions;
        PaperEntity paper;
        QSchema schema;
        QuestionView[] views;

        public QuestionPagerAdapter() {
            questions = getQuestions();
            paper = getPaper();
            schema = getSchema();
            views = getViews();
        }

        @Override
        public int getCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in the views array, so a page scrolled back
            // into range is re-added with its answer state intact.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity s = new QStateEntity();
            s.questionSchema = schema;
            // isLast marks only the final page; with 5 questions it is true at position 4.
            s.isLast = position == questions.size() - 1;

            // Builds a view only for an empty slot inside the array; a cached view is reused as it
            // is.
            if (views != null && views.length > position) {
                if (views[position] == null) {
                    QuestionView qUI = QuestionHelper.createQuestionView(getActivity(), questions.get(position), s);
                    // A new view starts from the answer already stored on the question entity.
                    qUI.setUserAnswer(questions.get(position).getUserAnswer()); // 设置用户答案
                    views[position] = qUI;

                    if (getCurrentIndex() == position) {
                        qUI.onSelected();
                    }
                    // 设置子题从第几题开始
                    qUI.setSubQuestionStartIndex(paper.sub_question_last_index.get(position));
                }
                container.addView(views[position]);
                return views[position];
            }

            return super.instantiateItem(container, position);
        }
    }
}
