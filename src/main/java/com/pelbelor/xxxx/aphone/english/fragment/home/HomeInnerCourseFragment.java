/*
 * Builds the English course home tab: a six-slice pie menu, fixed shortcut icons, a rotating
 * notice bar, an animated robot icon, a server-configured extra button and a textbook icon.
 * onCreateView injects the views, then initViews and initData wire the listeners and send the
 * home-button (401) and notice (200) requests, whose results arrive in onRequestSuccess. One
 * Handler is shared by the robot animation timer and the notice rotation, so clearing it stops
 * both. The textbook icon URLs are cached in preferences after a 222 request and read back on each
 * resume.
 */
package com.pelbelor.xxxx.aphone.english.fragment.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionaryHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.PaperTestActicity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyToolsActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordPreviewActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.HomePageButtonConfigEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.ui.sectorbutton.PieLayout;
import com.pelbelor.xxxx.aphone.ui.sectorbutton.SectorButton;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.FillButtonController;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.MessageJumper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class HomeInnerCourseFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

    @ViewInject(R.id.tv_recite_words)
    private TextView reciteWordsView;
    @ViewInject(R.id.tv_course_exam)
    private TextView examView;
    @ViewInject(R.id.tv_course_wrong)
    private TextView wrongView;
    @ViewInject(R.id.tv_dictionary)
    private TextView dictionaryView;
    @ViewInject(R.id.tv_study_tool)
    private TextView studyToolView;
    @ViewInject(R.id.tv_notice)
    private TextView noticeView;
    @ViewInject(R.id.ll_notice)
    private LinearLayout noticeLayout;
    @ViewInject(R.id.iv_read_book)
    private ImageView readBookView;
    @ViewInject(R.id.iv_word_dictate)
    private ImageView wordDictateView;
    @ViewInject(R.id.iv_lesson)
    private SimpleDraweeView lessonView;
    @ViewInject(R.id.iv_robot_bag)
    private ImageView robotBagView;
    @ViewInject(R.id.iv_speaking)
    private ImageView speakingView;
    @ViewInject(R.id.Iv_home_page_button)
    private SimpleDraweeView homePageButtonView;
    @ViewInject(R.id.sp_placeholder)
    private Space placeholderSpace;

    AnimationDrawable robotBagAnimation;
    @ViewInject(R.id.pie_button_view)
    PieLayout pieLayout;
    /**
     * Reloaded from the user info on each restartRobotAnimation; the 222 response picks the
     * textbook entry whose exercise_type equals it.
     */
    private int exerciseType;//教材类别

    /**
     * Slice colours, indexed in the same order as the six buttons added in initPieButtons.
     */
    private int[] pieColors = new int[]{
            R.color.pie_button_programe_practice,
            R.color.pie_button_read_practice,
            R.color.pie_button_pre,
            R.color.pie_button_read,
            R.color.pie_button_reFund,
            R.color.pie_button_listen,
    };

    private RJReaderHelper readerHelper;
    /**
     * Grows without bound while notices rotate; readers take it modulo adList.size() to find the
     * ad on screen.
     */
    private int adIndex;
    private JumpOpEntity currentJumpOp;
    /**
     * Starts empty and a null 200 payload is replaced with an empty list, so the size() checks
     * below always have a list.
     */
    private List<CourseAdEntity> adList = new ArrayList<>();

    /**
     * The arguments Bundle is empty; the fragment takes no parameters.
     */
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
        // Fills the @ViewInject fields from this view; it must run before initViews and initData,
        // which use those fields.
        ViewUtils.inject(this, view);
        initViews();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // restartRobotAnimation clears every pending handler message before refreshNotice may
        // start the notice rotation again, so only one rotation chain runs; it also reloads
        // exerciseType before loadLessonIcon may request 222 data matched against it.
        restartRobotAnimation();
        refreshNotice();
        loadLessonIcon();//刷新教材图标（考虑返回）
        super.onResume();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    /**
     * Shows the cached textbook icon, or, when no icon URL is cached, sends request 222 so
     * onRequestSuccess can find and cache one. The touch listener keeps both URLs as read in this
     * call, so icons cached later reach it only after the next call replaces the listener;
     * returning false lets the click still reach onClick.
     */
    public void loadLessonIcon() {
        final String pressedUrl = PreferenceKeys.get(getActivity(), "home_inner_course_lesson_icon_url_pressed");
        final String iconUrl = PreferenceKeys.get(getActivity(), "home_inner_course_lesson_icon_url");
        if (!TextUtils.isEmpty(iconUrl)) {
            lessonView.setImageURI(ImageUrlHelper.toUri(iconUrl));
        } else {
            execute(RequestFactory.create(222), this);
        }
        lessonView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener runs before the view handles the event, so the icon follows this
                // event's action: pressed while the finger is down, normal once it lifts.
                int action = event.getActionMasked();
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && !TextUtils.isEmpty(pressedUrl)) {
                    lessonView.setImageURI(ImageUrlHelper.toUri(pressedUrl));
                } else {
                    lessonView.setImageURI(ImageUrlHelper.toUri(iconUrl));
                }
                return false;
            }
        });
    }

    /**
     * Adds six slices in a fixed order, each with its frame drawable and the matching pieColors
     * entry. The click switch sends indexes 0, 2, 3 and 4 to unit lists of types 5, 2, 1 and 3,
     * and indexes 1 and 5 to practice lists of course types 4 and 6; any other index does nothing.
     */
    private void initPieButtons() {
        pieLayout.addButton(pieLayout.createButton(R.drawable.frame_progame_practice, pieColors[0]));
        pieLayout.addButton(pieLayout.createButton(R.drawable.frame_read_practice, pieColors[1]));
        pieLayout.addButton(pieLayout.createButton(R.drawable.frame_pre, pieColors[2]));
        pieLayout.addButton(pieLayout.createButton(R.drawable.frame_moring_read, pieColors[3]));
        pieLayout.addButton(pieLayout.createButton(R.drawable.frame_refund, pieColors[4]));
        pieLayout.addButton(pieLayout.createButton(R.drawable.frame_listen_practice, pieColors[5]));
        pieLayout.setOnItemClickListener(new PieLayout.PieItemClickListener() {
            @Override
            public void onItemClick(SectorButton button) {
                switch (button.getIndex()) {
                    case 0:
                        UnitPartListActivity.start(getContext(), 5);
                        break;
                    case 1:
                        PracticeListActivity.startByCourseType(getContext(), 4);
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
                        PracticeListActivity.startByCourseType(getContext(), 6);
                        break;
                }
            }
        });
    }

    @Override
    public void initViews() {
        readBookView.setOnClickListener(this);
        speakingView.setOnClickListener(this);
        wordDictateView.setOnClickListener(this);
        lessonView.setOnClickListener(this);
        // The robot image's drawable must be an AnimationDrawable or this cast throws; it is kept
        // so later restarts can stop and start it.
        robotBagAnimation = (AnimationDrawable) robotBagView.getDrawable();
        restartRobotAnimation();
        robotBagView.setOnClickListener(this);
        reciteWordsView.setOnClickListener(this);
        examView.setOnClickListener(this);
        wrongView.setOnClickListener(this);
        dictionaryView.setOnClickListener(this);
        studyToolView.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        // Sent once per view creation, not again on resume.
        requestHomeButtonConfig();
    }

    /**
     * 首页首次启动请求各按钮配置信息.
     */
    private void requestHomeButtonConfig() {
        UserEntity user = OwnApplicationLike.getUserInfo();
        // Request 401 carries the book type, class id, grade id of the English book and exercise
        // type; the user info, its class_info and the English book must all be non-null here.
        execute(RequestFactory.create(401, user.book_type, user.class_info.class_id,
                OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id, user.exercise_type), this);
    }

    /**
     * Plays the robot animation from the start for 2.4 seconds, then stops it and shows its first
     * frame. Passing null to removeCallbacksAndMessages drops every pending runnable and message
     * on the shared handler, the notice rotation included, so an earlier 2.4 s reset cannot cut a
     * new run short.
     */
    private void restartRobotAnimation() {
        exerciseType = OwnApplicationLike.getUserInfo().exercise_type;
        robotBagAnimation.stop();
        handler.removeCallbacksAndMessages(null);
        robotBagAnimation.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (robotBagAnimation.isRunning()) {
                    robotBagAnimation.stop();
                }
                robotBagAnimation.selectDrawable(0);
            }
        }, 2400);
    }

    @Override
    public void initData() {
        initPieButtons();
        // The cast requires the host activity to be a BaseActivity.
        readerHelper = new RJReaderHelper((BaseActivity) getActivity());
        noticeView.requestFocus();
        // The notice list arrives in onRequestSuccess case 200, which calls refreshNotice; until
        // then adList is empty and the placeholder shows.
        execute(RequestFactory.create(200, 13), this);
    }

    /**
     * Shows the notice bar only when adList has entries, otherwise a placeholder Space keeps the
     * layout. Each call restarts from the first ad; with two or more ads it sends message 1 to
     * start the handler rotation, while a single ad gets no messages and a repeat limit of -1.
     */
    private void refreshNotice() {
        if (adList.size() == 0) {
            noticeLayout.setVisibility(View.GONE);
            placeholderSpace.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            placeholderSpace.setVisibility(View.GONE);
            if (adList.size() == 1) {
                adIndex = 0;
                noticeView.setText(adList.get(adIndex).content);
                noticeView.setMarqueeRepeatLimit(-1);
            } else {
                adIndex = 0;
                noticeView.setText(adList.get(adIndex).content);
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_notice://课程公告跳转
                // adIndex keeps counting past the list end, so the modulo picks the ad on screen:
                // with 3 ads and adIndex 4, ad 1 is used. The bar is only made visible when adList
                // has entries.
                String jump_op = adList.get(adIndex % adList.size()).jump_op;
                JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(jump_op, JumpOpEntity.class);
                MessageJumper.jumpByOp(getContext(), jumpOpEntity, false);
                break;
            case R.id.iv_read_book: //朗读宝
                if (OwnApplicationLike.isRenJiao()) {
                    readerHelper.openReader();
                } else {
                    ReadBookActivity.start(getContext());
                }
                break;
            case R.id.iv_speaking:  //口语训练营
                SpokenMainActivity.start(getContext());
                break;
            case R.id.iv_lesson:
                ReadBookCampaignActivity.start(getContext());
                break;
            case R.id.iv_word_dictate: //单词听写大赛
                WordPreviewActivity.start(getActivity());
                break;
            case R.id.iv_robot_bag://重新开始动画
                restartRobotAnimation();
                break;
            case R.id.tv_recite_words: //我的单词本
                UnitPartListActivity.start(getContext(), 10);
                break;
            case R.id.tv_course_exam:  //模考真题
                PaperTestActicity.start(getContext());
                break;
            case R.id.tv_dictionary:   //词典
                DictionaryHomeActivity.start(getActivity(), 1);
                break;
            case R.id.tv_study_tool:    //学习工具箱
                StudyToolsActivity.launch(getContext());
                break;
            default:
                break;
        }
        // Runs for every click, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        readerHelper.release();
        // Clearing the handler stops the pending animation reset and notice rotation from touching
        // the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Unsuccessful responses leave every view unchanged.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 200: //获取课程广告信息，主要用于公告牌展示
                    adList = (List<CourseAdEntity>) response.getData();
                    if (adList != null) {
                        refreshNotice();
                    } else {
                        adList = new ArrayList<>();
                    }
                    break;
                case 222:  //拉取教材数据，主要用于教材的展示
                    List<BookGradeVolumeEntity> gradeList = (ArrayList<BookGradeVolumeEntity>) response.getData();
                    if (null != gradeList && gradeList.size() > 0) {
                        // break only leaves the inner loop, so every grade is scanned and a later
                        // match overwrites an earlier one: if grades 0 and 2 both hold the user's
                        // exercise type, grade 2's icons end up shown and cached.
                        for (int i = 0; i < gradeList.size(); i++) {
                            for (int j = 0; j < gradeList.get(i).exercise_list.size(); j++) {
                                if (exerciseType == gradeList.get(i).exercise_list.get(j).exercise_type) {
                                    lessonView.setImageURI(ImageUrlHelper.toUri(gradeList.get(i).exercise_list.get(j).icon_url));
                                    // Caching both URLs lets the next loadLessonIcon skip this
                                    // request.
                                    PreferenceKeys.put(getActivity(), "home_inner_course_lesson_icon_url", gradeList.get(i).exercise_list.get(j).icon_url);
                                    PreferenceKeys.put(getActivity(), "home_inner_course_lesson_icon_url_pressed", gradeList.get(i).exercise_list.get(j).select_icon_url);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 401:
                    //首页按钮配置
                    final HomePageButtonConfigEntity buttonConfig = (HomePageButtonConfigEntity) response.getData();
                    // An empty icon_url hides the button; otherwise the icon is shown and a
                    // FillButtonController built on the view gets the click listener.
                    if (buttonConfig.icon_url.length() > 0) {
                        homePageButtonView.setVisibility(View.VISIBLE);
                        homePageButtonView.setImageURI(ImageUrlHelper.toUri(buttonConfig.icon_url));
                        homePageButtonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        FillButtonController fillButtonController = new FillButtonController(homePageButtonView);
                        fillButtonController.setEnabled(true);
                        fillButtonController.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // With an empty jump_op the click only reaches the tracking call.
                                if (!TextUtils.isEmpty(buttonConfig.jump_op)) {
                                    JumpOpEntity opEntity = JsonHp.getGson().fromJson(buttonConfig.jump_op, JumpOpEntity.class);
                                    MessageJumper.jumpByOp(getActivity(), opEntity, false);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        homePageButtonView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Failed requests are dropped without retry; a failed 222 is sent again only by the next
     * loadLessonIcon on resume, since nothing was cached.
     */
    @Override
    public void onRequestFailed(Request request, String message) {

    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the fragment and
     * runs its messages there; message 1 polls the marquee and message 2 advances the notice.
     */
    final Handler handler = new Handler() {
        //leak
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //等于1是为了用反射判断滚动条是否滚动完成
                case 1:
                    try {
                        // Reads the marquee object of noticeView's superclass by reflection; if a
                        // lookup or cast fails, the catch below prints the error and sends
                        // nothing, which ends the rotation.
                        Field marqueeFiled = noticeView.getClass().getSuperclass().getDeclaredField("mMarquee");
                        marqueeFiled.setAccessible(true);
                        Object marqueeObj = marqueeFiled.get(noticeView);

                        if (marqueeObj == null) {
                            // With no marquee object there is nothing to poll, so wait 5 seconds
                            // and advance through message 2.
                            sendEmptyMessageDelayed(2, 5000);
                            return;
                        }

                        Field statusField = marqueeObj.getClass().getDeclaredField("mStatus");
                        statusField.setAccessible(true);
                        byte statusValue = (byte) statusField.get(marqueeObj);
                        //status=0是终止
                        if (statusValue != 0) {
                            // Still scrolling, so check again in one second.
                            sendEmptyMessageDelayed(1, 1000);
                        } else {
                            // Finished: advance with wrap-around, e.g. with 3 ads adIndex 2
                            // becomes 3 and 3 % 3 shows ad 0, then wait 5 seconds before polling
                            // the new text.
                            adIndex++;
                            noticeView.setText(adList.get(adIndex % adList.size()).content);
                            sendEmptyMessageDelayed(1, 5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    //等于2的作用是当滚动条正常滚动完一次不再滚动时，用adIndex重新记录位置
                    adIndex++;
                    noticeView.setText(adList.get(adIndex % adList.size()).content);
                    // Polling starts at once on the new text.
                    sendEmptyMessage(1);
                    break;
                default:
                    break;
            }
        }
    };
}
