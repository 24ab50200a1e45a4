/*
 * Drives the English sync-class screen: it reads an icon configuration from its arguments, shows
 * it as a four-column icon grid beside a three-column picture-book grid, and sends each tap to a
 * native screen or a web page. initViews binds the views and sets up the adapters and listeners.
 * initData creates the reader helper and starts the ad and book-course loads, and onResume asks
 * again for homework counts each time the page comes back. Both network answers arrive in
 * onResponse and are routed by API id, and homework counts fill a flipping notice strip. EventBus
 * events refresh the listening icon title until onDestroy unregisters the fragment.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseTestPaperActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.FillHomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeWorkEvaluationActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkCount;
import com.pelbelor.xxxx.aphone.event.HideEvent;
import com.pelbelor.xxxx.aphone.event.BusinessEvent;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.famousteacher.FamousTeacherTopicActivity;
import com.pelbelor.xxxx.aphone.english.activity.feedback.CollectionWrongQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionaryHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyToolsActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookListActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;
import com.pelbelor.xxxx.aphone.english.adapter.BookCourseAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.TopIconAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.AssignmentTopInfoEntity;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.CollectNewActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * @Description: 同步课堂
 */
public class SynchronizeFragment extends BaseSynchronizeFragment implements RequestCallback {

    /**
     * Holds one notice per kind of pending homework; it is rebuilt by updateHomeworkCount and
     * flips only when it has more than one child.
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    @BindView(R.id.book_course_recycleView)
    RecyclerView bcRecycleView;

    /**
     * Container of the notice strip; it is hidden whenever all counts are zero or no counts
     * arrived.
     */
    @BindView(R.id.rl_homework_count)
    RelativeLayout rlHomeworkCount;

    /**
     * 老师
     */
    @BindView(R.id.ic_book_course_teacher)
    LinearLayout bcTeacher;

    /**
     * 图标区域
     */
    @BindView(R.id.icon_recyclerView)
    RecyclerView iconRecyclerView;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    /**
     * Created in initViews; a tap on one of its items opens that book's menu screen.
     */
    private BookCourseAdapter bookCourseAdapter;
    private TopIconAdapter topIconAdapter;
    /**
     * Starts empty, so taps on book items before the book-course answer arrives do nothing; the
     * whole list is replaced by that answer.
     */
    private List<BookCoursesEntity> bookCourses = new ArrayList<>();
    /**
     * Icon entries copied from the fragment arguments; buildDots edits their titles in place and
     * then redraws the changed item.
     */
    private List<IconConfigEntity.DetailBeanX.DetailBean> iconDetails = new ArrayList<>();

    /**
     * Puts the config under the same key that initViews reads back, so the icon setup is kept in
     * the fragment's arguments.
     */
    public static SynchronizeFragment newInstance(IconConfigEntity.DetailBeanX config) {
        SynchronizeFragment fragment = new SynchronizeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ENGLISH_SYNC_CONFIG", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_synchronize;
    }

    @Override
    public void initViews() {
        // Cleared first because the list is only appended to, so a repeated call would otherwise
        // hold the config twice.
        iconDetails.clear();
        IconConfigEntity.DetailBeanX serializable = (IconConfigEntity.DetailBeanX) getArguments().getSerializable("ENGLISH_SYNC_CONFIG");
        // A missing config, or one with no detail entries, leaves the icon grid empty instead of
        // failing.
        if (serializable != null && serializable.detail != null && serializable.detail.size() > 0) {
            iconDetails.addAll(serializable.detail);
        }

        // Must come before any use of the @BindView fields below; the returned unbinder is kept in
        // an inherited field.
        unbinder = ButterKnife.bind(this, rootView);

        // Plain lookups fill inherited fields that the binder does not cover.
        adContainer = (RelativeLayout) rootView.findViewById(R.id.rl_ad);
        viewPager = (ScaleViewPager) rootView.findViewById(R.id.vp_ad);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.ll_points);

        touchOutsideView=(TouchOutsideLinearView)rootView.findViewById(R.id.linearWithViewPage);

        // Paired with the unregister in onDestroy; the onEventMainThread methods below are the
        // receivers.
        EventBus.getDefault().register(this);

        // Runs before topIconAdapter exists, which is why buildDots checks it for null; the edited
        // titles are already in iconDetails when the adapter is built just below.
        buildDots();
        // 图标
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        iconRecyclerView.setLayoutManager(manager);
        topIconAdapter = new TopIconAdapter(R.layout.top_icon_item, iconDetails);
        iconRecyclerView.setAdapter(topIconAdapter);

        // 绘本
        GridLayoutManager manager1 = new GridLayoutManager(context, 3);
        bcRecycleView.setLayoutManager(manager1);
        // Starts with no data; the grid is filled when the book-course answer arrives in
        // onResponse.
        bookCourseAdapter = new BookCourseAdapter(R.layout.book_course_item, null);
        bcRecycleView.setAdapter(bookCourseAdapter);

        // Only attaches the click listeners to both adapters, so it must follow their creation.
        renderAds();

        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down (scrollY growing, e.g. 120 to 180) fades the floating audio
                // window out, and scrolling up fades it in; an unchanged scrollY does neither.
                if (scrollY > oldScrollY) {
                    FloatingAudioWindow.getInstance().fadeOut();
                }
                if (scrollY < oldScrollY) {
                    FloatingAudioWindow.getInstance().fadeIn();
                }
            }
        });
    }

    private void renderAds() {

        // A non-empty content_url wins: the page opens in a web view with the English subject id
        // added. Otherwise page_id picks a native screen, and ids not listed do nothing.
        topIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position that is past the current size of the list.
                if (iconDetails.size() > position) {
                    if (!TextUtils.isEmpty(iconDetails.get(position).content_url)) {
                        //跳转自定义H5完成操作
                        CommonWebViewActivity.start(getContext(), UrlParamUtil.appendSubjectId(iconDetails.get(position).content_url,
                                SubjectEnum.ENGLISH.getSubjectId()),true);
                    } else {
                        //跳转原生界面完成操作
                        switch (iconDetails.get(position).page_id) {
                            case 3:
                                //课本朗读
                                if (OwnApplicationLike.isRenJiao()) {
                                    // readerHelper is created in initData, so this path depends on
                                    // initData having run before the first tap.
                                    readerHelper.openReader();
                                } else {
                                    ReadBookActivity.start(getContext());
                                }
                                break;
                            case 4:
                                //口语
                                SpokenMainActivity.start(getContext());
                                break;
                            case 5:
                                //作业讲解
                                loadTopInfo(SubjectEnum.ENGLISH.getSubjectId(), new RequestCallback() {
                                    @Override
                                    public void onResponse(Request request, Response response) {
                                        if (response.isSuccess()) {
                                            List<AssignmentTopInfoEntity> list = (List<AssignmentTopInfoEntity>) response.getData();
                                            if (list != null && list.size() > 0) {
                                                AssignmentTopInfoEntity topInfoEntity = list.get(0);
                                                // Uses the first entry only. A learning_res_id of
                                                // zero or less passes -1 (e.g. 0 gives -1), while 42
                                                // passes 42; an empty or null list also passes -1.
                                                if (topInfoEntity.learning_res_id <= 0) {
                                                    AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), -1);
                                                } else {
                                                    AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), topInfoEntity.learning_res_id);
                                                }
                                            } else {
                                                AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), -1);
                                            }
                                        } else {
                                            showToast(response.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Request request, String s) {
                                        showToast(s);
                                    }
                                });
                                break;
                            case 6:
                                //听力
                                ReadBookCampaignActivity.start(getContext());
                                break;
                            case 7:
                                UnitPartListActivity.start(getContext(), 10);
                                break;
                            case 8:
                                LWHomeActivity.start(getContext(),SubjectEnum.ENGLISH.getSubjectId());
                                break;
                            case 9:
                                //词典
                                DictionaryHomeActivity.start(getActivity(), 1);
                                break;
                            case 10:
                                //AI拍照
                                AiTakePictureActivity.start(getContext(), new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_BOOK.getAiFunId()));
                                break;
                            case 11:
                                //试卷
                                ChineseTestPaperActivity.start(getContext(), SubjectEnum.ENGLISH);
                                break;
                            case 12:
                                //学习工具
                                StudyToolsActivity.launch(getContext());
                                break;
                            case 13:
                                //错题集
                                CollectionWrongQuestionActivity.start(getContext(), SubjectEnum.ENGLISH.getSubjectId(), 1);
                                break;
                            case 14:
                                //我的收藏
                                CollectNewActivity.start(getContext(), SubjectEnum.ENGLISH.getSubjectId());
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        });

        // Records the tap with the book's id, name and category before opening that book's menu
        // screen.
        bookCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(bookCourses.size()>0)
                {
                    BookCoursesEntity bce=bookCourses.get(position);
                    SensorsEventTracker.trackPictureBook2FirstPage(bce.id+"",bce.book_name,bce.cat_name);
                    ZHLBookMenuEnglishActivity.start(getContext(),bookCourses.get(position).id);
                }
            }
        });
    }


    /**
     * Created in initData with the hosting activity and released in onDestroy; icon page 3 uses it
     * on the reader path.
     */
    private RJReaderHelper readerHelper;

    @Override
    public void initData() {
        // Casts the host to BaseActivity, so this fragment must be shown inside one.
        readerHelper = new RJReaderHelper((BaseActivity) getActivity());
        loadAds(25);
        // The book-course request; its answer and its failure are both handled under id 614.
        execute(RequestFactory.create(614), this);
    }

    /**
     * Each header or entry view opens one fixed screen, some with a fixed integer argument; the
     * binding class forwards taps here through debouncing listeners.
     */
    @OnClick({R.id.iv_famous_teacher_more, R.id.iv_book_course_more, R.id.iv_ipa, R.id.tv_morning_read,
            R.id.tv_class_preview, R.id.tv_consolidation, R.id.tv_read_train, R.id.tv_grammar_train, R.id.tv_listen_train})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_famous_teacher_more:
                //更多名师
                FamousTeacherTopicActivity.start(getContext());
                break;
            case R.id.iv_book_course_more:
                //绘本课程
                ZHLBookListActivity.start(getContext(), 2);
                break;
            case R.id.iv_ipa:
                //ipa
                WebViewActivity.startWithUrl(getContext(), UrlParamUtil.appendSubjectId(WebUrls.IPA_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;
            case R.id.tv_morning_read:
                //晨读
                UnitPartListActivity.start(getContext(), 1);
                break;
            case R.id.tv_class_preview:
                //课前预习
                UnitPartListActivity.start(getContext(), 2);
                break;
            case R.id.tv_consolidation:
                //巩固拓展
                UnitPartListActivity.start(getContext(), 3);
                break;
            case R.id.tv_read_train:
                //阅读训练
                PracticeListActivity.startByCourseType(getContext(), 4);
                break;
            case R.id.tv_grammar_train:
                //语法训练
                UnitPartListActivity.start(getContext(), 5);
                break;
            case R.id.tv_listen_train:
                //听力训练
                PracticeListActivity.startByCourseType(getContext(), 6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the helper built in initData. Unregistering here matches the register in
        // initViews, so events keep arriving until the fragment itself is destroyed.
        readerHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending callback and message from the inherited handler, so nothing queued
        // runs against the views that were just destroyed.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLazyLoad() {
        // Adds nothing to the inherited lazy-load step.
        super.onLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 456: the English homework's counts, asked again each time the page is back, as the maths page does.
        execute(RequestFactory.create(456, new Object[]{SubjectEnum.ENGLISH.getSubjectId()}), this);
    }

    /**
     * 作业提醒条目
     *
     * @param str
     * @param count
     * @return
     */
    private View createNotifyView(String str, int count) {
        // Inflated without a parent, so the view flipper becomes its parent when the view is
        // added. The count is shown as text, e.g. 3 becomes "3".
        View view = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.english_notify_item, null);
        TextView tvSpannableText = (TextView) view.findViewById(R.id.tv_english_notify_info);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        tvNumber.setText("" + count);
        tvSpannableText.setText(str);
        return view;
    }

    private void updateHomeworkCount(HomeworkCount homeworkCount) {
        // With null counts, or all three at zero, the strip is hidden and nothing else changes.
        // Any one positive count shows the strip.
        if (homeworkCount == null || (homeworkCount.overtime_count == 0 && homeworkCount.unfinished_count == 0 && homeworkCount.unread_comment_count == 0)) {
            rlHomeworkCount.setVisibility(View.GONE);
            return;
        }
        rlHomeworkCount.setVisibility(View.VISIBLE);
        // Stopping and clearing first matters because this runs after every resume; without it,
        // notices from earlier answers would pile up in the flipper.
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();

        // Notices are added in a fixed order: overtime, unfinished, then unread comments, and each
        // one appears only when its count is positive.
        if (homeworkCount.overtime_count > 0) {
            View view = createNotifyView(" 份待补做作业", homeworkCount.overtime_count);
            view.setOnClickListener(new View.OnClickListener() {
                // Switches the parent's tab bar to its last tab; the cast requires this fragment
                // to sit inside an EnglishFragment.
                @Override
                public void onClick(View v) {
                    //跳转作业
                    ((EnglishFragment) getParentFragment()).tabLayout.setCurrentTab(((EnglishFragment) getParentFragment()).tabLayout.getTabCount() - 1);
                }
            });
            viewFlipper.addView(view);
        }
        if (homeworkCount.unfinished_count > 0) {
            View view = createNotifyView(" 份待完成作业", homeworkCount.unfinished_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FillHomeworkActivity.startWithStatus(getContext(), SubjectEnum.ENGLISH.getSubjectId(), 1);
                }
            });
            viewFlipper.addView(view);
        }

        if (homeworkCount.unread_comment_count > 0) {
            View view = createNotifyView(" 份未读老师评价作业", homeworkCount.unread_comment_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //评价
                    HomeWorkEvaluationActivity.start(getContext(), SubjectEnum.ENGLISH.getSubjectId());
                }
            });
            viewFlipper.addView(view);
        }

        // A single notice stays still. For example, counts 2, 0, 1 give two children and flipping
        // starts, while counts 0, 3, 0 give one child and it does not.
        if (viewFlipper.getChildCount() > 1) {
            viewFlipper.startFlipping();
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            // Successful answers are routed by API id: 456 carries the homework counts and 614 the
            // book-course list.
            switch (request.getApiId()) {
                case 456:
                    {
                        HomeworkCount homeworkCount = (HomeworkCount) response.getData();
                        updateHomeworkCount(homeworkCount);
                        break;
                    }
                case 614:
                    // The field is replaced even by an empty answer, but the adapter only gets a
                    // non-empty list, so the grid keeps what it showed before.
                    bookCourses = (List<BookCoursesEntity>) response.getData();
                    if (bookCourses != null && bookCourses.size() > 0) {
                        bookCourseAdapter.setNewData(bookCourses);
                    }

                    break;
                default:
                    break;
            }
        } else {
            // Any unsuccessful answer, whatever its id, shows the server message and closes the
            // loading dialog.
            showToast(response.getMsg());
            hideLoadingDialog();
        }
    }


    @Override
    public void onFailure(Request request, String msg) {
        // Transport failures of the two requests made here are kept quiet: the book-course one
        // only logs and the homework-count one is ignored. Any other id shows the message as a
        // toast.
        switch (request.getApiId()) {
            case 614:
                Logger.trace((Object) "绘本请求失败");
                break;
            case 456:
                break;
            default:
                showToast(msg);
                hideLoadingDialog();
                break;
        }
    }


    /**
     * EventBus calls methods with this name on the main thread; only a BUSINESS_CHANGE event
     * refreshes the listening title.
     */
    public void onEventMainThread(BusinessEvent event) {
        switch (event.type) {
            case BUSINESS_CHANGE:
                buildDots();
                break;
            default:
                break;
        }
    }

    /**
     * Any HideEvent also refreshes the listening title.
     */
    public void onEventMainThread(HideEvent event) {
        buildDots();
    }

    /**
     * 用所选英语教材的练习名更新听力图标的标题
     */
    private void buildDots() {

        // Keeps this initial value when there is no user, no books or no English book, and the
        // icon title is still overwritten with it.
        String head_title = "";
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user != null) {
            List<NewUserBookInfoEntity> books = user.books;
            if (books != null && !books.isEmpty()) {
                // No break: when several books are English, the last one in the list sets the
                // title.
                for (NewUserBookInfoEntity book : books) {
                    if (book.subject_id == SubjectEnum.ENGLISH.getSubjectId()) {
                        // Adds the suffix only when the exercise name lacks it, so a name that
                        // already contains it is used unchanged.
                        head_title = book.exercise_name.contains("听力") ? book.exercise_name : book.exercise_name + "听力";
                    }
                }
            }
        }

        if (iconDetails.size() > 0) {
            for (int i = 0; i < iconDetails.size(); i++) {
                // Every icon with page_id 6 gets the title, and only the changed item is redrawn.
                if (iconDetails.get(i).page_id == 6) {
                    iconDetails.get(i).title = head_title;
                    if (topIconAdapter != null) {
                        topIconAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
