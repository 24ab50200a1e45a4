/*
 * Bottom-shown dialog that leads a child through a series of sentence-creation questions, with one
 * child fragment per question in a pager. A SentenceQuestionEntity passed as a parcelable argument
 * supplies the question list and the reward. bindViews binds the views and wires the two tap
 * targets that close the dialog, then builds one tab icon per question, the description text and
 * the pager adapter. If the argument or its list is missing or empty, the dialog dismisses itself.
 * nextPage advances the pager and colours every tab up to the current page; the adapter builds
 * each page from the shared questionList.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SoundEffectActivity;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceQuestionListEntity;
import com.pelbelor.xxxx.aphone.chinese.fragment.SentencesCreateFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.common.fragment.BaseNoTitileDialogFragment;
import com.pelbelor.xxxx.aphone.ui.chinese.NoScrollViewPager;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.List;

public class SentenceCreateDialog extends BaseNoTitileDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the parcelable question entity.
     */
    private static final String KEY_QUESTION_LIST = "question_list";


    private Unbinder unbinder;

    private SentencePagerAdapter pagerAdapter;

    private SentenceQuestionEntity questionEntity;

    private List<SentenceQuestionListEntity> questionList;

    @BindView(R.id.empty_space)
    View emptySpace;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.vp_create_sentence)
    NoScrollViewPager vpCreateSentence;
    @BindView(R.id.ll_tab_icon)
    LinearLayout llTabIcon;
    @BindView(R.id.tv_disc)
    TextView tvDisc;

    /**
     * Passes the entity through arguments, which the fragment keeps if it is recreated.
     */
    public static SentenceCreateDialog newInstance(SentenceQuestionEntity pageList) {
        SentenceCreateDialog d = new SentenceCreateDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_QUESTION_LIST, pageList);
        d.setArguments(bundle);
        return d;
    }

    @Override
    public void onStart() {
        // Set before super.onStart so bottom placement is in effect when the superclass start
        // logic runs.
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sentence_create_dialog;
    }

    @Override
    public void bindViews(ViewHolder viewHolder, BaseNoTitileDialogFragment fragment) {

        // Binding must come before the listener calls and applyWindowLayout, which use the bound
        // fields; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, viewHolder.getRootView());
        emptySpace.setOnClickListener(this);
        flTop.setOnClickListener(this);
        applyWindowLayout();
    }


    /**
     * Reads the argument and builds the tabs, text and pager. Each missing-data case logs and
     * dismisses with state loss allowed, so the dismiss does not fail if state has already been
     * saved.
     */
    private void applyWindowLayout() {
        if (getArguments() == null) {
            logDebug("没有可创作的句子哦!");
            this.dismissAllowingStateLoss();
        } else {
            questionEntity = getArguments().getParcelable(KEY_QUESTION_LIST);
            if (questionEntity == null) {
                logDebug("没有可创作的句子哦!");
                this.dismissAllowingStateLoss();
            } else {
                //获取tab，应该有几个
                questionList = questionEntity.question_list;
                if (questionList != null && questionList.size() > 0) {
                    //重置
                    llTabIcon.removeAllViews();
                    ImageView imageView;
                    for (int i = 0; i < questionList.size(); i++) {
                        // Inflated without a parent, so the root layout attributes in the tab
                        // layout are ignored and the LinearLayout applies its defaults.
                        imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.cn_create_tab, null, false);

                        // The first tab starts yellow and the rest gray to match page 0; showPage
                        // recolours them later.
                        if (i == 0) {
                            imageView.setImageResource(R.drawable.cn_create_tab_icon_yellow);
                        } else {
                            imageView.setImageResource(R.drawable.cn_create_tab_icon_gray);
                        }
                        llTabIcon.addView(imageView);
                    }

                    //弹框的描述
                    if (questionEntity.pine_cone > 0) {
                        tvDisc.setText("完成" + questionList.size() + "段句子，即可获得" + questionEntity.pine_cone / 100 + "个松果哦~~");
                    } else {
                        tvDisc.setText("你真厉害！加油完成3段句子吧~~");
                    }

                    // The child fragment manager makes the page fragments belong to this dialog.
                    pagerAdapter = new SentencePagerAdapter(getChildFragmentManager());
                    vpCreateSentence.setAdapter(pagerAdapter);

                    // The tracking call is wrapped so an exception from it only prints a stack
                    // trace and the dialog still shows.
                    try {
                        SensorsEventTracker.trackChnReadWritingPage(questionList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    logDebug("没有可创作的句子哦!");
                    this.dismissAllowingStateLoss();
                }
            }
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Both the top area and the empty space play the activity's key sound and close the
        // dialog; any click is then passed to tracking.
        switch (view.getId()) {
            case R.id.fl_top:
            case R.id.empty_space:
                notifyActivity();
                this.dismissAllowingStateLoss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is assigned in bindViews, which must have run before the view is destroyed.
        unbinder.unbind();
    }


    /**
     * Moves one page forward unless already on the last question; with 3 questions, item 1 goes to
     * 2 and item 2 stays.
     */
    public void nextPage() {
        int item = vpCreateSentence.getCurrentItem();
        if (questionList != null && item < questionList.size() - 1) {
            item += 1;
            showPage(item);
        }
    }

    /**
     * Colours tabs 0 through index yellow and the rest gray, so earlier and current pages stay
     * lit, then switches the pager; an index past the list end does nothing.
     */
    private void showPage(int index) {
        if (questionList != null && questionList.size() > index) {

            for (int i = 0; i < questionList.size(); i++) {
                ImageView imageView = (ImageView) llTabIcon.getChildAt(i);
                if (imageView != null) {
                    if (i <= index) {
                        imageView.setImageResource(R.drawable.cn_create_tab_icon_yellow);
                    } else {
                        imageView.setImageResource(R.drawable.cn_create_tab_icon_gray);
                    }
                }
            }
            vpCreateSentence.setCurrentItem(index);
        }

    }


    /**
     * Builds pages from the dialog's shared questionList and questionEntity fields.
     */
    private class SentencePagerAdapter extends FragmentPagerAdapter {
        public SentencePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            SentenceQuestionListEntity sentenceQuestionListEntity;
            if (questionList != null && questionList.size() > 0) {
                sentenceQuestionListEntity = questionList.get(position);
                // Flags the final question so its fragment knows it is last; this changes the
                // element in the shared list.
                if (position == questionList.size() - 1) {
                    sentenceQuestionListEntity.isLast = true;
                }
            } else {
                sentenceQuestionListEntity = new SentenceQuestionListEntity();
            }
            // Every page carries the overall reward value from the parent entity.
            sentenceQuestionListEntity.pine_cone = questionEntity.pine_cone;

            return SentencesCreateFragment.newInstance(sentenceQuestionListEntity);
        }

        @Override
        public int getCount() {
            // No pages when the list is null or empty.
            return questionList != null && questionList.size() > 0 ? questionList.size() : 0;
        }

    }

    private void notifyActivity() {
        // The host activity must be a SoundEffectActivity, because the cast fails for any other
        // type.
        SoundEffectActivity activity = (SoundEffectActivity) (getActivity());
        if (activity != null) {
            activity.playKeySound();
        }
    }
}
