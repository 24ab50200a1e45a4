/*
 * Lets the user pick a textbook for one subject by narrowing grade, then upper or lower volume,
 * then edition, and for English also a matching exercise book, before saving the choice. On start
 * it sends request type 222 for the subject. It turns the returned book list into per-grade volume
 * availability and an edition list, then pre-selects the user's stored book from
 * OwnApplicationLike.getUserInfo(). Each click handler writes its pick into the shared
 * bookSetEntity, clears the picks that depend on it and recomputes which later options are usable,
 * so the steps must be taken in order. The confirm button sends request type 190; on success the
 * stored user book for the subject is updated, and a later SkipEvent posts subject-specific events
 * and closes the screen.
 */
package com.pelbelor.xxxx.aphone.personal.activity.bookset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.chinese.subject.BookChangedEvent;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectHolder;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.HideEvent;
import com.pelbelor.xxxx.aphone.event.PageIndexEvent;
import com.pelbelor.xxxx.aphone.event.ShowEvent;
import com.pelbelor.xxxx.aphone.event.SkipEvent;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.adapter.EditionAdapter;
import com.pelbelor.xxxx.aphone.personal.adapter.GradeAdapter;
import com.pelbelor.xxxx.aphone.personal.adapter.TeachAdapter;
import com.pelbelor.xxxx.aphone.personal.dialog.PointReadSelectDialog;
import com.pelbelor.xxxx.aphone.personal.entity.BookSetEntity;
import com.pelbelor.xxxx.aphone.personal.entity.EditionEntity;
import com.pelbelor.xxxx.aphone.personal.entity.GradeEntity;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookChoiceBean;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.settings.SettingItem;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Description: 课本设置页面
 */
public class BookSetActivity extends StatisticsBaseActivity implements RequestCallback {

    @BindView(R.id.grade_recyclerView)
    RecyclerView gradeRecyclerView;
    @BindView(R.id.volume_recyclerView)
    RecyclerView volumeRecyclerView;
    @BindView(R.id.edition_title)
    TextView editionTitle;
    @BindView(R.id.edition_recyclerView)
    RecyclerView editionRecyclerView;
    @BindView(R.id.assistant_layout)
    LinearLayout assistantLayout;
    @BindView(R.id.assistant_recyclerView)
    RecyclerView assistantRecyclerView;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.assistant_title)
    TextView assistantTitle;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.sdv_request_loading)
    SimpleDraweeView sdvRequestLoading;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.tv_rj_book)
    TextView tvRjBook;
    @BindView(R.id.rj_read_layout)
    LinearLayout rjReadLayout;
    @BindView(R.id.tv_grade_title)
    TextView tvGradeTitle;

    /**
     * Intent extra key for the subject id; the isLogin extra uses a literal key instead.
     */
    private static final String SUBJECT_ID_KEY_NAME = "SUBJECT_ID_KEY";

    /**
     * Intent extra key telling the screen whether, after a login-flow exit, it should start
     * FrameHomeActivity before finishing.
     */
    private static final String ONE_SUBJECT_KEY_NAME = "ONE_SUBJECT";

    /**
     * 学科id
     */
    private int subjectId = -1;

    /**
     * 年级adapter
     */
    private GradeAdapter gradeAdapter;

    /**
     * 册次adapter
     */
    private EditionAdapter volumeAdapter;

    /**
     * 版本adapter
     */
    private EditionAdapter editionAdapter;

    /**
     * 教辅adapter
     */
    private TeachAdapter teachAdapter;

    /**
     * 册次集合
     */
    private List<EditionEntity> volumeList = new ArrayList<>();

    /**
     * 版本集合
     */
    private List<EditionEntity> editionList = new ArrayList<>();

    /**
     * 教辅集合
     */
    private List<EditionEntity> teachList = new ArrayList<>();

    /**
     * 所有课本选择数据
      */
    private BookSetEntity bookSetEntity = new BookSetEntity();

    /**
     * Logged-in user snapshot read in initComponentValue; its books list seeds the restored
     * selection and is edited in place after a successful save, before being passed back to
     * OwnApplicationLike.loginUser.
     */
    private UserEntity userEntity;

    /**
     * When true, SkipEvent handling stores a preference flag and posts a SettingItem instead of a
     * PageIndexEvent.
     */
    private boolean isLogin = false;

    private boolean oneSubject = false;

    /**
     * Cached result of refreshSubmitState; updateSubmitButton applies it to the confirm button.
     */
    private boolean canSubmit = false;
    /**
     * 跳转页面
     */
    public static void start(Context context, int subjectId, boolean isLogin) {
        // Omits the ONE_SUBJECT extra, so oneSubject stays false and a login-flow exit only
        // finishes this screen.
        Intent intent = new Intent(context, BookSetActivity.class);
        intent.putExtra(SUBJECT_ID_KEY_NAME, subjectId);
        intent.putExtra("isLogin", isLogin);
        context.startActivity(intent);
    }

    public static void start(Context context, int subjectId, boolean isLogin,boolean isOneSubject) {
        Intent intent = new Intent(context, BookSetActivity.class);
        intent.putExtra(SUBJECT_ID_KEY_NAME, subjectId);
        intent.putExtra("isLogin", isLogin);
        intent.putExtra(ONE_SUBJECT_KEY_NAME, isOneSubject);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_set);
        // Views must be bound before initComponentEvent touches tvTitle, the layouts and
        // mRlLoadingView. Registering pairs with the unregister in onDestroy, so the
        // onEventMainThread handlers receive SkipEvent and ShowEvent.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The 222 handler reads gradeAdapter and the grade list that initComponentValue creates,
        // so its response must not be delivered before the next call finishes.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // A missing subject extra leaves subjectId at -1, which matches no subject: the title gets
        // no subject prefix and the English-only sections stay hidden.
        if (getIntent() != null) {
            subjectId = getIntent().getIntExtra(SUBJECT_ID_KEY_NAME, -1);
            oneSubject = getIntent().getBooleanExtra(ONE_SUBJECT_KEY_NAME,false);
        }

        showTitle();
        updateLayoutVisibility();

        // Retry reissues the same grade request; onRequestFailed puts the loading view into its
        // error state for request type 222.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.create(222, subjectId), BookSetActivity.this);
            }
        });

        // Initial grade and book load for the subject; the result is handled in onRequestFinished
        // case 222.
        execute(RequestFactory.create(222, subjectId), BookSetActivity.this);
        mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
        onEnterForeground();
    }

    /**
     * Requests type 469 only for English, and only when OwnApplicationLike.isRenJiao() and basic
     * membership both hold, which is the same condition that shows rjReadLayout. The response
     * fills tvRjBook, and a ShowEvent calls this again to refresh that label.
     */
    private void onEnterForeground() {
        if (OwnApplicationLike.isRenJiao()
                && SubjectEnum.ENGLISH.getSubjectId() == subjectId
                && PurviewUtil.hasBasicMember()) {
            execute(RequestFactory.create(469, SubjectEnum.ENGLISH.getSubjectId()), this);
        }
    }

    /**
     * Any subject other than the three listed gets an empty prefix, leaving just the suffix as the
     * title.
     */
    private void showTitle() {
        String subject = "";
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            subject = "英语";
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            subject = "语文";
        } else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            subject = "数学";
        }
        tvTitle.setText(subject + "课本信息");
    }

    /**
     * The assistant section is shown only for English; rjReadLayout also needs isRenJiao() and
     * basic membership. Later exercise clicks and restoreSavedSelection may override rjReadLayout
     * based on the chosen exercise's if_rj.
     */
    private void updateLayoutVisibility() {
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            assistantLayout.setVisibility(View.VISIBLE);
            if (OwnApplicationLike.isRenJiao()
                    && PurviewUtil.hasBasicMember()) {
                rjReadLayout.setVisibility(View.VISIBLE);
            } else {
                rjReadLayout.setVisibility(View.GONE);
            }
        } else {
            assistantLayout.setVisibility(View.GONE);
            rjReadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initComponentValue() {

        userEntity = OwnApplicationLike.getUserInfo();

        // Six grade columns match the six grades built below, so they fit in one row; volume and
        // edition use two-column grids.
        gradeRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        volumeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        editionRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        assistantRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Grade entries are always ids 1 to 6 regardless of the server data. computeVolumeStatus
        // later indexes this list 0 to 5 to mark which grades have books, so it must hold at least
        // six entries.
        bookSetEntity.grade_info_list = new ArrayList<GradeEntity>();

        for (int i = 0; i < 6; i++) {
            GradeEntity gradeEntity = new GradeEntity();
            gradeEntity.grade_id = i + 1;
            gradeEntity.name = AppConstants.getChineseNumeral(gradeEntity.grade_id);
            bookSetEntity.grade_info_list.add(gradeEntity);
        }

        gradeAdapter = new GradeAdapter(R.layout.book_set_circle_item, bookSetEntity.grade_info_list);
        gradeRecyclerView.setAdapter(gradeAdapter);

        // Volume ids 1 and 2 are compared with the volume field of server grade entries and of the
        // user's stored book. updateVolumeOptions treats index 0 as the upper and index 1 as the
        // lower volume.
        for (int i = 0; i < 2; i++) {
            EditionEntity editionEntity = new EditionEntity();
            if (i == 0) {
                editionEntity.name = "上册";
                editionEntity.id = 1;
            } else if (i == 1) {
                editionEntity.name = "下册";
                editionEntity.id = 2;
            }
            volumeList.add(editionEntity);
        }

        volumeAdapter = new EditionAdapter(R.layout.book_set_round_item, volumeList);
        volumeRecyclerView.setAdapter(volumeAdapter);

        // editionList and teachList start empty and are refilled in place by buildEditionList and
        // loadExercises, so these adapters keep seeing the same list objects.
        editionAdapter = new EditionAdapter(R.layout.book_set_round_item, editionList);
        editionRecyclerView.setAdapter(editionAdapter);

        teachAdapter = new TeachAdapter(R.layout.book_set_teach_item, teachList);
        assistantRecyclerView.setAdapter(teachAdapter);

        // Keeps the confirm button disabled until a full selection exists.
        refreshSubmitState();
        setListeners();
        tvGradeTitle.requestFocus();
    }

    public void setListeners() {
        gradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //volume_status册次状态
                if (bookSetEntity.grade_info_list.size() > position && bookSetEntity.grade_info_list.get(position).volume_status > 0) {
                    // Single selection: every grade is deselected before the tapped one is marked.
                    for (GradeEntity gradeEntity : bookSetEntity.grade_info_list) {
                        if (gradeEntity.isSelect) {
                            gradeEntity.isSelect = false;
                        }
                    }
                    bookSetEntity.grade_info_list.get(position).isSelect = true;
                    bookSetEntity.current_selected_grade = bookSetEntity.grade_info_list.get(position).grade_id;
                    gradeAdapter.notifyDataSetChanged();
                    // Clears the chosen volume and enables only the volumes available for this
                    // grade. The edition and exercise picks are then dropped because they depended
                    // on the old grade.
                    updateVolumeOptions();

                    //重置版本/教辅
                    resetEditionSelection();
                    resetExerciseSelection();

                    refreshSubmitState();
                }
            }
        });

        volumeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //canUse册次可用
                if (volumeList.size() > position && volumeList.get(position).canUse) {
                    if (bookSetEntity.current_selected_grade > 0) {
                        for (EditionEntity editionEntity : volumeList) {
                            if (editionEntity.isSelect) {
                                editionEntity.isSelect = false;
                            }
                        }
                        volumeList.get(position).isSelect = true;
                        bookSetEntity.current_selected_volume = volumeList.get(position).id;
                        volumeAdapter.notifyDataSetChanged();
                        // resetEditionSelection must run first to clear the stored edition.
                        // updateEditionOptions then enables only books whose grade_list contains
                        // the chosen grade and volume; for example, grade 3 with volume 2 enables
                        // each book having a grade_list entry with grade_id 3 and volume 2.
                        resetEditionSelection();
                        updateEditionOptions();
                    } else {
                        toast("请先选择年级");
                    }

                    // The exercise pick is cleared even when no grade was chosen and only the
                    // toast was shown.
                    resetExerciseSelection();
                    refreshSubmitState();
                }
            }
        });

        editionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (editionList.size() > position && editionList.get(position).canUse) {
                    // An edition needs a chosen volume. Its id becomes the book type, and its
                    // edition_id is the one buildEditionList stored, which for English is taken
                    // from the book's first exercise.
                    if (bookSetEntity.current_selected_volume > 0) {
                        for (EditionEntity editionEntity : editionList) {
                            if (editionEntity.isSelect) {
                                editionEntity.isSelect = false;
                            }
                        }
                        editionList.get(position).isSelect = true;
                        bookSetEntity.current_selected_book_type = editionList.get(position).id;
                        bookSetEntity.current_selected_edition_name = editionList.get(position).name;
                        bookSetEntity.current_selected_edition_id = editionList.get(position).edition_id;
                        editionAdapter.notifyDataSetChanged();
                        // Only English has exercise books: the old exercise pick is cleared, then
                        // the list is rebuilt from the book with this book_type whose exercises
                        // include the edition id.
                        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                            resetExerciseSelection();
                            loadExercises(bookSetEntity.current_selected_book_type
                                    , bookSetEntity.current_selected_edition_id);
                        }
                        refreshSubmitState();
                    } else {
                        toast("请先选择上下册");
                    }
                }
            }
        });

        teachAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Exercise taps are accepted whenever the position exists and a grade is chosen;
                // the toast mentions the edition because the list is only filled after an edition
                // pick.
                if (teachList.size() > position && bookSetEntity.current_selected_grade > 0) {
                    for (EditionEntity editionEntity : teachList) {
                        if (editionEntity.isSelect) {
                            editionEntity.isSelect = false;
                        }
                    }
                    teachList.get(position).isSelect = true;
                    bookSetEntity.current_exercise_type = teachList.get(position).id;
                    bookSetEntity.current_exercise_type_name = teachList.get(position).name;
                    // The exercise's edition_id replaces the one stored by the edition click, so
                    // the saved edition id comes from the exercise once one is chosen.
                    bookSetEntity.current_selected_edition_id = teachList.get(position).edition_id;
                    // if_rj is recorded only under isRenJiao() with basic membership; otherwise
                    // current_exercise_if_rj keeps its prior value and rjReadLayout is left as it
                    // was.
                    if (OwnApplicationLike.isRenJiao()
                            && PurviewUtil.hasBasicMember()) {
                        bookSetEntity.current_exercise_if_rj = teachList.get(position).if_rj;
                        if (bookSetEntity.current_exercise_if_rj == 1) {
                            rjReadLayout.setVisibility(View.VISIBLE);
                        } else {
                            rjReadLayout.setVisibility(View.GONE);
                        }
                    }
                    teachAdapter.notifyDataSetChanged();
                    refreshSubmitState();
                } else {
                    toast("请先选择教材版本");
                }
            }
        });


    }

    @Override
    public void onRequestFinished(Request request, Response response) {
        // Failures of any request type go to the else branch, which toasts the message and hides
        // both loaders.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 190://用户修改课本回调
                    // After a save succeeds, each cached user book for this subject receives the
                    // confirmed selection. The user is then stored again and the session
                    // refreshed, and for English the chosen edition id is also stored app-wide.
                    if (userEntity.books != null) {
                        for (NewUserBookInfoEntity userBook : userEntity.books) {
                            if (subjectId == userBook.subject_id) {
                                userBook.grade_id = bookSetEntity.current_selected_grade;
                                userBook.volume = bookSetEntity.current_selected_volume;
                                userBook.book_type = bookSetEntity.current_selected_book_type;
                                userBook.edition_id = bookSetEntity.current_selected_edition_id;
                                userBook.edition_name = bookSetEntity.current_selected_edition_name;
                                userBook.if_rj = bookSetEntity.current_exercise_if_rj;
                            }
                        }
                    }
                    if (SubjectEnum.ENGLISH.getSubjectId() == subjectId) {
                        OwnApplicationLike.setEditionId(bookSetEntity.current_selected_edition_id);
                    }
                    OwnApplicationLike.loginUser(userEntity);
                    UserSessionSync.refreshUserSession();
                    break;
                case 222://年级信息回调
                    // The payload is cast to the list of books for this subject; each book carries
                    // book_type, edition data, a grade_list of grade, volume and status entries,
                    // and an exercise_list.
                    List<BookGradeVolumeEntity> entityList = (ArrayList) response.getData();
                    if (entityList != null && !entityList.isEmpty()) {
                        mRlLoadingView.hideLoading();
                        bookSetEntity.allbook_list = new ArrayList<>();
                        bookSetEntity.allbook_list.addAll(entityList);//总的课本列表
                        // Order matters: volume status needs allbook_list, the edition list
                        // mirrors allbook_list index by index, and restoreSavedSelection needs the
                        // editions built so it can mark the saved one.
                        computeVolumeStatus();//册次状态
                        refreshEditions();//更新版本
                        resetExerciseSelection();
                        //初始化册次、上下册、版本
                        restoreSavedSelection();
                    } else {
                        // A null or empty list shows the empty state instead of the grade options.
                        if (mRlLoadingView != null)
                            mRlLoadingView.showEmpty(entityList, "暂无年级信息\n 敬请期待");
                    }
                    break;
                case 469://英语，仁教，当前册次点读书
                    RjChoiceEntity rjChoiceEntity = (RjChoiceEntity) response.getData();
                    if (rjChoiceEntity != null) {
                        List<RjBookChoiceBean> rjBookChoice = rjChoiceEntity.rj_book_choice;
                        // grade_id，volume
                        if (rjBookChoice != null && rjBookChoice.size() > 0) {
                            // Only the first choice is shown; AppConstants.getGradeTermName turns
                            // its grade and volume into the label.
                            RjBookChoiceBean bean = rjBookChoice.get(0);
                            tvRjBook.setText(AppConstants.getGradeTermName(bean.grade_id, bean.volume));
                        }
                    }
                    break;
            }
        } else {
            toast(response.getMessage());
            mRlLoadingView.hideLoading();
            hideLoadingDialog();
        }
    }

    /**
     * 初始化册次信息 上下册 版本
     */
    private void restoreSavedSelection() {
        // Pre-selects the saved book only from entries of this subject whose default_book equals
        // 0; any other value leaves the page unselected. Each matching entry is applied in turn,
        // so the last one wins.
        if (userEntity.books != null) {
            for (NewUserBookInfoEntity userBook : userEntity.books) {
                if (userBook.subject_id == subjectId) {//找到对应的登录用户的科目id和 当前选择的科目id
                    if (userBook.default_book == 0) {//跟默认选择做比较
                        if (SubjectEnum.ENGLISH.getSubjectId() == subjectId) {//是否是英语
                            // loadExercises must run before applyBookEntity, because
                            // applyBookEntity searches teachList to decide whether to mark the
                            // edition that has the literal name.
                            loadExercises(userBook.book_type, userBook.edition_id);//根据教材类别和版本id更新教辅
                            applyBookEntity(userBook);//更新页面
                            bookSetEntity.current_exercise_type = userBook.exercise_type;
                            bookSetEntity.current_exercise_type_name = userBook.exercise_name;
                            // Marks the saved exercise and sets rjReadLayout from that exercise's
                            // if_rj and the user's membership; every other exercise row is
                            // deselected.
                            for (EditionEntity teachEntity : teachList) {
                                if (userBook.exercise_type == teachEntity.id) {
                                    teachEntity.isSelect = true;//联动当前的
                                    if (teachEntity.if_rj == 1 && PurviewUtil.hasBasicMember()) {
                                        rjReadLayout.setVisibility(View.VISIBLE);//修改仁教教本
                                    } else {
                                        rjReadLayout.setVisibility(View.GONE);//修改仁教教本
                                    }
                                } else {
                                    teachEntity.isSelect = false;
                                }
                            }
                            teachAdapter.notifyDataSetChanged();//更新配套教辅
                        } else {
                            applyBookEntity(userBook);
                        }

                        refreshSubmitState();
                    }
                }
            }
        }
    }

    /**
     * 更新界面
     */
    private void applyBookEntity(NewUserBookInfoEntity nuber) {
        // Copies the saved book into bookSetEntity and mirrors it into the grade, volume and
        // edition selections; volume availability and edition canUse are not recomputed here.
        bookSetEntity.current_selected_grade = nuber.grade_id;
        bookSetEntity.current_selected_volume = nuber.volume;
        bookSetEntity.current_selected_book_type = nuber.book_type;
        bookSetEntity.current_selected_edition_id = nuber.edition_id;
        bookSetEntity.current_selected_edition_name = nuber.edition_name;
        bookSetEntity.current_exercise_if_rj = nuber.if_rj;
        //刷新年级
        for (GradeEntity gradeEntity : bookSetEntity.grade_info_list) {
            if (nuber.grade_id == gradeEntity.grade_id) {
                gradeEntity.isSelect = true;
            } else {
                gradeEntity.isSelect = false;
            }
        }
        gradeAdapter.notifyDataSetChanged();
        //刷新上下册
        for (EditionEntity volumeEntity : volumeList) {
            if (nuber.volume == volumeEntity.id) {
                volumeEntity.isSelect = true;
            } else {
                volumeEntity.isSelect = false;
            }
        }
        volumeAdapter.notifyDataSetChanged();
        //刷新课本
        for (EditionEntity editionEntity : editionList) {
            // The edition whose name equals the literal checked below is selected only if
            // teachList holds an exercise with the saved edition_id and the saved if_rj is 1.
            // Other editions match on edition_id; for example, saved book_type 4 with edition_id 9
            // marks the edition having id 4 and edition_id 9.
            if (nuber.book_type == editionEntity.id) {
                if (editionEntity.name.equals("人教版")) {
                    for (EditionEntity teach : teachList) {
                        if (teach.edition_id == nuber.edition_id && nuber.if_rj == 1) {
                            editionEntity.isSelect = true;
                        }
                    }
                } else {
                    if (nuber.edition_id == editionEntity.edition_id) {
                        editionEntity.isSelect = true;
                    } else {
                        editionEntity.isSelect = false;
                    }
                }
            } else {
                editionEntity.isSelect = false;
            }
        }
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 退出页面
     */
    public void onEventMainThread(SkipEvent eventBus) {
        if (eventBus != null) {
            // Posts the subject's change event first, then exits differently depending on isLogin.
            notifySubjectChanged();
            if (isLogin) {
                // Stores 2 under is_default_choose_book in the app preferences before announcing
                // the subject setting.
                PreferenceKeys.putInt(OwnApplicationLike.getOauthApplicationContext(),
                        "is_default_choose_book", 2);
                // Defaults to the English setting type for any subject id outside the three
                // checked.
                SettingItem.SettingType type = SettingItem.SettingType.SET_ENGLISH;

                if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                    type = SettingItem.SettingType.SET_ENGLISH;
                } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                    type = SettingItem.SettingType.SET_CHINESE;
                } else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
                    type = SettingItem.SettingType.SET_MATH;
                }
                EventBus.getDefault().post(new SettingItem(type));
                // With oneSubject, the home screen is started before this one finishes.
                if (oneSubject) {
                    FrameHomeActivity.start(this);
                    BookSetActivity.this.finish();
                } else {
                    BookSetActivity.this.finish();
                }

            } else {
                // Outside the login flow, listeners are told which subject page to show.
                EventBus.getDefault().post(new PageIndexEvent(subjectId));
                BookSetActivity.this.finish();
            }

        }
    }

    /**
     * Each of the three subjects posts a different event type; any other id posts nothing.
     */
    private void notifySubjectChanged() {
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            EventBus.getDefault().post(new HideEvent());
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            EventBus.getDefault().post(new BookChangedEvent());
        } else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            EventBus.getDefault().post(new SubjectHolder(SubjectEnum.MATH));
        }
    }

    public void onEventMainThread(ShowEvent eventBus) {
        onEnterForeground();
    }




    /**
     * 刷新版本
     */
    private void refreshEditions() {
        buildEditionList();
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 配置版本列表
     */
    private void buildEditionList() {
        // Rebuilds editionList from scratch in allbook_list order, one entry per book, which the
        // index-based loops in updateEditionOptions rely on. For English, exercise_list must be
        // non-null because its size is read; if it has entries, edition_id comes from its first
        // element instead of the book.
        editionList.clear();
        for (BookGradeVolumeEntity entity : bookSetEntity.allbook_list) {
            EditionEntity editionEntity = new EditionEntity();
            editionEntity.id = entity.book_type;
            editionEntity.name = entity.edition_name;
            if (SubjectEnum.ENGLISH.getSubjectId() == subjectId
                    && entity.exercise_list.size() > 0) {
                editionEntity.edition_id = entity.exercise_list.get(0).edition_id;
            } else {
                editionEntity.edition_id = entity.edition_id;
            }
            editionList.add(editionEntity);
        }
    }

    /**
     * 根据课本 选择教辅
     */
    private void loadExercises(int bookType, int editionId) {
        // Shows the exercise section even when no book matches, in which case the list stays
        // empty.
        assistantLayout.setVisibility(View.VISIBLE);
        teachList.clear();
        for (BookGradeVolumeEntity entity : bookSetEntity.allbook_list) {
            // A book counts only if its book_type matches and one of its exercises has the edition
            // id. The list is cleared again before adding, so a later matching book replaces an
            // earlier one instead of appending; for example, two books with book_type 3 that both
            // contain edition 5 leave only the second book's exercises.
            if (entity.book_type == bookType) {
                boolean isHave = false;//查看这个版本版本中有没有 当前版本
                for (BookGradeVolumeEntity.ExerciseInfo info : entity.exercise_list) {
                    if (editionId == info.edition_id) {
                        isHave = true;
                    }
                }
                if (isHave) {
                    teachList.clear();//避免重复嵌套，清空列表，重新添加
                    for (BookGradeVolumeEntity.ExerciseInfo info : entity.exercise_list) {
                        EditionEntity editionEntity = new EditionEntity();
                        editionEntity.id = info.exercise_type;
                        editionEntity.name = info.exercise_type_name;
                        editionEntity.if_rj = info.if_rj;
                        editionEntity.edition_id = info.edition_id;
                        teachList.add(editionEntity);
                    }
                }

            }
        }
        teachAdapter.notifyDataSetChanged();
    }

    /**
     * 计算册次上下状态 0上下都没有，1只有上册，2只有下册，3上下都有
     */
    private void computeVolumeStatus() {//上下册
        // Encodes availability per grade as a sum: 1 for an upper volume and 2 for a lower one.
        // Only entries with status 1 count, and isUp and isDown stop a volume found in several
        // books from being added twice. For example, grade 2 listed with volume 1 in one book and
        // volume 2 in another gives 3.
        for (int i = 0; i < 6; i++) {
            boolean isUp = true;
            boolean isDown = true;
            GradeEntity gradeEntity = bookSetEntity.grade_info_list.get(i);
            gradeEntity.volume_status = 0;
            for (BookGradeVolumeEntity bookGradeVolumeEntity : bookSetEntity.allbook_list) {
                for (BookGradeVolumeEntity.GradeInfo gradeInfo : bookGradeVolumeEntity.grade_list) {
                    if (gradeInfo.status == 1 && gradeInfo.grade_id == gradeEntity.grade_id) {
                        if (gradeInfo.volume == 1 && isUp) {
                            isUp = false;
                            gradeEntity.volume_status += 1;
                        } else if (gradeInfo.volume == 2 && isDown) {
                            isDown = false;
                            gradeEntity.volume_status += 2;
                        }
                    }
                }
            }
        }
        gradeAdapter.notifyDataSetChanged();
    }

    /**
     * 配置册次
     */
    private void updateVolumeOptions() {//上下册
        // Clears the volume pick, then sets canUse on both volume entries from the selected
        // grade's volume_status; indexes 0 and 1 assume volumeList holds upper then lower, as
        // built in initComponentValue.
        bookSetEntity.current_selected_volume = 0;
        for (GradeEntity gradeEntity : bookSetEntity.grade_info_list) {
            if (gradeEntity.isSelect) {
                volumeList.get(0).isSelect = false;
                volumeList.get(1).isSelect = false;
                switch (gradeEntity.volume_status) {
                    case 0: // 上下都无
                        volumeList.get(0).canUse = false;
                        volumeList.get(1).canUse = false;
                        break;
                    case 1: // 上册
                        volumeList.get(0).canUse = true;
                        volumeList.get(1).canUse = false;
                        break;
                    case 2: // 下册
                        volumeList.get(0).canUse = false;
                        volumeList.get(1).canUse = true;
                        break;
                    case 3: // 上下册
                        volumeList.get(0).canUse = true;
                        volumeList.get(1).canUse = true;
                        break;
                }
                volumeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 重置版本
     */
    private void resetEditionSelection() {
        // Clears the stored edition and re-enables every edition. If editionList is out of step
        // with allbook_list it is rebuilt and the method runs once more, taking the first branch
        // because the sizes now match.
        bookSetEntity.current_selected_book_type = 0;
        bookSetEntity.current_selected_edition_id = 0;
        bookSetEntity.current_selected_edition_name = "";
        if (editionList.size() == bookSetEntity.allbook_list.size()) {
            for (int j = 0; j < editionList.size(); j++) {
                editionList.get(j).isSelect = false;
                editionList.get(j).canUse = true;
            }
            editionAdapter.notifyDataSetChanged();
        } else {
            buildEditionList();
            resetEditionSelection();
        }

    }

    /**
     * 配置版本
     */
    private void updateEditionOptions() {
        // Enables an edition only if the book at the same index in allbook_list lists the chosen
        // grade and volume, whatever that entry's status; a size mismatch triggers one rebuild and
        // a rerun.
        if (editionList.size() == bookSetEntity.allbook_list.size()) {
            for (int j = 0; j < editionList.size(); j++) {
                editionList.get(j).isSelect = false;
                editionList.get(j).canUse = false;
                for (BookGradeVolumeEntity.GradeInfo info : bookSetEntity.allbook_list.get(j).grade_list) {
                    if (info.grade_id == bookSetEntity.current_selected_grade
                            && info.volume == bookSetEntity.current_selected_volume) {
                        editionList.get(j).canUse = true;
                    }
                }
                editionAdapter.notifyDataSetChanged();
            }
        } else {
            buildEditionList();
            updateEditionOptions();
        }
    }

    /**
     * 重置教辅
     */
    private void resetExerciseSelection() {
        // Clears the exercise pick, hides the section and empties the list; loadExercises must be
        // called to show exercises again.
        bookSetEntity.current_exercise_type = 0;
        bookSetEntity.current_exercise_type_name = "";
        assistantLayout.setVisibility(View.GONE);
        teachList.clear();
        teachAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        // Only request 222 switches the loading view to its error state, which offers the retry
        // set in initComponentEvent; every failure is toasted.
        hideLoadingDialog();
        switch (request.getType()) {
            case 222://初始化
                mRlLoadingView.showError(error);
                break;
        }
        toast(error);
    }

    @OnClick({R.id.tv_back, R.id.tv_ok, R.id.rj_read_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                BookSetActivity.this.finish();
                break;
            case R.id.tv_ok:
                // The checks run in selection order, so the toast names the first missing step;
                // they repeat the conditions in refreshSubmitState.
                if (bookSetEntity.current_selected_grade <= 0) {
                    toast("请选择年级");
                    return;
                }
                if (bookSetEntity.current_selected_volume <= 0) {
                    toast("请选择上下册");
                    return;
                }
                if (bookSetEntity.current_selected_book_type <= 0) {
                    toast("请选择教材版本");
                    return;
                }
                if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                    if (bookSetEntity.current_exercise_type <= 0) {
                        toast("请选择配套教辅");
                        return;
                    }
                } else {
                    // Non-English subjects never send an exercise, so any leftover exercise fields
                    // are cleared before the request is built.
                    bookSetEntity.current_exercise_type = 0;
                    bookSetEntity.current_exercise_type_name = "";
                }

                int edition = bookSetEntity.current_selected_book_type;
                String edition_name = bookSetEntity.current_selected_edition_name;
                int exerciseId = bookSetEntity.current_exercise_type;
                String exercise_name = bookSetEntity.current_exercise_type_name;

                int grade_id = bookSetEntity.current_selected_grade;
                int volume = bookSetEntity.current_selected_volume;

                showLoadingDialog();

                // The request carries grade, volume, exercise id and names, the book type as
                // edition, the subject and the edition id stored last by an edition or exercise
                // click; success is handled in case 190.
                execute(RequestFactory.create(190, new UserBookInfoEntity(grade_id, volume, 7, exerciseId, edition_name, exercise_name, edition, subjectId, bookSetEntity.current_selected_edition_id)), BookSetActivity.this);
                break;
            case R.id.rj_read_layout://仁教点读书教本选择弹窗
                // Taps on the read-book row within 1000 ms of the previous one are ignored, so the
                // dialog does not open twice.
                if (CommonUtils.isFastDoubleClick(R.id.rj_read_layout, 1000L)) {
                    return;
                }
                PointReadSelectDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * 更新按钮样式
     */
    private void refreshSubmitState() {
        // English also needs an exercise type above zero; every other subject needs only grade,
        // volume and book type above zero.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            if (bookSetEntity.current_selected_grade > 0 && bookSetEntity.current_selected_volume > 0 && bookSetEntity.current_selected_book_type > 0 && bookSetEntity.current_exercise_type > 0) {
                canSubmit = true;
            } else {
                canSubmit = false;
            }
        } else {
            if (bookSetEntity.current_selected_grade > 0 && bookSetEntity.current_selected_volume > 0 && bookSetEntity.current_selected_book_type > 0) {
                canSubmit = true;
            } else {
                canSubmit = false;
            }
        }
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // The disabled state uses half opacity for both background and text and also blocks
        // clicks.
        if (canSubmit) {
            tvOk.getBackground().setAlpha(255);
            tvOk.setTextColor(0xffffffff);
            tvOk.setEnabled(true);
        } else {
            tvOk.getBackground().setAlpha(128);
            tvOk.setTextColor(0x80ffffff);
            tvOk.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching the register in onCreate, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
