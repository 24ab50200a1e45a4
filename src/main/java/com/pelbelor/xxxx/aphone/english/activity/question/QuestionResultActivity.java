/*
 * Shows an already answered set of questions for review, one question per page in a QViewPager. An
 * analysis panel shows the visible question, and an answer-sheet panel can be toggled open. The
 * question list and paper arrive in the launching Intent, and each composite question gets a
 * summary user answer before paging begins. Page changes flow through showPage from three sources:
 * the initial setup, swipes reported by the pager listener, and QuestionActionEvent messages
 * delivered by EventBus. The adapter builds question views lazily and caches them in
 * questionViews, which showPage, refreshResultView and the adapter all read.
 */
package com.pelbelor.xxxx.aphone.english.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.ui.question.QResultView;
import com.pelbelor.xxxx.aphone.ui.question.QSubmitView;
import com.pelbelor.xxxx.aphone.ui.question.QViewPager;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionResultActivity extends StatisticsBaseActivity {
    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.tv_time)
    private TextView timeView;
    @ViewInject(value = R.id.ll_lookup)
    private View lookupView;
    @ViewInject(R.id.tv_current_page)
    private TextView currentPageView;
    @ViewInject(R.id.tv_total_page)
    private TextView totalPageView;
    @ViewInject(R.id.vp_pager)
    private QViewPager viewPager;
    @ViewInject(R.id.question_result_view)//解析view
    private QResultView resultView;
    @ViewInject(R.id.question_submit_view)//提交view
    private QSubmitView submitView;

    private PaperEntity paperEntity;
    private int currentIndex;

    /**
     * One slot per question, sized in initComponentValue; a slot stays null until the adapter
     * first builds that page, then keeps the view even after the pager detaches it.
     */
    private QuestionView[] questionViews = null;
    private List<QInfoEntity> qInfoList = new ArrayList<>();
    private QSchema questionSchema = QSchema.Schema_Show_Result;

    /**
     * Launches only with a non-empty list; otherwise it just shows a toast. The list is stored as
     * a Serializable extra, so the passed list must be serializable at runtime or the cast throws.
     */
    public static void start(Context context, List<QInfoEntity> qInfoEntityList, PaperEntity paperEntity) {
        Intent intent = new Intent(context, QuestionResultActivity.class);
        if (qInfoEntityList != null && qInfoEntityList.size() != 0) {
            intent.putExtra("qInfoEntities", (Serializable) qInfoEntityList);
            intent.putExtra("paperEntity", paperEntity);
            context.startActivity(intent);
        } else {
            CommonUtils.showToast(context, "没有找到题目，请重试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_show_result_activity);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        lookupView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Audio from the previous page is stopped first; the pager is already on this
                // page, so skip is true and showPage does not call setCurrentItem again.
                AudioPlayer.getInstance().stop();
                showPage(position, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initComponentValue() {

        qInfoList.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        // a composite question takes its sub-questions' result, right as soon as one of them is right
        for(int i = 0; i < qInfoList.size(); i++){
            if(qInfoList.get(i).classify == 2 && qInfoList.get(i).subQuestionList != null && !qInfoList.get(i).subQuestionList.isEmpty()){
                // If no sub-question is right, the value left is the last sub-question's if_right,
                // e.g. sub results 0, 0 give 0.
                int if_right = 0;
                for(QInfoEntity q: qInfoList.get(i).subQuestionList){
                     if_right = q.getUserAnswer().if_right;
                    if(if_right == 1){
                        break;
                    }
                }
                // A fresh answer entity carrying only if_right replaces the composite question's
                // own answer.
                QUserAnswerEntity answerEntity = new QUserAnswerEntity();
                answerEntity.if_right = if_right ;
                qInfoList.get(i).setUserAnswer(answerEntity);
            }
        }

        paperEntity = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        // Must be sized before the adapter is set, because getCount returns this array's length.
        questionViews = new QuestionView[qInfoList.size()];

        submitView.setVisibility(View.GONE);
        viewPager.setAdapter(new ResultPagerAdapter());
        // currentIndex is still 0 here, so pageChanged is false and no slot exists yet; page 0
        // gets its analysis and onShow from instantiateItem when the pager builds it.
        showPage(0, false,false);

        resultView.setSubjectId(paperEntity.subject_id);
    }

    private void showPage(int index, boolean skip, boolean smoothScroll) {
        // Compares against the old index, so it must be computed before currentIndex is
        // reassigned.
        boolean pageChanged = index != currentIndex;
        // A page built during the jump below has its onShow from instantiateItem.
        boolean builtBefore = questionViews != null && questionViews[index] != null;

        // Set before setCurrentItem so that instantiateItem, if it builds this page during the
        // jump, sees it as current; the jump can also fire onPageSelected, which re-enters
        // showPage with the same index, where pageChanged is false.
        currentIndex = index;
        currentPageView.setText(currentIndex + 1 + "");
        totalPageView.setText("/" + qInfoList.size());//题的总数

        if (!skip) {
            if (smoothScroll)
                viewPager.setCurrentItem(index, true);
            else
                viewPager.setCurrentItem(index, false);
        }

        // Only a page that already has a view can feed the analysis panel; a newly built page is
        // refreshed from instantiateItem instead.
        if (questionViews != null && questionViews[index] != null) {//refresh result view
            refreshResultView(index);
        }

        // onShow runs here only for views that existed before the jump, so no page is shown twice.
        // Example: moving from page 2 to a cached page 3 gives pageChanged and builtBefore both
        // true, so onShow runs once here.
        if (pageChanged) {
            if (builtBefore && questionViews[currentIndex] != null) {
                questionViews[currentIndex].onShow();
            }
        }
    }

    /**
     * Gives the analysis panel the sub-question view the page is currently displaying, so a
     * composite question shows analysis for its active sub-question.
     */
    private void refreshResultView(int index) {//解析view
        if (resultView == null || questionViews[index] == null) return;
        resultView.showAnalysis(questionViews[index].getCurrentSubQuestionView(),
                QuestionResultActivity.this, paperEntity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_lookup:
                // The selected state mirrors the panel's visibility; each opening reloads the
                // panel with all questions in the result schema.
                if (lookupView.isSelected()) {//选中状态
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setQuestions(qInfoList, questionSchema);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onEventMainThread(QuestionActionEvent ae) {
        switch (ae.action) {
            case QUESTION_NEXT:
                // Only top-level next actions, with parent id "-1", move pages; on the last page
                // the event is rewritten to QUESTION_BROWSE_FINISH and dispatched again, which
                // finishes the activity.
                if (((QStateEntity) ae.data).parentId.equals("-1")) {
                    if (currentIndex < viewPager.getAdapter().getCount() - 1)
                        showPage(currentIndex + 1, false, true);
                    else {
                        ae.action = QuestionActionEvent.Action.QUESTION_BROWSE_FINISH;
                        onEventMainThread(ae);
                    }
                }
                break;
            case QUESTION_GO_PAGE:
                int page = (Integer) ae.data;
                // A page beyond the last is ignored, but the answer sheet is closed and deselected
                // either way.
                if (page <= viewPager.getAdapter().getCount() - 1)
                    showPage(page, false, false);
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_BROWSE_FINISH:
                finish();
                break;
            case QUESTION_SUB_NEXT_DONE:
                // The visible page changed its active sub-question, so the analysis panel is
                // rebuilt for it.
                refreshResultView(currentIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared audio player is released together with the EventBus registration when the
        // screen goes away.
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * destroyItem only detaches the view, so a revisited page reuses its cached view, with its
     * state, from questionViews.
     */
    private class ResultPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            QuestionView questionView;
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = questionSchema;
            // Each page's state uses the result schema, and only the final question is marked as
            // last.
            stateEntity.isLast = (position == qInfoList.size() - 1);

            if (questionViews[position] == null) {
                questionView = QuestionHelper.createQuestionView(mContext, qInfoList.get(position), stateEntity);
                questionView.setUserAnswer(qInfoList.get(position).getUserAnswer());

                questionViews[position] = questionView;
                // If this is the page showPage has just selected, its analysis and onShow happen
                // here, because showPage skipped both while the slot was null.
                if (currentIndex == position) {
                    refreshResultView(position);
                    questionView.onShow();
                }
            }

            container.addView(questionViews[position]);
            return questionViews[position];
        }

    }
}
