/*
 * Lets the user choose an English grade, volume, edition and exercise material, and saves that
 * choice. On creation it shows the user's current English book and requests the grade/volume list
 * (type 608). The selection dialog reports a pick through an EventBus DismissDialogEvent, which
 * fills bookChoice and currentBook. Done sends type 190. In the login flow, each 190 success
 * chains a Chinese save and then a math save before it updates the cached books, logs the user in
 * and opens the home screen. onResume requests type 469 to label the point-reading choice.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.event.BusinessEvent;
import com.pelbelor.xxxx.aphone.event.DismissDialogEvent;
import com.pelbelor.xxxx.aphone.dialog.HywSelBookDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookChoiceBean;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.AppConfig;

/**
 * 功能描述: 选择教材教辅界面
 */
public class HywChooseEnglishBookActivity extends BaseActivity implements RequestCallback {

    /**
     * Bound in ButterKnife.bind. It covers the screen while type 608 loads, and it switches to its
     * retry-able error state when type 469 or 608 fails.
     */
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    //当前选择的学科
    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();
    //教辅选择
    @BindView(R.id.tv_chosen_jiaocai)
    TextView tvChosenJiaocai;
    @BindView(R.id.bt_choose_jiaocai)
    Button btChooseJiaocai;
    //点读
    @BindView(R.id.tv_chosen_diandu)
    TextView tvChosenDiandu;
    @BindView(R.id.bt_choose_diandu)
    Button btChooseDiandu;
    //确定按钮
    @BindView(R.id.btn_done)
    Button btnDone;
    /**
     * Shown only when the displayed book has if_rj equal to 1. showBookInfo hides it on 0 and
     * leaves it unchanged for any other value.
     */
    @BindView(R.id.ll_rj)
    LinearLayout llRj;
    /**
     * Made invisible rather than gone in the login flow, so the title bar keeps its spacing.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;

    //年级册次列表
    private List<HywGradeVolumeEntity> gradeVolumes;
    //用户信息
    private UserEntity userInfo;
    //当前的教材信息
    private NewUserBookInfoEntity currentBook;
    //选择的教材信息
    private DismissDialogEvent bookChoice;
    //是从登录页面进入
    private boolean fromLogin = false;
    /**
     * Counts successful type-190 responses in the login flow. 1 triggers the Chinese save, 2
     * triggers the math save, and 3 or more finishes. It only grows within this activity instance.
     */
    private int confirmCount = 0; //登录时的提交次数 1...继续保存人教语文 2...继续保存人教数学

    /**
     * 入口方法
     *
     * @param context 上下文对象
     */
    public static void start(Context context, boolean isLogin) {
        // The flag is read back in initComponentValue to decide between the login flow and a plain
        // edit.
        Intent intent = new Intent(context, HywChooseEnglishBookActivity.class);
        intent.putExtra("isLogin", isLogin);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK. Any context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hyw_choose_english_book_activity);
        // Must run before initComponentValue, which touches iv_back, btnDone, llRj and the text
        // views.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives dialog
        // picks for as long as the activity exists.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the point-reading page, so the
        // label is fetched again each time. It runs only when the current book has if_rj equal to
        // 1.
        if (currentBook != null && 1 == currentBook.if_rj) {
            showLoadingDialog();
            execute(RequestFactory.create(469, SubjectEnum.ENGLISH.getSubjectId()), this);
        }
    }

    @Override
    public void initComponentValue() {
        setTitle("英语教材教辅");
        // A missing extra counts as not coming from login.
        fromLogin = getIntent().getBooleanExtra("isLogin", false);
        // In the login flow there is no way back, and done stays hidden until onEventMainThread
        // shows it after a pick.
        if (fromLogin) {
            iv_back.setVisibility(View.INVISIBLE);
            btnDone.setVisibility(View.GONE);
        }
        userInfo = OwnApplicationLike.getUserInfo();
        //选择当前科目的年级册次
        if (userInfo.books != null) {
            for (NewUserBookInfoEntity book : userInfo.books) {
                // Takes the first book whose subject matches. If none matches, currentBook stays
                // null and the labels keep their layout text.
                if (subjectId == book.subject_id) {
                    currentBook = book;
                    showBookInfo(currentBook);
                    break;
                }
            }
        }
    }

    /**
     * 功能描述: 加载年级册次数据
     */
    @Override
    public void initComponentEvent() {
        // Retry always re-sends the grade/volume request, even when the error view was shown by a
        // failed type 469.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.create(608, subjectId), HywChooseEnglishBookActivity.this);
            }
        });
        // The request is sent before the loading text appears. If the response arrives first,
        // hideLoading has already run and the loading state may stay visible.
        execute(RequestFactory.create(608, subjectId), this);
        mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
    }

    @OnClick({R.id.bt_choose_diandu, R.id.btn_done, R.id.bt_choose_jiaocai})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_choose_diandu:
                //选择点读
                if (currentBook != null) {
                    // Opens the point-reading choice page with the current edition id appended to
                    // the URL. Nothing happens while there is no current book.
                    WebViewActivity.startWithUrl(this, UrlParamUtil.appendBusinessEdition((AppConfig.getBaseUrl() + "/app/views/en/choose-book.html"), currentBook.edition_id));
                }
                break;
            case R.id.btn_done:
                //提交教材信息
                submitBook();
                break;
            case R.id.bt_choose_jiaocai:
                //选择教材
                if (gradeVolumes != null) {
                    // Offered only after the 608 list has arrived. The dialog also receives the
                    // current book, which may still be null.
                    HywSelBookDialog.newInstance(gradeVolumes, currentBook).show(getSupportFragmentManager(), "HywSelBookDialog");
                }
                break;
        }
    }

    /**
     * 功能描述: 提交更新教材教辅信息
     */
    private void submitBook() {
        // With nothing picked, done simply closes the screen and sends no request.
        if (bookChoice == null) {
            finish();
        } else {
            showLoadingDialog();
            // Builds the save request from the three parts of the dialog pick: grade/volume,
            // edition and book type, plus this screen's subject.
            execute(RequestFactory.create(190, new UserBookInfoEntity(bookChoice.gradeVolume.grade_id,
                            bookChoice.gradeVolume.volume,
                            7,
                            bookChoice.editionInfo.exercise_type,
                            bookChoice.editionInfo.edition_name,
                            bookChoice.editionInfo.exercise_type_name,
                            bookChoice.bookTypeInfo.book_type,
                            subjectId,
                            bookChoice.editionInfo.edition_id)),
                    HywChooseEnglishBookActivity.this);
        }
    }

    @Override
    public void onResponse(Request req, Response resp) {
        if (resp.isSuccess()) {
            switch (req.getType()) {
                case 608:
                    // Stores the list the dialog needs. Until this arrives, the choose button does
                    // nothing.
                    gradeVolumes = (ArrayList<HywGradeVolumeEntity>) resp.getData();
                    mRlLoadingView.hideLoading();
                    break;
                case 190:
                    if (fromLogin) {
                        // The same case handles all three saves of the login chain. English
                        // success gives 1, the Chinese save's success gives 2, and the math save's
                        // success gives 3, which ends the chain.
                        confirmCount++;
                        if (1 == confirmCount) {
                            //继续选择语文
                            saveChineseBook(bookChoice.gradeVolume.grade_id, bookChoice.gradeVolume.volume);
                        } else if (2 == confirmCount) {
                            //继续选择数学
                            saveMathBook(bookChoice.gradeVolume.grade_id, bookChoice.gradeVolume.volume);
                        } else {
                            //设置成功
                            if (userInfo.books != null) {
                                // Copies the English pick into the matching cached book. The math
                                // and Chinese entries get the same grade and volume, with the
                                // fixed editions that saveMathBook and saveChineseBook sent.
                                for (NewUserBookInfoEntity bookEntity : userInfo.books) {
                                    if (subjectId == bookEntity.subject_id) {
                                        bookEntity.grade_id = bookChoice.gradeVolume.grade_id;
                                        bookEntity.volume = bookChoice.gradeVolume.volume;
                                        bookEntity.edition_id = bookChoice.editionInfo.edition_id;
                                        bookEntity.edition_name = bookChoice.editionInfo.edition_name;
                                        bookEntity.book_type = bookChoice.bookTypeInfo.book_type;
                                        bookEntity.exercise_type = bookChoice.editionInfo.exercise_type;
                                        bookEntity.exercise_name = bookChoice.editionInfo.getSimpleExerciseName();
                                        bookEntity.if_rj = bookChoice.editionInfo.if_rj;
                                        userInfo.book_type = bookChoice.bookTypeInfo.book_type;
                                        userInfo.exercise_type = bookChoice.editionInfo.exercise_type;
                                        OwnApplicationLike.setEditionId(bookChoice.editionInfo.edition_id);
                                    } else if (SubjectEnum.MATH.getSubjectId() == bookEntity.subject_id) {
                                        bookEntity.grade_id = bookChoice.gradeVolume.grade_id;
                                        bookEntity.volume = bookChoice.gradeVolume.volume;
                                        bookEntity.book_type = 1;
                                        bookEntity.edition_id = 204;
                                        bookEntity.edition_name = "人教版";
                                    } else if (SubjectEnum.CHINESE.getSubjectId() == bookEntity.subject_id) {
                                        bookEntity.grade_id = bookChoice.gradeVolume.grade_id;
                                        bookEntity.volume = bookChoice.gradeVolume.volume;
                                        bookEntity.book_type = 1;
                                        bookEntity.edition_id = 301;
                                        bookEntity.edition_name = "人教部编版";
                                    }
                                }
                            }
                            // Persists the updated user and stores 2 under is_default_choose_book.
                            // It then replaces this screen with the home screen.
                            OwnApplicationLike.loginUser(userInfo);
                            PreferenceKeys.saveInt(OwnApplicationLike.getOauthApplicationContext(), "is_default_choose_book", 2);
                            FrameHomeActivity.start(this);
                            finish();
                        }
                    } else {
                        // Outside the login flow, only the entry for this subject is updated.
                        if (userInfo.books != null) {
                            for (NewUserBookInfoEntity bookEntity : userInfo.books) {
                                if (subjectId == bookEntity.subject_id) {
                                    bookEntity.grade_id = bookChoice.gradeVolume.grade_id;
                                    bookEntity.volume = bookChoice.gradeVolume.volume;
                                    bookEntity.edition_id = bookChoice.editionInfo.edition_id;
                                    OwnApplicationLike.setEditionId(bookChoice.editionInfo.edition_id);
                                    bookEntity.edition_name = bookChoice.editionInfo.edition_name;
                                    bookEntity.book_type = bookChoice.bookTypeInfo.book_type;
                                    bookEntity.exercise_type = bookChoice.editionInfo.exercise_type;
                                    bookEntity.exercise_name = bookChoice.editionInfo.getSimpleExerciseName();
                                    bookEntity.if_rj = bookChoice.editionInfo.if_rj;
                                    userInfo.book_type = bookChoice.bookTypeInfo.book_type;
                                    userInfo.exercise_type = bookChoice.editionInfo.exercise_type;
                                }
                            }
                        }
                        OwnApplicationLike.loginUser(userInfo);
                        finish();
                    }
                    // Posted after every successful 190 response, including the intermediate
                    // Chinese and math saves of the login flow.
                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.BusinessType.BUSINESS_CHANGE));// 发送业务变更通知
                    break;
                case 469:
                    RjChoiceEntity rjChoiceEntity = (RjChoiceEntity) resp.getData();
                    if (rjChoiceEntity != null) {
                        List<RjBookChoiceBean> rj_book_choice = rjChoiceEntity.rj_book_choice;
                        // Only the first entry of the list labels the point-reading choice. An
                        // empty or missing list leaves the label as it was.
                        if (rj_book_choice != null && rj_book_choice.size() > 0) {
                            RjBookChoiceBean rjBookChoiceBean = rj_book_choice.get(0);
                            tvChosenDiandu.setText(rjBookChoiceBean.getGradeName(rjBookChoiceBean.grade_id, rjBookChoiceBean.volume));
                        }
                    }
                    hideLoadingDialog();
                    break;
                default:
                    break;
            }
        } else {
            // A non-success response clears both loading indicators but never shows the error
            // view, so no retry button appears.
            toast(resp.getMessage());
            hideLoadingDialog();
            mRlLoadingView.hideLoading();
        }
    }


    @Override
    public void onFailure(Request req, String error) {
        hideLoadingDialog();
        // Only these types switch the loading view to its error state. A failed 190 only shows the
        // toast.
        switch (req.getType()) {
            case 222:
            case 469:
            case 608:
                mRlLoadingView.showError(error);
                break;
        }
        toast(error);
    }

    // 选择语文教材
    private void saveChineseBook(int gradeId, int volume) {
        // Saves a fixed Chinese edition at the same grade and volume as the English pick. Its
        // success re-enters case 190 and brings confirmCount to 2.
        showLoadingDialog();
        execute(RequestFactory.create(190, new UserBookInfoEntity(gradeId,
                volume,
                7,
                0,
                "人教部编版",
                "",
                0,
                SubjectEnum.CHINESE.getSubjectId(),
                301)), this);
    }

    // 选择数学教材
    private void saveMathBook(int gradeId, int volume) {
        // Last save of the login chain. Its success brings confirmCount to 3, which updates the
        // cache and opens the home screen.
        showLoadingDialog();
        execute(RequestFactory.create(190, new UserBookInfoEntity(gradeId,
                volume, 7, 0, "人教版", "", 0, SubjectEnum.MATH.getSubjectId(), 204)), this);
    }

    // 选择教材教辅
    public void onEventMainThread(DismissDialogEvent event) {
        // Keeps the pick for submitBook and for the 190 handler. Done becomes visible even in the
        // login flow, where initComponentValue hid it.
        bookChoice = event;
        btnDone.setVisibility(View.VISIBLE);
        // A user with no English book gets a fresh entity, so the label can still show the pick.
        if (currentBook == null) {
            currentBook = new NewUserBookInfoEntity();
        }
        currentBook.grade_id = event.gradeVolume.grade_id;
        currentBook.volume = event.gradeVolume.volume;
        currentBook.edition_name = event.editionInfo.edition_name;
        currentBook.book_type = event.bookTypeInfo.book_type;
        currentBook.exercise_type = event.editionInfo.exercise_type;
        currentBook.exercise_name = event.editionInfo.exercise_type_name;
        currentBook.if_rj = event.editionInfo.if_rj;
        currentBook.edition_id = event.editionInfo.edition_id;
        showBookInfo(currentBook);
    }

    /**
     * @param book 教辅教材信息实体
     */
    private void showBookInfo(NewUserBookInfoEntity book) {
        // The label reads grade/edition/exercise. For example, grade name G, edition E and
        // exercise X display as G/E/X.
        String gradeName = book.getGradeName();
        String edition_name = book.getEdition_name();
        String exercise_name = book.exercise_name;
        tvChosenJiaocai.setText(gradeName + "/" + edition_name + "/" + exercise_name);
        if (book.if_rj == 0) {
            llRj.setVisibility(View.GONE);
        } else if (book.if_rj == 1) {
            llRj.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the bus would keep a reference to
        // the destroyed activity and keep delivering picks to it.
        EventBus.getDefault().unregister(this);
    }
}
