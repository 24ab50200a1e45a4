/*
 * Shows a finished set of questions one per page in the show-result schema, with a page counter
 * and a panel for jumping to any question. start passes the question list and paper through the
 * Intent. onCreate registers with EventBus, injects the views and wires listeners, then loadData
 * fills an empty array of QuestionView slots and sets the pager adapter. The adapter builds
 * question views lazily in instantiateItem and caches them in questionPages. Swipes, goToPage
 * calls and bus events all move currentIndex, after which resultView is rebound to the current
 * page's sub-question.
 */
package com.pelbelor.fep.aphone.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.event.QuestionEvent;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.entity.question.QSchema;
import com.pelbelor.fep.aphone.entity.question.QStateEntity;
import com.pelbelor.fep.aphone.ui.question.QResultView;
import com.pelbelor.fep.aphone.ui.question.QSubmitView;
import com.pelbelor.fep.aphone.ui.question.QViewPager;
import com.pelbelor.fep.aphone.ui.question.QuestionView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.tv_time)
    private TextView timeView;
    @ViewInject(R.id.ll_lookup)
    private View lookupView;
    @ViewInject(R.id.tv_current_page)
    private TextView currentPageView;
    @ViewInject(R.id.tv_total_page)
    private TextView totalPageView;
    @ViewInject(R.id.vp_pager)
    private QViewPager pager;

    @ViewInject(R.id.question_result_view)
    private QResultView resultView;
    @ViewInject(R.id.question_submit_view)
    private QSubmitView submitView;

    private PaperEntity paperEntity;

    /**
     * One slot per question, null until the adapter builds that page; its length is also the
     * adapter's count.
     */
    private QuestionView[] questionPages = null;//分页题目
    /**
     * Defaults to 0, so the first goToPage(0) sees no page change.
     */
    private int currentIndex;//当前正在查看的题目index,从0开始

    private List<QInfoEntity> qInfoEntities = new ArrayList<QInfoEntity>();
    /**
     * Fixed for this screen; copied into each built page's QStateEntity and handed to the submit
     * view.
     */
    private QSchema schema = QSchema.Schema_Show_Result;


    /**
     * Returns after a toast without launching when the list is null or empty, so the activity
     * never opens with zero pages; the cast needs a list implementation that is Serializable.
     */
    public static void start(Context context, List<QInfoEntity> qInfoEntities, PaperEntity paper) {
        Intent intent = new Intent(context, QuestionResultActivity.class);
        if (qInfoEntities == null || qInfoEntities.size() == 0) {
            ObjectUtils.showToast(context, "没有找到题目，请重试");
            return;
        }
        intent.putExtra("qInfoEntities", (Serializable) qInfoEntities);
        intent.putExtra("paperEntity", paper);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_show_result_activity);
        // Paired with the unregister in onDestroy; posted QuestionEvents arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        initListeners();
        loadData();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        lookupView.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Stops audio from the page being left so it does not keep playing over the newly
                // selected question.
                AudioPlayer.getInstance().stop();
                // fromPager is true because the pager has already moved, so goToPage must not call
                // setCurrentItem again.
                goToPage(index, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void loadData() {
        // Relies on start having put a non-empty list in the extras; a null extra would make
        // addAll throw.
        qInfoEntities.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        paperEntity = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        questionPages = new QuestionView[qInfoEntities.size()];
        // The jump panel starts hidden; the lookup button toggles it.
        submitView.setVisibility(View.GONE);
        pager.setAdapter(new ResultPagerAdapter());
        // Page 0 is not built yet, so this call only sets the counters; instantiateItem binds and
        // selects that page later because currentIndex is already 0.
        goToPage(0, false, false);
    }


    /**
     * 跳转到指定页并刷新页码
     * fromPager -- 是否来源于手动滑动，是则不调用setCurrentItem函数
     * isNextPage -- 是否带滑动动画切换
     */
    private void goToPage(final int index, boolean fromPager, boolean isNextPage) {
        // Both flags are computed before currentIndex is overwritten below.
        final boolean pageChanged = index != currentIndex;
        // A page built during the jump below is already selected from instantiateItem.
        final boolean pageBuiltBefore = null != questionPages && null != questionPages[index];
        currentIndex = index;
        // The display is one-based: index 2 of 5 questions shows "3" and "/5".
        currentPageView.setText("" + (currentIndex + 1));
        totalPageView.setText("/" + qInfoEntities.size());
        // Programmatic moves go through setCurrentItem; if that fires onPageSelected, the nested
        // goToPage sees index == currentIndex, so it does not select the page a second time.
        if (!fromPager) {
            if (isNextPage) {
                pager.setCurrentItem(index, true);
            } else {
                pager.setCurrentItem(index, false);
            }
        }
        //更新数据
        if (null != questionPages && null != questionPages[index]) {
            // Only an existing page is rebound here; a page still null is bound by instantiateItem
            // when it is built.
            refreshSubQuestion(index);
        }
        //页码发生变化
        if (pageChanged) {
            // Skips pages just built during setCurrentItem, which instantiateItem already
            // selected, so onSelected runs once per arrival.
            if (pageBuiltBefore && null != questionPages[currentIndex]) {
                questionPages[currentIndex].onSelected();
            }
        }
    }

    /**
     * 刷新小题内容
     */
    private void refreshSubQuestion(int index) {
        if (null != resultView && null != questionPages[index]) {
            // Shows the result for whichever sub-question the page currently has open.
            resultView.bindQuestion(questionPages[index].getCurrentSubQuestionView(), this, paperEntity);
        }
    }

    /**
     * destroyItem only detaches the view; the cached QuestionView stays in questionPages, so
     * revisiting a page reuses it along with its state.
     */
    private class ResultPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionPages.length;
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
            // 初始化Schema
            QStateEntity qStateEntity = new QStateEntity();
            qStateEntity.questionSchema = schema;
            // Only the final position is flagged; with 5 questions that is position 4.
            qStateEntity.isLast = position == qInfoEntities.size() - 1;
            QuestionView questionPage = questionPages[position];
            if (questionPage == null) {
                QuestionView questionView = PaperLauncher.createQuestionView(context, qInfoEntities.get(position), qStateEntity);
                // Loads the stored answer so the page shows what the user chose.
                questionView.setUserAnswer(qInfoEntities.get(position).getUserAnswer());
                questionPages[position] = questionView;
                questionPage = questionView;
                // goToPage skipped binding while this slot was null, so a page built for the
                // current index is bound and selected here.
                if (currentIndex == position) {
                    refreshSubQuestion(position);
                    questionPage.onSelected();
                }
            }
            container.addView(questionPage);
            return questionPage;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_lookup:
                // The selected state mirrors panel visibility; the question list is handed to the
                // panel each time it opens.
                if (lookupView.isSelected()) {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setQuestions(qInfoEntities, schema);
                }
                break;
        }
    }

    public void onEventMainThread(QuestionEvent event) {
        switch (event.type) {
            case QUESTION_NEXT:
                QStateEntity stateData = (QStateEntity) event.data;
                // Only events whose parentId is "-1" turn the page; other QUESTION_NEXT events are
                // ignored here.
                if (stateData.parentId.equals("-1")) {
                    // On the last page the same event object is retyped to QUESTION_BROWSE_FINISH
                    // and re-dispatched, which closes the activity.
                    if (currentIndex < pager.getAdapter().getCount() - 1)
                        goToPage(currentIndex + 1, false, true);
                    else {
                        event.type = QuestionEvent.QuestionEventType.QUESTION_BROWSE_FINISH;
                        onEventMainThread(event);
                    }
                }
                break;
            case QUESTION_GO_PAGE:
                int index = (Integer) event.data;
                // Indexes past the last page are ignored, but the jump panel is closed either way.
                if (index <= pager.getAdapter().getCount() - 1)
                    goToPage(index, false, false);
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_BROWSE_FINISH:
                finish();
                break;
            case QUESTION_SUB_NEXT_DONE:
                // After a sub-question advances inside the current page, the result view is
                // rebound to it.
                refreshSubQuestion(currentIndex);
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
        // Releases the shared player singleton and unregisters, so the bus keeps no reference to
        // the finished activity.
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

}
