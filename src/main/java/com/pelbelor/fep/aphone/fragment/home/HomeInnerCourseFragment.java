/*
 * Builds the home course tab: image and text shortcuts plus a six-sector pie, each opening a study
 * activity, sometimes with an integer mode argument. Paid features first check
 * BookDataStore.hasAccess with a feature key and open ExpandCourseDialog when access is missing.
 * The robot icon's frame animation plays for 2.4 seconds on each resume or tap.
 * restartIconAnimation also reloads the user's exercise_type, which updateBackground then maps to
 * the lesson tile background. updateView creates the reader helper that the e-book tile uses, and
 * onDestroy releases it.
 */
package com.pelbelor.fep.aphone.fragment.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.course.PracticeListActivity;
import com.pelbelor.fep.aphone.activity.course.UnitPartListActivity;
import com.pelbelor.fep.aphone.activity.feedback.CollectionWrongQuestionActivity;
import com.pelbelor.fep.aphone.activity.study.DictionaryActivity;
import com.pelbelor.fep.aphone.activity.study.PaperTestActicity;
import com.pelbelor.fep.aphone.activity.study.ReadBookActivity;
import com.pelbelor.fep.aphone.activity.study.ReadBookCampaignActivity;
import com.pelbelor.fep.aphone.activity.study.SpokenMainActivity;
import com.pelbelor.fep.aphone.activity.study.StudyToolsActivity;
import com.pelbelor.fep.aphone.activity.study.WordPreviewActivity;
import com.pelbelor.fep.aphone.paper.BookDataStore;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.ui.sectorbutton.PieItem;
import com.pelbelor.fep.aphone.ui.sectorbutton.PieLayout;
import com.pelbelor.fep.aphone.util.RJReaderHelper;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;

public class HomeInnerCourseFragment extends BaseFragment implements View.OnClickListener {

    // 速记单词
    @ViewInject(R.id.tv_recite_words)
    private TextView reciteWordsView;
    // 考试
    @ViewInject(R.id.tv_course_exam)
    private TextView examView;
    // 错题
    @ViewInject(R.id.tv_course_wrong)
    private TextView wrongView;
    // 字典
    @ViewInject(R.id.tv_dictionary)
    private TextView dictionaryView;
    // 学习工具
    @ViewInject(R.id.tv_study_tool)
    private TextView studyToolView;

    @ViewInject(R.id.iv_read_book)
    private ImageView readBookView;

    @ViewInject(R.id.iv_word_dictate)
    private ImageView wordDictateView;

    @ViewInject(R.id.iv_lesson)
    private ImageView lessonView;

    @ViewInject(R.id.iv_robot_bag)
    private ImageView robotBagView;

    @ViewInject(R.id.iv_speaking)
    private ImageView speakingView;

    @ViewInject(R.id.pie_button_view)
    PieLayout pieLayout;


    // 图标动画
    AnimationDrawable iconAnimation;
    /**
     * Copied from the user info in restartIconAnimation and read only by updateBackground, so the
     * two must run in that order.
     */
    private int exerciseType;
    private RJReaderHelper readerHelper;
    /**
     * Used only to post the animation reset. removeCallbacksAndMessages(null) clears everything it
     * holds, so it should not be shared with other work.
     */
    final Handler handler = new Handler();

    /**
     * bindPieItems indexes into this array, adding sectors with colours in the order 0, 1, 3, 2,
     * 4, 5, so the array order is not the sector order.
     */
    private int[] pieColors = new int[]{
            R.color.pie_button_programe_practice,
            R.color.pie_button_read_practice,
            R.color.pie_button_read,
            R.color.pie_button_pre,
            R.color.pie_button_reFund,
            R.color.pie_button_listen,
    };

    public static HomeInnerCourseFragment newInstance() {
        Bundle args = new Bundle();
        HomeInnerCourseFragment fragment = new HomeInnerCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_inner_course_ft, container, false);
        ViewUtils.inject(this, view);
        setListeners();
        updateView();
        return view;
    }

    @Override
    public void onResume() {
        // restartIconAnimation refreshes exerciseType before updateBackground reads it.
        restartIconAnimation();
        updateBackground();
        super.onResume();
    }

    public void updateBackground() {
        // Maps exercise types to backgrounds, with several types sharing one: 2 and 9 share one
        // background, 4 and 5 another, 8 and 10 another, and 11 to 13 another. Any other value,
        // including 0 and 1, uses the default selector.
        int index;
        switch (exerciseType) {
            case 2:
            case 9:
                index = R.drawable.main_frame_listen_hdsc_bg_selector;
                break;
            case 3:
                index = R.drawable.main_frame_listen_lxc_bg_selector;
                break;
            case 4:
            case 5:
                index = R.drawable.main_frame_listen_bncz_bg_selector;
                break;
            case 6:
                index = R.drawable.main_frame_listen_ktjl_bg_selector;
                break;
            case 7:
                index = R.drawable.main_frame_listen_jbgxl_bg_selector;
                break;
            case 8:
            case 10:
                index = R.drawable.main_frame_listen_tblx_bg_selector;
                break;
            case 11:
            case 12:
            case 13:
                index = R.drawable.main_frame_listen_jcxl_bg_selector;
                break;
            default:
                index = R.drawable.main_frame_listen_default_bg_selector;
                break;
        }
        lessonView.setBackgroundResource(index);
    }

    private void bindPieItems() {
        // Sector click positions follow this order of addItem calls. Reordering these lines
        // changes which activity each sector opens unless the switch below is changed too.
        pieLayout.addItem(pieLayout.createItem(R.drawable.frame_progame_practice, pieColors[0]));
        pieLayout.addItem(pieLayout.createItem(R.drawable.frame_read_practice, pieColors[1]));
        pieLayout.addItem(pieLayout.createItem(R.drawable.frame_pre, pieColors[3]));
        pieLayout.addItem(pieLayout.createItem(R.drawable.frame_moring_read, pieColors[2]));
        pieLayout.addItem(pieLayout.createItem(R.drawable.frame_refund, pieColors[4]));
        pieLayout.addItem(pieLayout.createItem(R.drawable.frame_listen_practice, pieColors[5]));

        pieLayout.setOnItemClickListener(new PieLayout.OnItemClickListener() {
            @Override
            public void onItemClick(PieItem item) {
                // Position is the order in which the sector was added. For example, position 2 is
                // the frame_pre sector, which opens UnitPartListActivity in mode 2.
                switch (item.getPosition()) {
                    case 0:
                        UnitPartListActivity.start(getContext(), 5);
                        break;
                    case 1:
                        PracticeListActivity.start(getContext(), 4);
                        break;
                    case 2:
                        UnitPartListActivity.start(getContext(), 2);
                        break;
                    case 3:
                        UnitPartListActivity.start(getContext(), 1);
                        break;
                    case 4:
                        UnitPartListActivity.start(getContext(), 3);
                        break;
                    case 5:
                        PracticeListActivity.start(getContext(), 6);
                        break;
                }
            }
        });
    }

    @Override
    public void setListeners() {
        readBookView.setOnClickListener(this);
        speakingView.setOnClickListener(this);
        wordDictateView.setOnClickListener(this);
        lessonView.setOnClickListener(this);
        // Needs the robot image's drawable to be an AnimationDrawable, otherwise the cast throws.
        // It has to be assigned here before restartIconAnimation and onResume use it.
        iconAnimation = (AnimationDrawable) robotBagView.getDrawable();
        restartIconAnimation();
        robotBagView.setOnClickListener(this);
        reciteWordsView.setOnClickListener(this);
        examView.setOnClickListener(this);
        wrongView.setOnClickListener(this);
        dictionaryView.setOnClickListener(this);
        studyToolView.setOnClickListener(this);
    }


    private void restartIconAnimation() {
        exerciseType = OwnApplicationLike.getUserInfo().exercise_type;
        // Stopping before starting makes the animation replay from its first frame. Removing
        // pending callbacks stops an earlier reset from ending a new run early, so a second tap
        // gets the full 2400 ms.
        iconAnimation.stop();
        handler.removeCallbacksAndMessages(null);
        iconAnimation.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iconAnimation.isRunning()) {
                    iconAnimation.stop();
                }
                // After 2.4 seconds the animation stops and shows frame 0.
                iconAnimation.selectDrawable(0);
            }
        }, 2400);
    }

    @Override
    public void updateView() {
        bindPieItems();
        // Releases any earlier helper before replacing it, so updateView can run more than once
        // without keeping the old helper.
        if (readerHelper != null) {
            readerHelper.release();
        }
        readerHelper = new RJReaderHelper((BaseActivity) getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_read_book://电子书
                // The e-book tile does nothing unless the reader helper reports it can open. After
                // that, access is checked with the book key.
                if (readerHelper.canOpen()) {
                    if (BookDataStore.hasAccess("ZHL_DIANDU_BOOK")) {
                        ReadBookActivity.start(getContext());
                    } else {
                        ExpandCourseDialog.show(getContext(), false, "ZHL_DIANDU_BOOK");
                    }
                }
                break;
            case R.id.iv_speaking://口语评测
                if (BookDataStore.hasAccess("ZHL_ORALTEST")) {
                    SpokenMainActivity.start(getContext());
                } else {
                    // The speaking and exam tiles pass a null key to the dialog, while the lesson
                    // tile passes the e-book key instead of its own exercise key.
                    ExpandCourseDialog.show(getContext(), false, null);
                }
                break;
            case R.id.iv_lesson://点读习题
                if (BookDataStore.hasAccess("ZHL_DIANDU_EXERCISE")) {
                    ReadBookCampaignActivity.start(getContext());
                } else {
                    ExpandCourseDialog.show(getContext(), false, "ZHL_DIANDU_BOOK");
                }
                break;
            case R.id.iv_word_dictate://单词预习
                WordPreviewActivity.start((BaseActivity) getActivity());
                break;
            case R.id.iv_robot_bag:
                // Tapping the robot only replays its icon animation, which also rereads
                // exerciseType.
                restartIconAnimation();
                break;
            case R.id.tv_recite_words://速记单词
                UnitPartListActivity.start(getContext(), 10);
                break;
            case R.id.tv_course_exam://考试
                if (BookDataStore.hasAccess("ZHL_EXAMINATION")) {
                    PaperTestActicity.start(getContext());
                } else {
                    ExpandCourseDialog.show(getContext(), false, null);
                }
                break;
            case R.id.tv_course_wrong://错题集
                CollectionWrongQuestionActivity.start(getContext());
                break;
            case R.id.tv_dictionary://字典
                DictionaryActivity.start((BaseActivity) getActivity());
                break;
            case R.id.tv_study_tool://学习工具
                StudyToolsActivity.start(getContext());
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is created in updateView, which onCreateView calls, so it is released here
        // when the fragment is destroyed.
        readerHelper.release();
    }
}
