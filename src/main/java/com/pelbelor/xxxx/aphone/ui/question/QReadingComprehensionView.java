/*
 * Shows a reading-comprehension question: a trunk, either plain text or HTML, with an optional
 * audio horn, and above a ViewPager of sub-question views built by QuestionHelper. bindData stores
 * the info and state, then loadContent builds the trunk, creates one sub view per sub question,
 * sets up the pager and applies the swipe lock. While attached, the view listens on EventBus for
 * QuestionActionEvents whose state parentId equals this question's guid, and either moves the
 * pager on or forwards QUESTION_NEXT upward. Degree, correctness and answer queries go to the sub
 * view at currentIndex, while isComplete checks every sub view.
 */
package com.pelbelor.xxxx.aphone.ui.question;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QSchema;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.utils.CommonUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * Description:阅读理解
 */
public class QReadingComprehensionView extends QuestionView {
    @ViewInject(R.id.tv_body)
    private TextView bodyText;
    @ViewInject(R.id.rl_body)
    private RelativeLayout bodyLayout;
    @ViewInject(R.id.qbv_bottom)
    private QBottomView bottomView;
    @ViewInject(R.id.vp_questions)
    private QViewPager questionPager;
    @ViewInject(R.id.tv_question_count)
    private TextView questionCount;

    /**
     * Created once, on the first initAudio call, and handed to the shared AudioPlayer again on
     * every later call.
     */
    private MediaPlayerController.PlaybackListener playListener;
    private SubQuestionPagerAdapter pagerAdapter;
    private Context context;

    private QStateEntity state;
    private QInfoEntity info;
    private List<QInfoEntity> subQuestions = new ArrayList<QInfoEntity>();
    private QDetailEntity detail;
    /**
     * Parallel to subQuestions by index and sized in loadContent; the pager adapter shows these
     * same instances rather than new ones.
     */
    private QuestionView[] subViews = null;
    /**
     * Index of the sub question on screen; it starts at 0, matching the pager's first page, and
     * switchTo clamps it to the last index.
     */
    private int currentIndex;
    private String parentGuid;
    private AudioPlayer audioPlayer;
    /**
     * Non-null only when the trunk has an audio_url, so playAudio and the playback callbacks use
     * it as the "has audio" flag.
     */
    public AnimationDrawable audioAnimation;
    /**
     * Set by restoreAnswer so that sub views the adapter creates later also restore their saved
     * answers.
     */
    private boolean hasAnswers;
    private QUserAnswerEntity userAnswer;

    public QReadingComprehensionView(Context context) {
        super(context);
        init(context);
    }

    public QReadingComprehensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QReadingComprehensionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static QReadingComprehensionView create(Context context){
        return new QReadingComprehensionView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // Paired with the unregister in onDetachedFromWindow; any exception thrown by register
            // is swallowed, so attaching never fails here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        this.context = context;
        // Inflates the layout into this view, and ViewUtils.inject then fills the @ViewInject
        // fields; loadContent depends on both.
        LayoutInflater.from(context).inflate(R.layout.question_reading_comprehension_view, this,true);
        ViewUtils.inject(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the trunk text triggers playback, and loadContent registers it as clickable only
        // when the trunk has audio; the tracking call below runs for every click.
        switch (v.getId()) {
            case R.id.tv_body:
                playAudio();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void bindData(QInfoEntity info, QStateEntity state) {
        this.state = state;
        this.info = info;
        // info and state must be stored before loadContent, which reads both of them.
        reset();
        loadContent();
    }

    @Override
    public void reset() {
    }

    @Override
    public void loadContent() {
        detail = this.info.getQuestionDetail();
        // An HTML trunk is shown in a WebView capped at screen height minus 200dp; bodyText is
        // kept above it, empty, only when it must carry the audio horn.
        if(detail.trunk.isHtmlText()){
            RelativeLayout.LayoutParams htmlParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // With no audio, the text view has no role beside the HTML, so it is removed; with
            // audio, it stays empty and only carries the horn, and the HTML is placed below it.
            if (detail.trunk.audio_url.isEmpty()) {
                bodyLayout.removeView(bodyText);
            } else {
                bodyText.setText("");
                htmlParams.addRule(RelativeLayout.BELOW, R.id.tv_body);
            }
            MaxHeightWebView questionBodyHtmlView = new MaxHeightWebView(getContext());
            questionBodyHtmlView.setLayoutParams(htmlParams);
            // For example, a 1920px screen at density 3 gives 1920 − 600 = 1320px as the maximum
            // height.
            questionBodyHtmlView.setMaxHeight(CommonUtils.getScreenHeight(getContext()) - CommonUtils.dip2px(getContext(), 200));
            bodyLayout.addView(questionBodyHtmlView);
            questionBodyHtmlView.loadData(detail.trunk.content, "text/html;charset=UTF-8", null);
            questionBodyHtmlView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        }else{
            bodyText.setText(detail.trunk.content);
        }
        if (detail.trunk.audio_url.isEmpty()) {
            audioAnimation = null;
            bodyText.setCompoundDrawables(null, null, null, null);
        } else {// 播放声音的小喇叭
            StateListDrawable listDrawable = (StateListDrawable)getResources().getDrawable(R.drawable.horn_medium_selector);
            // The horn's current (default-state) child is the frame animation that the playback
            // listener starts and stops.
            audioAnimation = (AnimationDrawable) listDrawable.getCurrent();
            // setCompoundDrawables uses the drawable's bounds unchanged, so a 42dp square has to
            // be set first.
            listDrawable.setBounds(0, 0, CommonUtils.dip2px(getContext(), 42), CommonUtils.dip2px(getContext(), 42));

            bodyText.setCompoundDrawables(listDrawable, null, null, null);
            bodyText.setOnClickListener(this);
            listDrawable.setState(new int[] { android.R.attr.state_selected});
            // The state is set to selected and then to empty, which leaves the selector on its
            // unselected child.
            listDrawable.setState(new int[] {});
        }
        parentGuid = info.question_guid;
        subQuestions = info.subQuestionList;
        subViews = new QuestionView[subQuestions.size()];
        for (int i = 0; i < subQuestions.size(); i++) {
            QStateEntity subState = new QStateEntity();
            subState.questionSchema = state.questionSchema;
            // Only the final sub question inherits isLast, and only when this question is last
            // itself; with 3 sub questions, only index 2 gets true.
            subState.isLast = state.isLast && (i == subQuestions.size()-1);
            // parentId lets onEventMainThread recognise events posted by this view's own sub
            // questions.
            subState.parentId = parentGuid;
            QuestionView view = QuestionHelper.createQuestionView(context, subQuestions.get(i), subState);
            subViews[i] = view;
        }
        initPager();
        updateScrollState();
    }

    private void initPager() {
        // The counter shows the current page in large orange type over the total, for example
        // "1/4"; onPageSelected rewrites it on every page change.
        questionCount.setText(Html.fromHtml("<font color='#FF6C00'><big>1</big></font>/" + subQuestions.size()));
        pagerAdapter = new SubQuestionPagerAdapter();
        questionPager.setAdapter(pagerAdapter);
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                questionCount.setText(Html.fromHtml("<font color='#FF6C00'><big>" + (position+1) + "</big></font>/" + subQuestions.size()));
                // Audio from the page being left is stopped; isFromViewPager is true because the
                // pager already shows the new page, so switchTo does not call setCurrentItem
                // again.
                AudioPlayer.getInstance().stop();
                switchTo(position,true,false);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The division comes first in integer arithmetic: a 1920px screen gives 1920/5 = 384, then
        // × 3 = 1152px.
        bottomView.setMaxContentHeight(CommonUtils.getScreenHeight(context) / 5 * 3);
    }

    private void updateScrollState() {
        // Swiping is allowed only in the result and exam schemas; otherwise pages change only
        // through switchTo, driven by selectByGuid or by events.
        if(state.questionSchema != QSchema.Schema_Show_Result && state.questionSchema != QSchema.Schema_Exam){
            questionPager.setCanScroll(false);
        }else{
            questionPager.setCanScroll(true);
        }
    }

    @Override
    public void selectByGuid(String guid) {
        if(info.subQuestionList!=null && info.subQuestionList.size() > 0){
            for(int i=0;i<info.subQuestionList.size();i++){
                // The jump goes without animation to the first sub question whose guid matches;
                // with no match, the page does not change.
                if(info.subQuestionList.get(i).question_guid.equals(guid)){
                    switchTo(i,false,false);
                    return;
                }
            }
        }
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return info;
    }

    @Override
    public void restoreAnswer(QUserAnswerEntity userAnswer) {
        this.userAnswer = userAnswer;
        hasAnswers = true;
        for(int i=0;i<subViews.length;i++){
            if(subViews[i]!=null){
                // Each sub view restores the answer stored on its own sub question entity, not the
                // userAnswer argument.
                subViews[i].restoreAnswer(subQuestions.get(i).getUserAnswer());
            }
        }
    }

    @Override
    public void clearState() {

    }

    @Override
    public int getDegree() {
        // Only the sub question on screen counts, both here and in isCorrect and
        // getUserAnswerView.
        return subViews[currentIndex].getDegree();
    }

    @Override
    public boolean isComplete() {
        for(int i=0;i<subViews.length;i++){
            if(subViews[i]==null || !subViews[i].isComplete()){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isCorrect() {
        return subViews[currentIndex].isCorrect();
    }

    @Override
    public void playAudio() {
        if (audioAnimation != null) {
            initAudio();
            // The audio plays only when the trunk has audio; initAudio runs first so the shared
            // player reports to this view's horn animation.
            audioPlayer.play(detail.trunk.audio_url, null, 1000);
        }
    }

    private void initAudio(){
        // The player is a shared singleton, so setting the listener replaces whichever listener
        // was registered before; completing and stopping both reset the horn to frame 0.
        audioPlayer = AudioPlayer.getInstance();
        if (playListener == null) {
            playListener = new MediaPlayerController.PlaybackListener() {
                @Override
                public void onComplete() {
                    if (audioAnimation != null) {
                        audioAnimation.stop();
                        audioAnimation.selectDrawable(0);
                    }

                }

                @Override
                public void onStart() {
                    if (audioAnimation != null) {
                        audioAnimation.start();
                    }
                }

                @Override
                public void onPrepared() {

                }

                @Override
                public void onStop() {
                    if (audioAnimation != null) {
                        audioAnimation.stop();
                        audioAnimation.selectDrawable(0);
                    }

                }
            };
        }
        audioPlayer.setPlaybackListener(playListener);
    }

    @Override
    public String getUserAnswerString() {
        // As a side effect, every sub question entity gets its sub view's answer, completeness,
        // degree and if_right (1 for correct, 0 otherwise), even though only the current sub
        // view's string is returned.
        for(int i=0;i<subViews.length;i++){
            QUserAnswerEntity userAnswer = subQuestions.get(i).getUserAnswer();
            userAnswer.answer = subViews[i].getUserAnswerString();
            userAnswer.can_submit = subViews[i].isComplete();
            userAnswer.degree = subViews[i].getDegree();
            userAnswer.if_right = subViews[i].isCorrect() ? 1 : 0;
            subQuestions.get(i).setUserAnswer(userAnswer);
        }
        return subViews[currentIndex].getUserAnswerString();
    }

    @Override
    public View getUserAnswerView() {
        return subViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void updateState(QStateEntity state) {
        this.state = state;
        // The sub states are rebuilt with the same isLast and parentId rule as in loadContent, and
        // the swipe lock is applied again below.
        for(int i=0;i<subViews.length;i++){
            if(subViews[i]!=null){
                QStateEntity subState = new QStateEntity();
                subState.questionSchema = this.state.questionSchema;
                subState.isLast = this.state.isLast && (i == subViews.length-1);
                subState.parentId = parentGuid;
                subViews[i].updateState(subState);
            }
        }
        updateScrollState();
    }

    @Override
    public QuestionView getCurrentSubQuestionView() {
        return subViews[currentIndex];
    }

    public void onEventMainThread(QuestionActionEvent event) {
        Logger.log("onEventMainThread","onEventMainThread");
        // Events from other questions are ignored by comparing the state's parentId with this
        // question's guid.
        if(event.data instanceof QStateEntity && ((QStateEntity)event.data).parentId.equals(parentGuid)){
            switch (event.action){
                case QUESTION_NEXT:
                    // With 3 sub questions and currentIndex 1, the pager moves smoothly to 2; at
                    // index 2, QUESTION_NEXT is posted again with this view's own state, so the
                    // enclosing level moves on.
                    if(currentIndex < pagerAdapter.getCount()-1){
                        switchTo(currentIndex+1, false, true);
                    }else{
                        EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_NEXT, state));
                    }
                    break;
                case QUESTION_SUBMIT:
                    // A submit from any sub question is forwarded upward as QUESTION_NEXT for the
                    // whole question.
                    EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_NEXT, state));
                    break;
            }
        }
    }

    private void switchTo(final int index, boolean isFromViewPager, boolean isSmoothSwitch){
        // This is computed before currentIndex changes, so the audio below plays only on a real
        // page change.
        boolean switchToAnotherPage = index != currentIndex;
        // An out-of-range index is clamped to the last page; with 3 sub questions, an index of 5
        // becomes 2.
        currentIndex= index < subQuestions.size() ? index : subQuestions.size()-1;
        if(!isFromViewPager){
            if(isSmoothSwitch){
                questionPager.setCurrentItem(currentIndex,true);
            }else{
                questionPager.setCurrentItem(currentIndex,false);
            }
        }
        // QUESTION_SUB_NEXT_DONE is posted on every call, whether or not the page changed.
        EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_SUB_NEXT_DONE));

        if(switchToAnotherPage){
            if (subViews != null && subViews[currentIndex] != null) {
                subViews[currentIndex].playAudio();
            }
        }
    }

    /**
     * Title:自类vierpager的adapter
     */
    class SubQuestionPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            // The adapter pages over the same subQuestions and subViews arrays that loadContent
            // fills.
            return subQuestions.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the sub view itself, so identity is the match.
            return arg0 == arg1;
        }

        public View createPage(ViewGroup container, int position) {
            QStateEntity subState = new QStateEntity();
            subState.questionSchema = state.questionSchema;
            subState.isLast = state.isLast && (position == getCount()-1);
            subState.parentId = parentGuid;
            // A view is created here only when its slot is empty, and it then gets the same
            // autoplay and answer restore it would have had if built earlier; existing views are
            // reused with their state intact.
            if (subViews[position] == null) {
                QuestionView view = QuestionHelper.createQuestionView(context, subQuestions.get(position),subState);
                subViews[position] = view;
                if (currentIndex == position) {
                    view.playAudio();
                }
                if (hasAnswers) {
                    subViews[position].restoreAnswer(subQuestions.get(position).getUserAnswer());
                }
            }
            container.addView(subViews[position]);
            return subViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaching the view keeps it in subViews, so createPage can add the same instance
            // again later.
            container.removeView((View) object);
        }
    }
}
