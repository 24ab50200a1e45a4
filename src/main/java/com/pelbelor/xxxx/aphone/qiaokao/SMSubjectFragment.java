/*
 * Drives one subject's synchronized-study page for a single textbook. It loads a study record for
 * the current catalog entry and renders it as a header (unit, part, book cover, grade and edition
 * text) above a list of study modules. The first record response in default mode triggers a
 * catalog-list request, and onCourseListLoaded flattens that catalog tree into courseItems. That
 * list then drives the prev/next arrows, the catalog-picker dialog and the choice of the next
 * catalog after a book switch. Module clicks are routed by module_type and apply_mode to players,
 * to a courseware request or to a model-info view model, and learn-status reports are copied back
 * into the list row. Two fields shape most behaviour: studyRecord, which nearly every method
 * reads, and loadMode, which decides what a catalog response does. EventBus events from book
 * selection and learning screens feed back into the same flow.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonActivity;
import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.chinese.util.ResourcePlayer;
import com.pelbelor.xxxx.aphone.common.activity.video.CommonVideoPlayActivity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.entity.CourseCatalogListEntity;
import com.pelbelor.xxxx.aphone.common.entity.CourseItemEntity;
import com.pelbelor.xxxx.aphone.common.entity.ReqGetCourseListEntity;
import com.pelbelor.xxxx.aphone.common.entity.ReqPostStudyLogEntity;
import com.pelbelor.xxxx.aphone.common.entity.ReqStudyRecordEntity;
import com.pelbelor.xxxx.aphone.common.entity.SubmitSyncModelStudyRecordEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;
import com.pelbelor.xxxx.aphone.common.util.RecommendBookUtil;
import com.pelbelor.xxxx.aphone.common.util.NotePreviewRouter;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;
import com.pelbelor.xxxx.aphone.databinding.FragmentSmSubjectBinding;
import com.pelbelor.xxxx.aphone.dialog.NewGradeCourseDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogUtil;
import com.pelbelor.xxxx.aphone.data.AppDataHelper;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWStartActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.LastLoadSyncRecordCacheEntity;
import com.pelbelor.xxxx.aphone.entity.NewSyncModelSingleton;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;
import com.pelbelor.xxxx.aphone.entity.StudyRecordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.SubmitSubjectsBooksEntity;
import com.pelbelor.xxxx.aphone.entity.SubmitSubjectsBooksItemEntity;
import com.pelbelor.xxxx.aphone.entity.SubmitSubjectsInfoItemEntity;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.SubjectSyncAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.dialog.RecommendBookDialog;
import com.pelbelor.xxxx.aphone.qiaokao.entity.BookVideoEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.EnwordEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.entity.ModelInfoEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipAnswerQuestionEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SkipModelFuntionEntity;
import com.pelbelor.xxxx.aphone.qiaokao.util.ModelListConverter;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.GetEnwordListViewModel;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.ModelInfoViewModel;
import com.pelbelor.xxxx.aphone.util.CacheUtil;
import com.pelbelor.xxxx.aphone.util.UserRoleUtil;
import com.pelbelor.xxxx.aphone.util.constant.Constants;
import com.pelbelor.xxxx.aphone.util.CoursewareLauncher;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import event.BookSelectedEvent;
import event.CoursewareStatusEvent;
import event.LearnStatusEvent;

import zhl.common.base.BaseActivity;
import zhl.common.base.AppManager;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestInfo;

/**
 * The fragment is its own RequestCallback for the study-record, catalog-list, courseware and
 * study-log requests, and onSuccess tells them apart by request type. The learn-status,
 * book-submit and onResume refresh requests pass anonymous callbacks instead, so their responses
 * never reach that switch.
 */
public class SMSubjectFragment extends SMBaseFragment implements RequestCallback {

    /**
     * These three values are the possible states of loadMode and are read in onCourseListLoaded.
     * BOOK_SWITCH marks the current catalog and opens the catalog dialog. NEXT_COURSE jumps to the
     * first catalog that has resources. DEFAULT only refreshes a catalog dialog that is already
     * visible.
     */
    private static final int MODE_BOOK_SWITCH = 100;
    private static final int MODE_NEXT_COURSE = 200;
    private static final int MODE_DEFAULT = 300;
    /**
     * Set in both newInstance and onCreate from the menu's page_id. It is compared with incoming
     * event books and with NewSyncModelSingleton, so events for other subjects are ignored.
     */
    public int subjectId;
    /**
     * Raw catalog tree from the latest catalog-list response (type 517). flattenCatalogs turns it
     * into courseItems before anything else reads it.
     */
    List<CourseCatalogListEntity> catalogList;
    private FragmentSmSubjectBinding binding;
    private MenuInfo.SecondMenuListBean secondMenu;
    private SubjectSyncAdapter syncAdapter;
    private NewGradeCourseDialog gradeCourseDialog;
    private NewUserBookInfoEntity userBookInfo;
    private StudyRecordEntity studyRecord;
    /**
     * First and last entries of courseItems, in flattened order, whose if_has_resource is 1.
     * updateArrows compares them with the current catalog_id to dim the prev/next arrows.
     */
    private CourseItemEntity firstItem;
    private CourseItemEntity lastItem;
    /**
     * Depth-first flattening of all three catalog levels. Its order defines what counts as
     * previous and next in goPrevCatalog and goNextCatalog, so it must be rebuilt whenever
     * catalogList changes.
     */
    private List<CourseItemEntity> courseItems = new ArrayList<>();
    /**
     * isPageVisible and hasShownRecommend together make the recommendation dialog appear once per
     * initData. It appears on whichever comes later: the record arriving (renderStudyRecord) or
     * the page becoming visible (onPageVisible).
     */
    private boolean isPageVisible = false;
    private boolean hasShownRecommend = false;
    private int loadMode = MODE_DEFAULT; // 当前课程目录请求的类型
    private boolean hasLoadedRecord = false; // 学习记录是否已成功加载过,未加载过时显示加载视图

    /**
     * The module the user clicked last. Model-info responses, learn-status reports and the
     * onResume refresh all read it, so onMenuItemClick must set it before any request it starts.
     */
    private StudyRecordEntity.MenuDetailListEntity selectedMenu;
    /**
     * Parameters of the most recent study-record request. They are stored before the request runs,
     * so the retry button and the onResume refresh can replay exactly the same query.
     */
    private LastLoadSyncRecordCacheEntity lastLoadCache;
    private ModelInfoViewModel modelInfoViewModel;
    private GetEnwordListViewModel enwordViewModel;

    /**
     * 实例化并传递二级菜单参数
     */
    public static SMSubjectFragment newInstance(MenuInfo.SecondMenuListBean secondMenu) {
        // Besides setting menu id and subjectId directly, the menu is stored in the arguments
        // bundle. onCreate reads it back from there, so both values are rebuilt when the system
        // recreates the fragment.
        SMSubjectFragment fragment = new SMSubjectFragment();
        fragment.setMenuId(secondMenu.id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("secondMenu", secondMenu);
        fragment.setArguments(bundle);
        fragment.subjectId = Constants.getSubjectIdByPageId(secondMenu.page_id);
        return fragment;
    }

    @Override
    public void initView() {
        SubjectPageState.viewCreated = true;

        // Registration delivers BookSelectedEvent, CoursewareStatusEvent and LearnStatusEvent to
        // the onEventMainThread methods at the end of the class. The matching unregister is in
        // onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);

        binding.tvOtherGrade.setOnClickListener(this);
        binding.tvUnit.setOnClickListener(this);
        binding.tvPart.setOnClickListener(this);
        binding.ivLast.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);
        binding.tvErrorLoad.setOnClickListener(this);
        binding.ivBookImg.setOnClickListener(this);

        binding.rvSync.setLayoutManager(new LinearLayoutManager(context));
        syncAdapter = new SubjectSyncAdapter();
        binding.rvSync.setAdapter(syncAdapter);
        syncAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Clicks are ignored until a study record with recommend_info exists, because the
                // permission check needs its period. A row with lock 1 opens directly. Any other
                // row opens only if PeriodChecker grants the book's period; otherwise a permission
                // dialog is shown.
                if (studyRecord == null || studyRecord.recommend_info == null) {
                    return;
                }
                StudyRecordEntity.MenuDetailListEntity menuDetailListEntity = (StudyRecordEntity.MenuDetailListEntity) baseQuickAdapter.getItem(position);
                if (null != menuDetailListEntity) {
                    if (menuDetailListEntity.lock == 1) {
                        onMenuItemClick(menuDetailListEntity);
                    } else {
                        if (PeriodChecker.hasPermission(studyRecord.recommend_info.period)) {
                            onMenuItemClick(menuDetailListEntity);
                        } else {
                            DialogUtil.showPermissionDialog(context, false, "同步学", studyRecord.recommend_info.period);
                        }
                    }
                }
            }

        });
        // The subject styling is applied here as well as in refreshHeaderState, so the page has
        // its backgrounds before any data arrives.
        applySubjectBackground();
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Only the word-list view model is created here. modelInfoViewModel and its observers are
        // created earlier, in onCreate via initViewModels.
        enwordViewModel = ViewModelProviders.of(this).get(GetEnwordListViewModel.class);
    }

    @Override
    public void initData() {
        // userBookInfo feeds getBookType for every study-record request and serves as the fallback
        // for the edition, grade and volume getters.
        setAdType(secondMenu.ad_type);
        userBookInfo = OwnApplicationLike.getBook(subjectId);

        // Reset state
        studyRecord = null;
        isPageVisible = false;
        hasShownRecommend = false;
        loadMode = MODE_DEFAULT;

        // Load data
        requestStudyRecord(0, getBookId(), getEditionId(), getGradeId(), getVolume());
    }


    /**
     * Two server flags control the header buttons. book_catalog_button_show 0 shows the cover and
     * 1 shows the switch-book control. book_page_button_show 0 shows the arrows and 1 hides them.
     * Any other value leaves visibility as it was. onSuccess calls this after renderStudyRecord,
     * so a 1 here overrides the arrows that renderStudyRecord just made visible.
     */
    public void updateBookButtons() {

        if (studyRecord == null) {
            return;
        }
        if (studyRecord.book_catalog_button_show == 0) {
            binding.llBookCover.setVisibility(View.VISIBLE);
            binding.tvSwitchBook.setVisibility(View.INVISIBLE);
        }

        if (studyRecord.book_catalog_button_show == 1) {
            binding.llBookCover.setVisibility(View.INVISIBLE);
            binding.tvSwitchBook.setVisibility(View.VISIBLE);
        }

        if (studyRecord.book_page_button_show == 0) {
            binding.ivLast.setVisibility(View.VISIBLE);
            binding.ivNext.setVisibility(View.VISIBLE);
        }

        if (studyRecord.book_page_button_show == 1) {
            binding.ivLast.setVisibility(View.INVISIBLE);
            binding.ivNext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This button appears in the no-suitable-book state, where studyRecord may be null. A
            // placeholder record is created so the subject's default book can be stored as
            // recommend_info and handed to the book selector.
            case R.id.tv_other_grade:
                if (studyRecord == null) {
                    studyRecord = new StudyRecordEntity();
                }
                studyRecord.recommend_info = RecommendBookUtil.getDefaultBook(subjectId);
                openBookSelect(studyRecord.recommend_info);
                break;

            case R.id.iv_last:
                // Navigate to previous catalog
                goPrevCatalog();
                break;

            case R.id.iv_next:
                // Navigate to next catalog
                goNextCatalog();
                break;

            case R.id.tv_error_load:
                // Retry loading study record
                if (lastLoadCache != null) {
                    showLoadingView();
                    requestStudyRecord(lastLoadCache.catalog_id, lastLoadCache.book_id,
                            lastLoadCache.edition_id, lastLoadCache.grade_id, lastLoadCache.volume);
                }
                break;

            case R.id.iv_book_img:
                // Taps on the cover within 500 ms of the previous one are dropped, so the catalog
                // request or book selector is not opened twice.
                if (ScreenUtil.isFastClick(R.id.iv_book_img, 500L)) {
                    return;
                }
                // Which of the two book controls is visible (set by updateBookButtons) decides the
                // action. The cover opens the catalog dialog through a BOOK_SWITCH catalog
                // request. The switch-book control opens the book selector. The two checks are
                // independent.
                if (binding.llBookCover.getVisibility() == View.VISIBLE) {
                    //书本封面
                    requestCourseList(MODE_BOOK_SWITCH);
                }
                if (binding.tvSwitchBook.getVisibility() == View.VISIBLE) {
                    //换书
                    if (studyRecord != null && studyRecord.recommend_info != null) {
                        openBookSelect(studyRecord.recommend_info);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageId and subjectId are recomputed from the restored menu, so they are correct even
        // when the fields set in newInstance were lost on recreation. The view-model observers are
        // attached here, before any click can call requestModelInfo.
        if (getArguments() != null) {
            secondMenu = (MenuInfo.SecondMenuListBean) getArguments().getSerializable("secondMenu");
            pageId = secondMenu.id;
            subjectId = Constants.getSubjectIdByPageId(secondMenu.page_id);
        }
        initViewModels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding and rootView are set before delegating to the base implementation, whose
        // return value becomes the fragment's view.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sm_subject, container, false);
        rootView = binding.getRoot();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Book selections for other subjects are dropped. If the same book is picked again, the
     * current catalog is only logged. If a different book is picked, its ids are copied into
     * recommend_info, which requestCourseList then reads. In both cases the catalog list is
     * reloaded in NEXT_COURSE mode, so even re-picking the same book moves the page to the book's
     * first catalog with resources. With no studyRecord yet, requestCourseList returns without
     * sending anything.
     */
    public void onEventMainThread(BookSelectedEvent event) {
        if (event == null) {
            return;
        }
        if (event.book.subject_id != subjectId) {
            return;
        }

        // Handle book switch
        RecommendBookEntity recommendBook = event.book;

        if (studyRecord != null) {
            if (studyRecord.recommend_info == null) {
                studyRecord.recommend_info = new RecommendBookEntity();
            }

            // Check if same book selected
            if (studyRecord.recommend_info.book_id == recommendBook.book_id) {
                CourseItemEntity courseItem = new CourseItemEntity();
                courseItem.catalog_id = studyRecord.catalog_id;
                courseItem.book_id = studyRecord.book_id;
                // Same book - report current catalog
                postStudyLog(courseItem);
            } else {
                // Different book - update book info
                studyRecord.recommend_info.book_type = recommendBook.book_type;
                studyRecord.recommend_info.book_id = recommendBook.book_id;
                studyRecord.recommend_info.cover_img_url = recommendBook.cover_img_url;
                studyRecord.recommend_info.book_name = recommendBook.book_name;
                studyRecord.recommend_info.edition_id = recommendBook.edition_id;
                studyRecord.recommend_info.edition_version_name = recommendBook.edition_version_name;
                studyRecord.recommend_info.grade_id = recommendBook.grade_id;
                studyRecord.recommend_info.subject_id = recommendBook.subject_id;
                studyRecord.recommend_info.volume = recommendBook.volume;
            }
        }
        // Load course list for the newly selected/confirmed book
        requestCourseList(MODE_NEXT_COURSE);
    }

    @Override
    public void onSuccess(RequestInfo request, AbsResult result) {
        hideLoading();
        if (!result.isSuccess()) {
            if (request.getType() == 776) {
                // Study record load failed
                showErrorView();
            } else {
                toast(result.getMsg());
                hideLoading();
            }
            return;
        }

        switch (request.getType()) {
            case 776:
                // Once set, later catalog-0 requests no longer swap the module list for the
                // full-area loading view; see requestStudyRecord.
                hasLoadedRecord = true;
                studyRecord = (StudyRecordEntity) result.getData();
                if (studyRecord != null && studyRecord.subject == SubjectEnum.ENGLISH.getSubjectId()) {
                    // For English only, the record's book_id is cached, and its period too when
                    // recommend_info exists. The cache keys join a fixed prefix, the user id, a
                    // comma and the subject id.
                    String keyCourseId = "getSubjectCourseIdCacheKey" + OwnApplicationLike.getUserInfo().user_id
                            + "," + SubjectEnum.ENGLISH.getSubjectId();
                    CacheUtil.put(keyCourseId, studyRecord.book_id);
                    if (studyRecord.recommend_info != null) {
                        String keyPeriod = "getSubjectPeriodCacheKey" + OwnApplicationLike.getUserInfo().user_id
                                + "," + SubjectEnum.ENGLISH.getSubjectId();
                        CacheUtil.put(keyPeriod, studyRecord.recommend_info.period);
                    }
                }
                // In DEFAULT mode the catalog list is fetched right after rendering, without a
                // loading dialog, so the arrows and the catalog dialog have data. After a
                // NEXT_COURSE or BOOK_SWITCH load, loadMode stays non-default, so the record
                // requests those flows trigger do not refetch the catalog.
                renderStudyRecord();
                // If MODE_DEFAULT, load course list automatically for grade course dialog
                if (loadMode == MODE_DEFAULT) {
                    requestCourseList(MODE_DEFAULT);
                }
                updateBookButtons();
                break;

            case 517:
                // Unchecked cast of the raw list. onCourseListLoaded decides from loadMode what to
                // do with it.
                catalogList = (List) result.getData();
                onCourseListLoaded();
                break;

            case 520:
                // Response to the courseware request sent for module type 13 in onMenuItemClick.
                handleResource((CourseResourceEntity) result.getData());
                break;
        }
    }

    @Override
    public void onFailure(RequestInfo request, String errorMsg) {
        hideLoading();
        // Mirrors the failure handling in onSuccess: the study record gets the retry view, and
        // every other request gets a toast with the transport error.
        if (request.getType() == 776) {
            // Study record loading failed
            showErrorView();
        } else {
            toast(errorMsg);
            hideLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh learn status of the selected module
        if (selectedMenu != null && lastLoadCache != null
                && selectedMenu.module_type == 4
                && NewSyncModelSingleton.getInstance().subject_id == this.subjectId) {

            ReqStudyRecordEntity request = new ReqStudyRecordEntity();
            request.book_type = getBookType();
            request.type = 0;
            request.subject_id = subjectId;

            request.catalog_id = lastLoadCache.catalog_id;
            request.book_id = lastLoadCache.book_id;
            request.edition_id = lastLoadCache.edition_id;
            request.grade_id = lastLoadCache.grade_id;
            request.volume = lastLoadCache.volume;
            execute(RequestFactory.create(776, request),
                    new RequestCallback() {
                        @Override
                        public void onSuccess(RequestInfo request, AbsResult result) {
                            StudyRecordEntity record = (StudyRecordEntity) result.getData();
                            if (record != null && record.menu_detail_list != null) {
                                for (StudyRecordEntity.MenuDetailListEntity menuDetailEntity : record.menu_detail_list) {
                                    // The loop does not stop at the first match. Every entry with
                                    // the selected module_id calls updateLearnStatus, and errors
                                    // are deliberately ignored.
                                    if (menuDetailEntity.module_id == selectedMenu.module_id) {// 查找模块学习状态
                                        updateLearnStatus(menuDetailEntity.learn_status);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo request, String errorMsg) {
                            // Silent failure - don't show error to user
                        }
                    });
        }
    }

    @Override
    protected void onPageInvisible() {
        super.onPageInvisible();
        isPageVisible = false;
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // If the record arrived while the page was hidden, the recommendation dialog deferred by
        // renderStudyRecord is shown now.
        isPageVisible = true;
        if (!hasShownRecommend && studyRecord != null) {
            showRecommendDialog(studyRecord);
        }
    }

    //region------------------------------------Private方法------------------------------------
    private void logDebug(String msg, int requestId) {
        // Debug output is written only for maths.
        if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            LogUtil.e(requestId + " , " + msg);
        }
    }

    /**
     * Sets expansion flags used by showGradeCourseDialog. A top-level group ends up expanded when
     * any of its second- or third-level items has isStudying set. Groups with no children are
     * skipped and keep their current flag. A second-level item is expanded once a studying
     * second-level item has been seen at or before it in its group.
     */
    private void expandStudyingGroups(List<CourseItemEntity> courseItemEntityList) {
        if (courseItemEntityList == null || courseItemEntityList.size() <= 0) {
            return;
        }
        for (int i = 0; i < courseItemEntityList.size(); i++) {
            CourseItemEntity courseItemEntity = courseItemEntityList.get(i);
            if (courseItemEntity.getSubItems() == null || courseItemEntity.getSubItems().isEmpty()) {
                continue;
            }
            boolean expend = false;
            for (int j = 0; j < courseItemEntity.getSubItems().size(); j++) {
                CourseItemEntity secondEntity = (CourseItemEntity) courseItemEntity.getSubItems().get(j);
                if (secondEntity.isStudying && expend == false) {
                    expend = true;
                }
                if (expend) {
                    secondEntity.setExpanded(true);
                }
                if (secondEntity.getSubItems() == null || secondEntity.getSubItems().isEmpty()) {
                    continue;
                }
                boolean expend_2 = false;
                for (int k = 0; k < secondEntity.getSubItems().size(); k++) {
                    CourseItemEntity threeEntity = (CourseItemEntity) secondEntity.getSubItems().get(k);
                    if (threeEntity.isStudying && expend_2 == false) {
                        expend = true;
                        expend_2 = true;
                    }
                }
            }
            courseItemEntity.setExpanded(expend);
        }
    }

    /**
     * Pass the position to the parent fragment
     */
    private void notifyParentFragment(int position) {
        // The parent must be a QiaoXueQiaoKaoFragment. Any other parent makes the cast throw
        // ClassCastException, and a missing parent makes the call throw NullPointerException.
        QiaoXueQiaoKaoFragment parentFragment = (QiaoXueQiaoKaoFragment) getParentFragment();
        parentFragment.setCurrentItem(position);
    }

    /**
     * Request study record data.
     */
    private void requestStudyRecord(int catalogId, int bookId, int editionId, int gradeId, int volume) {
        ReqStudyRecordEntity request = new ReqStudyRecordEntity();
        request.book_type = getBookType();
        request.type = 0;
        request.subject_id = subjectId;

        request.catalog_id = catalogId;
        request.book_id = bookId;
        request.edition_id = editionId;
        request.grade_id = gradeId;
        request.volume = volume;
        // The full-area loading view appears only for catalog-0 requests made before any record
        // has loaded, which is the initial load. Catalog changes instead rely on the loading
        // dialog their callers show.
        if (catalogId == 0 && hasLoadedRecord == false) {
            showLoadingView();
        }
        // Cache for retry functionality
        lastLoadCache = new LastLoadSyncRecordCacheEntity(catalogId, bookId, editionId, gradeId, volume);

        // The response goes to onSuccess, which renders the record and, in DEFAULT mode, chains a
        // catalog-list request.
        execute(RequestFactory.create(776, request), this);
    }

    /**
     * 开启一个请求,请求成功后自动打开资源
     */
    private void requestModelInfo(int moduleId) {
        // No callback is passed here. The result comes back through the modelInfo observer
        // registered in initViewModels and is routed by handleModelInfo according to selectedMenu.
        showLoading();
        modelInfoViewModel.loadModelInfo(moduleId);
    }

    private void initViewModels() {
        modelInfoViewModel = ViewModelProviders.of(this).get(ModelInfoViewModel.class);
        // Both observers are bound to the fragment's lifecycle, not the view's, and both hide the
        // loading dialog opened by requestModelInfo. The error observer reads resource.message, so
        // it expects a non-null Resource.
        modelInfoViewModel.modelInfo.observe(this, new Observer<ModelInfoEntity>() {
            @Override
            public void onChanged(@Nullable ModelInfoEntity modelInfoEntity) {
                hideLoading();
                handleModelInfo(modelInfoEntity);
            }
        });
        modelInfoViewModel.getError().observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource resource) {
                hideLoading();
                toast(resource.message);
            }
        });
    }

    /**
     * Open the clicked module according to its module_type and apply_mode
     */
    private void onMenuItemClick(StudyRecordEntity.MenuDetailListEntity menuDetailEntity) {
        // The checks run in order, and the first match returns. Module type 1 is special-cased for
        // apply_mode 1 (word list), 26 (unit info) and 3 (player). Types 16, 14 and 17 go to
        // ResourcePlayer only for their listed apply modes. Type 13 always requests courseware.
        // The remaining listed types fall through to model info. For example, type 1 with
        // apply_mode 2 reaches requestModelInfo, while type 16 with apply_mode 0 matches nothing
        // and the click does nothing.
        if (menuDetailEntity == null) {
            return;
        }
        selectedMenu = menuDetailEntity;
        // Recording the subject in the shared singleton lets onResume and the status events act
        // only on the page whose module was opened last.
        NewSyncModelSingleton.getInstance().subject_id = subjectId;
        String catalogName = "";
        if (studyRecord != null) {
            catalogName = studyRecord.catalog_name;
        }
        int moduleType = menuDetailEntity.module_type;
        if (moduleType == 1) {
            if (menuDetailEntity.apply_mode == 1) {
                loadWords(menuDetailEntity.module_id);
                return;
            }
            if (menuDetailEntity.apply_mode == 26) {
                jumpToUnitInfo();
                return;
            }
            if (menuDetailEntity.apply_mode == 3) {
                ResourcePlayer.play(getContext(), menuDetailEntity.module_id,
                        ResourcePlayer.getModelType(menuDetailEntity.apply_mode), subjectId, catalogName);
                return;
            }
        }
        if (moduleType == 16) {
            if (menuDetailEntity.apply_mode == 4 || menuDetailEntity.apply_mode == 5) {
                ResourcePlayer.play(getContext(), menuDetailEntity.module_id,
                        ResourcePlayer.getModelType(menuDetailEntity.apply_mode), subjectId, catalogName);
                return;
            }
        }
        if (moduleType == 14) {
            if (menuDetailEntity.apply_mode == 6 || menuDetailEntity.apply_mode == 7) {
                ResourcePlayer.play(getContext(), menuDetailEntity.module_id,
                        ResourcePlayer.getModelType(menuDetailEntity.apply_mode), subjectId, catalogName);
                return;
            }
        }
        if (moduleType == 17) {
            if (menuDetailEntity.apply_mode == 8 || menuDetailEntity.apply_mode == 9
                    || menuDetailEntity.apply_mode == 10) {
                ResourcePlayer.play(getContext(), menuDetailEntity.module_id,
                        ResourcePlayer.getModelType(menuDetailEntity.apply_mode), subjectId, catalogName);
                return;
            }
        }
        if (moduleType == 13) {
            // 课件资源
            showLoading();
            // The courseware response returns as request type 520 and is handled by
            // handleResource.
            execute(RequestFactory.create(520, menuDetailEntity.module_id, subjectId, menuDetailEntity.module_type), this);
            return;
        }
        if (moduleType == 1 || moduleType == 2 || moduleType == 3 || moduleType == 4 || moduleType == 12
                || moduleType == 15 || moduleType == 22 || moduleType == 19 || moduleType == 20
                || moduleType == 25 || moduleType == 26) {
            requestModelInfo(menuDetailEntity.module_id);
        }
    }

    //请求成功后打开资源
    private void handleModelInfo(ModelInfoEntity modelInfoEntity) {
        // Routing uses the clicked module's type, not anything in the response. Most types are
        // reported FINISHED as soon as they open. Type 4 is reported STARTED only; its finish
        // arrives later through LearnStatusEvent or is read back in onResume. A type not listed
        // here opens nothing and reports nothing.
        if (selectedMenu == null) {
            return;
        }
        int moduleType = selectedMenu.module_type;
        if (moduleType == 25) {
            //文章
            openArticle(modelInfoEntity.article_list);
            reportLearnFinished();
        } else if (moduleType == 15) {
            //音频
            openAudioList(modelInfoEntity.model_audio_list);
            reportLearnFinished();
        } else if (moduleType == 3) {
            //视频
            handleVideo(modelInfoEntity);
            reportLearnFinished();

        } else if (moduleType == 4) {
            //答疑解惑
            jumpToAnswerQuestion(selectedMenu);
            reportLearnStarted();
        } else if (moduleType == 1 || moduleType == 2 || moduleType == 12 || moduleType == 19
                || moduleType == 20 || moduleType == 22 || moduleType == 26) {
            //其它模块走模块功能页
            jumpToModel(modelInfoEntity, selectedMenu);
            reportLearnFinished();
        }
    }

    private void handleVideo(ModelInfoEntity modelInfoEntity) {
        // Exactly one video is played directly; zero or several go to the model function page
        // instead. Type 1 plays a plain video, and its error display is on unless the video's
        // show_type is non-zero. Type 2 opens the assignment-explanation player. Any other type
        // opens nothing.
        List<ModelInfoEntity.VedioInfoBean> videoList = modelInfoEntity.video_list;
        if (videoList.size() == 1) {
            BookVideoEntity videoEntity = new BookVideoEntity();
            ModelInfoEntity.VedioInfoBean vedioInfoBean = videoList.get(0);
            List<ModelInfoEntity.VedioInfoBean.TargetResourceListBean> targetResourceList = vedioInfoBean.getTarget_resource_list();
            // guid_list stays unset when the video has no target resources; otherwise it holds
            // their ids in order.
            if (targetResourceList != null && targetResourceList.size() > 0) {
                List<String> targetResourceIds = new ArrayList<>(targetResourceList.size());
                for (ModelInfoEntity.VedioInfoBean.TargetResourceListBean targetResourceListBean : targetResourceList) {
                    targetResourceIds.add(targetResourceListBean.getTarget_resource_id());
                }
                videoEntity.guid_list = targetResourceIds;
            }
            videoEntity.resource_id = vedioInfoBean.id;
            videoEntity.subject_id = String.valueOf(subjectId);
            if (vedioInfoBean.getType() == 1) {
                videoEntity.type = 1;
                boolean showerror = true;
                if (vedioInfoBean.video != null) {
                    videoEntity.video_url = vedioInfoBean.video.getVideo_url();
                    videoEntity.video_title = vedioInfoBean.video.getVideo_name();
                    if (vedioInfoBean.video.getShow_type() == 0) {
                        showerror = true;
                    } else {
                        showerror = false;
                    }
                }
                CommonVideoPlayActivity.start(getContext(), videoEntity, showerror);
            } else if (vedioInfoBean.getType() == 2) {
                //作业讲解
                videoEntity.type = 2;
                BookVideoEntity.VideoInfo videoInfo = new BookVideoEntity.VideoInfo();
                if (vedioInfoBean.question_video != null) {
                    videoInfo.task_video_id = vedioInfoBean.question_video.getTask_video_id();
                    videoInfo.template = vedioInfoBean.question_video.getTemplate();
                }
                videoEntity.video_info = videoInfo;
                AssignmentExplainVideoActivity.studyVideoStart(getContext(), videoEntity);
            }
        } else {
            jumpToModel(modelInfoEntity, selectedMenu);
        }
    }

    private void jumpToModel(ModelInfoEntity modelInfoEntity, StudyRecordEntity.MenuDetailListEntity menuDetailListEntity) {

        // Without recommend_info, the book fields below cannot be filled, so nothing opens. The
        // target page receives a one-element model list built from the clicked module. Its lock is
        // passed as the permission and its type comes from the response's model_info.
        if (studyRecord == null || studyRecord.recommend_info == null) {
            return;
        }

        SkipModelFuntionEntity skipEntity = new SkipModelFuntionEntity();
        skipEntity.setResourceId(studyRecord.catalog_id);
        skipEntity.setTitle(menuDetailListEntity.title);

        skipEntity.setClickModelId(menuDetailListEntity.module_id);
        skipEntity.setSubjectId(String.valueOf(subjectId));

        skipEntity.catalog_id = studyRecord.catalog_id;
        skipEntity.book_id = studyRecord.book_id;
        skipEntity.book_type = studyRecord.recommend_info.book_type;
        skipEntity.grade = studyRecord.recommend_info.grade_id;
        skipEntity.volume = studyRecord.recommend_info.volume;

        ArrayList<LearnMenuEntity.Model> modelList = new ArrayList<>();
        LearnMenuEntity.Model model = new LearnMenuEntity.Model();
        model.model_id = menuDetailListEntity.module_id;
        model.model_name = menuDetailListEntity.title;
        model.type = modelInfoEntity.getModel_info().new_type;
        model.permission = menuDetailListEntity.lock;
        model.period = menuDetailListEntity.period;
        modelList.add(model);
        skipEntity.setModelList(ModelListConverter.convert(modelList));
        NotePreviewRouter.openModelFunction(context, skipEntity);
    }

    //跳转到答疑解惑
    private void jumpToAnswerQuestion(StudyRecordEntity.MenuDetailListEntity menuDetailEntity) {
        // Both question source and source are set to 3. The title comes from the argument, while
        // the module id and period come from selectedMenu. handleModelInfo passes selectedMenu
        // itself, so both refer to the same module.
        if (studyRecord == null || studyRecord.recommend_info == null) {
            return;
        }
        SkipAnswerQuestionEntity entity = new SkipAnswerQuestionEntity();
        entity.knowledgeName = menuDetailEntity.title;
        entity.setQuestionSource(3);
        entity.setSource(3);
        entity.setModelId(selectedMenu.module_id);
        entity.phrase = selectedMenu.period;
        entity.catalogId = studyRecord.catalog_id;
        entity.book_id = studyRecord.book_id;
        entity.book_type = studyRecord.recommend_info.book_type;
        entity.gradeId = studyRecord.recommend_info.grade_id;
        entity.volume = studyRecord.recommend_info.volume;
        entity.subjectId = String.valueOf(subjectId);
        NotePreviewRouter.openAnswerQuestion(context, entity);
    }

    private void handleResource(CourseResourceEntity resourceEntity) {
        // Only module type 13 opens; any other type in a courseware response is ignored.
        if (resourceEntity.module_type == 13) {
            openCourseware(resourceEntity);
        }
    }

    /**
     * Update learn status of the selected module in the list
     */
    private void updateLearnStatus(int learnStatus) {
        // Only the first row whose module_id matches selectedMenu is changed, and only that row is
        // redrawn. Callers check or set selectedMenu beforehand, since it is dereferenced here.
        if (studyRecord == null || studyRecord.menu_detail_list == null) {
            return;
        }

        int updatedIndex = -1;
        for (int i = 0; i < studyRecord.menu_detail_list.size(); i++) {
            StudyRecordEntity.MenuDetailListEntity item = studyRecord.menu_detail_list.get(i);
            if (item.module_id == selectedMenu.module_id) {
                item.learn_status = learnStatus;
                updatedIndex = i;
                break;
            }
        }
        if (updatedIndex != -1) {
            syncAdapter.notifyItemChanged(updatedIndex);
        }
    }

    private void flattenCatalogs(List<CourseCatalogListEntity> courseSourceList) {

        // The list is cleared before the null check, so an empty response leaves courseItems
        // empty. Traced example: unit U with lessons L1 (sections S1, S2) and L2 flattens to [U,
        // L1, S1, S2, L2] with item_type 1, 2, 3, 3, 2. Each child's parent_catalog_name is its
        // parent's catalog_zh_text. Lower levels are the detail_list objects themselves, cast
        // rather than copied, so flags set on them are also seen through the parent's sub-items.
        courseItems.clear();
        if (courseSourceList == null || courseSourceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < courseSourceList.size(); i++) {
            CourseCatalogListEntity entity = courseSourceList.get(i);
            CourseItemEntity firstItemEntity = toCourseItem(entity);
            firstItemEntity.item_type = 1;
            firstItemEntity.subject_id = subjectId;
            courseItems.add(firstItemEntity);
            if (entity.detail_list != null && !entity.detail_list.isEmpty()) {
                firstItemEntity.setSubItems(entity.detail_list);
                for (int j = 0; j < entity.detail_list.size(); j++) {
                    CourseItemEntity secondItemEntity = (CourseItemEntity) entity.detail_list.get(j);
                    secondItemEntity.item_type = 2;
                    secondItemEntity.subject_id = subjectId;
                    secondItemEntity.parent_catalog_name = firstItemEntity.catalog_zh_text;
                    courseItems.add(secondItemEntity);
                    if (secondItemEntity.detail_list == null || secondItemEntity.detail_list.isEmpty()) {
                        continue;
                    }
                    secondItemEntity.setSubItems(secondItemEntity.detail_list);
                    for (int k = 0; k < secondItemEntity.detail_list.size(); k++) {
                        CourseItemEntity threeItemEntity = (CourseItemEntity) secondItemEntity.detail_list.get(k);
                        threeItemEntity.item_type = 3;
                        threeItemEntity.subject_id = subjectId;
                        threeItemEntity.parent_catalog_name = secondItemEntity.catalog_zh_text;
                        courseItems.add(threeItemEntity);
                    }
                }
            }
        }
    }

    private void updateArrows() {
        // Each arrow is disabled and dimmed when the current catalog is the first or last resource
        // item, and enabled otherwise. When either boundary item is null, that arrow is left as it
        // was.
        if (studyRecord != null && firstItem != null) {
            if (studyRecord.catalog_id == firstItem.catalog_id) {
                setArrowEnabled(binding.ivLast, false);
            } else {
                setArrowEnabled(binding.ivLast, true);
            }
        }
        if (studyRecord != null && lastItem != null) {
            if (studyRecord.catalog_id == lastItem.catalog_id) {
                setArrowEnabled(binding.ivNext, false);
            } else {
                setArrowEnabled(binding.ivNext, true);
            }
        }
    }

    /**
     * Refresh page state based on study record
     * recommend_info == null → Show "no suitable book" views
     */
    private void refreshHeaderState(StudyRecordEntity studyRecord) {
        // With recommend_info, the unit views are shown only when the module list has rows, but
        // the hooks and subject background are applied either way.
        if (studyRecord.recommend_info == null) {
            showNoSuitableBook();
        } else {
            // recommend_info exists
            if (studyRecord.menu_detail_list != null && !studyRecord.menu_detail_list.isEmpty()) {
                // menu_detail_list has content, show normally
                showUnitViews();
            }
            showHooks();
            applySubjectBackground();
        }
        updateArrows();
    }

    /**
     * Refresh header and show the recommendation dialog when if_first == 0
     */
    private void showRecommendDialog(StudyRecordEntity studyRecord) {
        // The flag is set even when if_first is not 0, so a record that needs no dialog still
        // counts as handled and onPageVisible does not retry. Inside the listener, studyRecord is
        // this method's parameter, which shadows the field. onUseNow therefore logs the catalog of
        // the record the dialog was built from.
        if (studyRecord == null) {
            return;
        }
        hasShownRecommend = true;
        // if_first == 0 → Show recommendation dialog
        if (studyRecord.if_first == 0) {
            refreshHeaderState(studyRecord);
            // Show recommendation dialog
            if (studyRecord.recommend_info != null) {
                // book_desc lives on the record, not on recommend_info, so it is copied across
                // before the book entity is handed to the dialog.
                studyRecord.recommend_info.book_desc = studyRecord.book_desc;
                RecommendBookEntity entity = studyRecord.recommend_info;
                RecommendBookDialog.newInstance(entity, new RecommendBookDialog.OnBookActionListener() {
                    @Override
                    public void onChangeBook(RecommendBookEntity book) {
                        openBookSelect(book);

                    }

                    @Override
                    public void onUseNow(RecommendBookEntity book) {
                        if (studyRecord != null) {
                            CourseItemEntity courseItemEntity = new CourseItemEntity();
                            courseItemEntity.catalog_id = studyRecord.catalog_id;
                            courseItemEntity.book_id = studyRecord.book_id;
                            submitRecommendBook(courseItemEntity);
                            markStudyingItems();
                        }
                    }
                }).show(getChildFragmentManager());

            }
        } else {
            // if_first != 0 → Update UI, don't show dialog
            refreshHeaderState(studyRecord);
        }
    }

    /**
     * Called when onSuccess() gets catalog list successfully
     */
    private void onCourseListLoaded() {
        // Process the course list data
        flattenCatalogs(catalogList);
        findFirstAndLastItems();
        updateArrows();
        if (loadMode == MODE_DEFAULT) {
            //再次弹窗时刷新列表
            if (gradeCourseDialog != null && gradeCourseDialog.isVisible()) {
                markStudyingItems();
                expandStudyingGroups(courseItems);
                showGradeCourseDialog();
            }
            return;
        }
        if (loadMode == MODE_BOOK_SWITCH) {
            markStudyingItems();
        }
        // Traced example: flattened [U(0), L1(1), S1(1)], where the number is if_has_resource.
        // Only L1 is marked studying, and its record is requested and logged. If no item has
        // resources, courseId and bookId stay 0, the record is requested for catalog 0, and
        // postStudyLog does nothing because book_id <= 0.
        if (loadMode == MODE_NEXT_COURSE) {
            // Select the first catalog with resources
            int courseId = 0;
            int bookId = 0;
            boolean addComment = false;
            for (int i = 0; i < courseItems.size(); i++) {
                CourseItemEntity entity = courseItems.get(i);
                entity.isStudying = false;
                if (entity.if_has_resource == 1 && !addComment) {
                    entity.isStudying = true;
                    courseId = entity.catalog_id;
                    bookId = entity.book_id;
                    addComment = true;
                }
            }
            int editionId = getEditionId();
            int gradeId = getGradeId();
            int volume = getVolume();
            requestStudyRecord(courseId, bookId, editionId, gradeId, volume);
            // Report study status
            CourseItemEntity dataEntity = new CourseItemEntity();
            dataEntity.catalog_id = courseId;
            dataEntity.book_id = bookId;
            postStudyLog(dataEntity);
            return;
        }
        // Reached only in BOOK_SWITCH mode, and other non-default modes if any were added. The
        // studying group is expanded and the dialog is opened or updated.
        expandStudyingGroups(courseItems);
        showGradeCourseDialog();
    }

    /**
     * Refresh study record displayed at top
     */
    private void renderStudyRecord() {
        // A null record, for example a successful response with no data, is shown as the
        // no-suitable-book state with the hooks hidden.
        if (studyRecord == null) {
            binding.ivLeftHook.setVisibility(View.GONE);
            binding.ivRightHook.setVisibility(View.GONE);
            showNoSuitableBook();
            return;
        }
        binding.ivLeftHook.setVisibility(View.VISIBLE);
        binding.ivRightHook.setVisibility(View.VISIBLE);

        // Refresh module list
        if (studyRecord.menu_detail_list != null && !studyRecord.menu_detail_list.isEmpty()) {
            showListView();
            if (studyRecord.menu_detail_list != null && !studyRecord.menu_detail_list.isEmpty()) {
                syncAdapter.setNewData(studyRecord.menu_detail_list);
            }
            binding.ivLast.setVisibility(View.VISIBLE);
            binding.ivNext.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();

        }
        // Registered on every render. The listener removes itself after its first layout pass, so
        // renders do not pile up listeners.
        observeTitleLayout();
        if (TextUtils.isEmpty(studyRecord.parent_catalog_name)) {
            binding.tvUnit.setText("");
            // Without a unit name, the part title is moved up by 20 dp to take the empty unit
            // line's place. A later render with a unit name moves it back to 0.
            binding.tvPart.setTranslationY(-DensityUtil.dp2px(context, 20.0F));
        } else {
            binding.tvUnit.setText(studyRecord.parent_catalog_name);
            binding.tvPart.setTranslationY(0);
        }

        // Update book info
        binding.flBook.setVisibility(View.VISIBLE);
        if (studyRecord.recommend_info != null) {
            binding.flBook.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(studyRecord.recommend_info.cover_img_url)) {
                String bookCover = studyRecord.recommend_info.cover_img_url;
                // A remote cover is loaded with 6 dp rounded corners and a placeholder. An empty
                // URL falls back to the subject and role default from getSubjectCoverRes.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, 6.0F))).placeholder(R.drawable.book_bg);
                Glide.with(context).load(bookCover).apply(requestOptions).into(binding.ivBookImg);
            } else {
                binding.ivBookImg.setImageResource(getSubjectCoverRes());
            }
        } else {
            binding.flBook.setVisibility(View.GONE);
        }

        // Update grade and edition text
        String gradeEdition = "";

        // Add edition version name
        if (!TextUtils.isEmpty(studyRecord.edition_version_name)) {
            gradeEdition = studyRecord.edition_version_name;
        }
        // Add book desc
        String bookDesc = "";
        if (!TextUtils.isEmpty(studyRecord.book_desc)) {
            bookDesc = studyRecord.book_desc;
        }
        // The separator is always added. Edition "X" with an empty description gives "X/", and two
        // empty values give "/".
        gradeEdition = gradeEdition + "/" + bookDesc;
        binding.tvGrade.setText(gradeEdition);

        // Show recommendation dialog if page is visible and not yet shown
        if (isPageVisible && !hasShownRecommend) {
            showRecommendDialog(studyRecord);
        }
        refreshHeaderState(studyRecord);
    }

    /**
     * Observe title layout changes and adjust part title
     */
    private void observeTitleLayout() {
        binding.tvUnit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Line count is only known after layout, hence the one-shot global-layout
                // listener. A unit title that wraps leaves the part title one line; otherwise the
                // part title may use two.
                binding.tvUnit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Check if unit title exceeds one line
                if (binding.tvUnit.getLineCount() > 1) {
                    // Unit title spans more than one line → Part title single line
                    binding.tvPart.setSingleLine(true);
                } else {
                    // Unit title fits one line → Part title max two lines
                    binding.tvPart.setSingleLine(false);
                    binding.tvPart.setMaxLines(2);
                }
                // Update part text
                updatePartText();
            }
        });
    }

    /**
     * Load course catalog for grade selection dialog
     * Request courseList with current book_id, book_type, edition_id, grade_id, volume params
     */
    private void requestCourseList(int mode) {
        // loadMode is recorded before the early return, so a later response, or a later call, is
        // still interpreted in the requested mode even when no request goes out now. Only
        // non-default modes show the loading dialog.
        loadMode = mode;
        if (studyRecord == null || studyRecord.recommend_info == null) {
            return;
        }
        if (mode != MODE_DEFAULT) {
            showLoading();
        }
        ReqGetCourseListEntity request = new ReqGetCourseListEntity();
        // Every parameter comes from recommend_info, so a book picked in onEventMainThread takes
        // effect here before any new record has arrived.
        request.book_type = studyRecord.recommend_info.book_type;
        request.course_type = Constants.getCourseType(studyRecord.recommend_info.subject_id);
        request.edition_id = studyRecord.recommend_info.edition_id;
        request.grade_id = studyRecord.recommend_info.grade_id;
        request.volume = studyRecord.recommend_info.volume;
        request.subject_id = studyRecord.recommend_info.subject_id;
        request.book_id = studyRecord.recommend_info.book_id;
        execute(RequestFactory.create(517, request), this);
    }

    /**
     * Display course catalog and current selected chapter info
     */
    private void showGradeCourseDialog() {
        // Show grade chapter selection dialog
        List<CourseItemEntity> gradeCourseList = new ArrayList<>();
        if (courseItems != null && courseItems.size() > 0) {
            for (CourseItemEntity course : courseItems) {
                if (course.getItemType() != 1) {
                    continue;
                }
                gradeCourseList.add(course);
                if (!course.isExpanded()) {
                    continue;
                }
                if (course.getSubItems() == null || course.getSubItems().size() == 0) {
                    continue;
                }
                List<CourseItemEntity> listTwo = course.getSubItems();
                for (CourseItemEntity second : listTwo) {
                    gradeCourseList.add(second);
                    if (second.getSubItems() == null || second.getSubItems().size() == 0) {
                        continue;
                    }
                    if (!second.isExpanded()) {
                        continue;
                    }
                    gradeCourseList.addAll(second.getSubItems());
                }
            }
        }
        if (gradeCourseDialog != null && gradeCourseDialog.isVisible()) {
            gradeCourseDialog.updateData(gradeCourseList);
            return;
        }
        gradeCourseDialog = NewGradeCourseDialog.newInstance(gradeCourseList, subjectId);
        gradeCourseDialog.fromSync = true;
        FragmentActivity activity = getActivity();
        // Throws NullPointerException if the fragment is detached, instead of showing the dialog
        // on a missing activity.
        Objects.requireNonNull(activity);
        gradeCourseDialog.show(activity.getSupportFragmentManager());
        gradeCourseDialog.setOnCourseSelectListener(new NewGradeCourseDialog.OnCourseSelectListener() {
            // A catalog from another book is ignored, but only when both book ids are positive. A
            // zero id on either side lets the selection through. A valid pick requests the new
            // record, logs it and closes the dialog.
            @Override
            public void onSelect(CourseItemEntity courseItem) {
                // Different book: ignore the selection
                if (studyRecord != null && courseItem.book_id > 0
                        && studyRecord.book_id > 0
                        && courseItem.book_id != studyRecord.book_id) {
                    return;
                }

                // Same book: request study record with updated catalog_id
                requestStudyRecord(courseItem.catalog_id, courseItem.book_id, getEditionId(), getGradeId(), getVolume());

                // Report study status
                postStudyLog(courseItem);
                // Close dialog
                if (gradeCourseDialog != null) {
                    gradeCourseDialog.dismissAllowingStateLoss();
                }
            }
        });
        gradeCourseDialog.setOnChangeBookListener(new NewGradeCourseDialog.OnChangeBookListener() {
            @Override
            public void onChangeBook() {
                if (studyRecord == null || studyRecord.recommend_info == null) {
                    return;
                }
                openBookSelect(studyRecord.recommend_info);
            }

        });
    }

    //endregion

    //region------------------------------------界面/文字/数据显示管理------------------------------------

    private void showUnitViews() {
        binding.tvUnit.setVisibility(View.VISIBLE);
        binding.tvPart.setVisibility(View.VISIBLE);
        binding.ivBg.setVisibility(View.VISIBLE);
    }

    private void hideUnitViews() {
        binding.tvUnit.setVisibility(View.GONE);
        binding.tvPart.setVisibility(View.GONE);
        binding.ivBg.setVisibility(View.GONE);
    }

    private void showOnlyBackground() {
        binding.tvUnit.setVisibility(View.GONE);
        binding.tvPart.setVisibility(View.GONE);
        binding.ivBg.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the empty-state message from the subject name and switches the card to the empty
     * background, replacing any subject styling.
     */
    private void showNoSuitableBook() {
        hideUnitViews();
        showNoDataViews();
        String subjectName = Constants.getSubjectName(subjectId);
        binding.tvNo.setText("暂无适合你年级的" + subjectName + "教材");
        binding.clSync.setBackgroundResource(R.drawable.bg_sync_english_empty);
    }

    /**
     * The list, loading, empty and error views share one container, flLoad. Each helper below
     * shows exactly one of its children and hides the list whenever the container is shown.
     */
    private void showListView() {
        binding.rvSync.setVisibility(View.VISIBLE);
        binding.flLoad.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        binding.rvSync.setVisibility(View.GONE);
        binding.flLoad.setVisibility(View.VISIBLE);
        binding.llErrorLoad.setVisibility(View.GONE);
        binding.pbLoad.setVisibility(View.VISIBLE);
        binding.tvEmpty.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        binding.rvSync.setVisibility(View.GONE);
        binding.flLoad.setVisibility(View.VISIBLE);
        binding.pbLoad.setVisibility(View.GONE);
        binding.llErrorLoad.setVisibility(View.GONE);
        binding.tvEmpty.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        binding.rvSync.setVisibility(View.GONE);
        binding.flLoad.setVisibility(View.VISIBLE);
        binding.pbLoad.setVisibility(View.GONE);
        binding.llErrorLoad.setVisibility(View.VISIBLE);
        binding.tvEmpty.setVisibility(View.GONE);
    }

    /**
     * The reverse of showNoDataViews for the no-data views and hooks. Unlike showNoDataViews, it
     * does not touch the list or the load container.
     */
    private void showHooks() {
        binding.tvNo.setVisibility(View.GONE);
        binding.tvOtherGrade.setVisibility(View.GONE);
        binding.ivNodata.setVisibility(View.GONE);
        binding.ivRightHook.setVisibility(View.VISIBLE);
        binding.ivLeftHook.setVisibility(View.VISIBLE);
    }

    private void showNoDataViews() {
        binding.tvNo.setVisibility(View.VISIBLE);
        binding.tvOtherGrade.setVisibility(View.VISIBLE);
        binding.ivNodata.setVisibility(View.VISIBLE);
        binding.ivRightHook.setVisibility(View.GONE);
        binding.ivLeftHook.setVisibility(View.GONE);
        binding.rvSync.setVisibility(View.GONE); // Hide module list
        binding.flLoad.setVisibility(View.GONE);
    }

    /**
     * Mark the catalog currently being studied
     */
    private void markStudyingItems() {
        // Every item is cleared first, so only entries matching the current catalog end up marked.
        // With a null record, all marks are cleared. Duplicate catalog ids are all marked.
        for (CourseItemEntity item : courseItems) {
            item.isStudying = false;
            if (studyRecord != null && studyRecord.catalog_id == item.catalog_id) {
                item.isStudying = true;
            }
        }
    }
    //endregion

    private void updatePartText() {
        // Runs from the layout listener after the line limits are chosen, so the END ellipsis is
        // applied to the final single- or two-line layout.
        if (studyRecord == null) {
            return;
        }
        // Part title always uses END ellipsis
        binding.tvPart.setEllipsize(TextUtils.TruncateAt.END);

        // Part displays catalog_name only
        if (TextUtils.isEmpty(studyRecord.catalog_name)) {
            binding.tvPart.setText("");
        } else {
            binding.tvPart.setText(studyRecord.catalog_name);
        }
    }

    //region------------------------------------底部切换课程按钮------------------------------------
    private void setArrowEnabled(ImageView imageView, boolean enabled) {
        // Disabling also blocks clicks, so a dimmed arrow (half alpha) cannot trigger
        // goPrevCatalog or goNextCatalog.
        if (imageView == null) {
            return;
        }
        imageView.setEnabled(enabled);
        if (enabled) {
            imageView.setAlpha(1.0f);
        } else {
            imageView.setAlpha(0.5f);
        }
    }

    /**
     * The book type always comes from the user's saved book, never from recommend_info, even after
     * a book switch.
     */
    private int getBookType() {
        return userBookInfo.book_type;
    }

    private int getBookId() {
        if (studyRecord != null) {
            return studyRecord.book_id;
        }
        return 0;
    }

    /**
     * The edition, grade and volume getters share one fallback chain: the record's recommend_info,
     * then the saved userBookInfo, then 0.
     */
    private int getEditionId() {
        if (studyRecord != null && studyRecord.recommend_info != null) {
            return studyRecord.recommend_info.edition_id;
        }
        if (userBookInfo != null) {
            return userBookInfo.edition_id;
        }
        return 0;
    }

    private int getGradeId() {
        if (studyRecord != null && studyRecord.recommend_info != null) {
            return studyRecord.recommend_info.grade_id;
        }
        if (userBookInfo != null) {
            return userBookInfo.grade_id;
        }
        return 0;
    }

    private int getVolume() {
        if (studyRecord != null && studyRecord.recommend_info != null) {
            return studyRecord.recommend_info.volume;
        }
        if (userBookInfo != null) {
            return userBookInfo.volume;
        }
        return 0;
    }

    /**
     * Find and cache the first and last items with if_has_resource == 1
     * Called after catalog list is loaded
     */
    private void findFirstAndLastItems() {
        // Scans from both ends of the flattened list. If no entry has resources, firstItem and
        // lastItem keep their earlier values.
        if (courseItems == null || courseItems.size() == 0) {
            return;
        }

        // Find first item with if_has_resource == 1
        for (int i = 0; i < courseItems.size(); i++) {
            if (courseItems.get(i).if_has_resource == 1) {
                firstItem = courseItems.get(i);
                break;
            }
        }

        // Find last item with if_has_resource == 1
        for (int i = courseItems.size() - 1; i >= 0; i--) {
            if (courseItems.get(i).if_has_resource == 1) {
                lastItem = courseItems.get(i);
                break;
            }
        }
    }

    /**
     * Switch to the next catalog with resources
     */
    private void goNextCatalog() {
        // Traced example: [U, L1, S1, L2] with current catalog L1 and resources on S1 and L2 picks
        // S1. The resource test runs before the match test, so the current item itself is never
        // picked. If the current catalog is last, or not in the list, nothing happens. The request
        // uses the record's book id, while the log uses the item's.
        CourseItemEntity firstNonUnion = null;
        boolean foundStudying = false;

        for (int i = 0; i < courseItems.size(); i++) {
            CourseItemEntity item = courseItems.get(i);
            if (foundStudying && item.if_has_resource == 1) {
                firstNonUnion = item;
                break;
            }
            if (studyRecord != null && item.catalog_id == studyRecord.catalog_id) {
                foundStudying = true;
            }
        }
        if (firstNonUnion != null) {
            showLoading();
            requestStudyRecord(firstNonUnion.catalog_id, getBookId(), getEditionId(), getGradeId(), getVolume());
            postStudyLog(firstNonUnion);
        }
    }

    /**
     * Switch to the previous catalog with resources
     */
    private void goPrevCatalog() {
        // Mirror of goNextCatalog, scanning from the end. With the list above and current S1, it
        // picks L1 if L1 has resources.
        CourseItemEntity prevNonUnion = null;
        boolean foundStudying = false;
        for (int i = courseItems.size() - 1; i >= 0; i--) {
            CourseItemEntity item = courseItems.get(i);

            if (foundStudying && item.if_has_resource == 1) {
                prevNonUnion = item;
                break;
            }
            if (studyRecord != null && item.catalog_id == studyRecord.catalog_id) {
                foundStudying = true;
            }
        }
        if (prevNonUnion != null) {
            showLoading();
            requestStudyRecord(prevNonUnion.catalog_id, getBookId(), getEditionId(), getGradeId(), getVolume());
            // Report study status
            postStudyLog(prevNonUnion);
        }
    }

    //endregion

    //region------------------------------------换书------------------------------------

    private void openBookSelect(RecommendBookEntity bookEntity) {
        BookSelectActivity.start(getContext(), bookEntity, 1);
    }
    //endregion

    //region------------------------------------学习状态------------------------------------

    /**
     * Submit the recommended book as the user's book
     */
    private void submitRecommendBook(CourseItemEntity courseItemEntity) {
        // Sends one book record and one student-info record, both with business_id 7 and the
        // recommend_info ids. The book id comes from the passed item. A success refreshes the
        // app's cached user books; failures are ignored.
        if (studyRecord == null || studyRecord.recommend_info == null) {
            return;
        }
        SubmitSubjectsBooksEntity request = new SubmitSubjectsBooksEntity();
        List<SubmitSubjectsBooksItemEntity> list = new ArrayList<>();
        List<SubmitSubjectsInfoItemEntity> list_infos = new ArrayList<>();
        request.record = list;
        request.student_info_req_ens = list_infos;

        SubmitSubjectsBooksItemEntity itemEntity = new SubmitSubjectsBooksItemEntity();
        itemEntity.business_id = 7;
        itemEntity.book_id = courseItemEntity.book_id;
        itemEntity.book_type = studyRecord.recommend_info.book_type;
        itemEntity.subject_id = this.subjectId;
        itemEntity.edition_id = studyRecord.recommend_info.edition_id;
        itemEntity.grade_id = studyRecord.recommend_info.grade_id;
        itemEntity.volume = studyRecord.recommend_info.volume;
        list.add(itemEntity);

        SubmitSubjectsInfoItemEntity itemInfoEntity = new SubmitSubjectsInfoItemEntity();
        itemInfoEntity.book_type = studyRecord.recommend_info.book_type;
        itemInfoEntity.business_id = 7;
        itemInfoEntity.edition_id = studyRecord.recommend_info.edition_id;
        itemInfoEntity.general_grade = 1;
        itemInfoEntity.grade_id = studyRecord.recommend_info.grade_id;
        itemInfoEntity.subject_id = this.subjectId;
        itemInfoEntity.volume = studyRecord.recommend_info.volume;
        list_infos.add(itemInfoEntity);

        execute(RequestFactory.create(782, request), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo request, AbsResult result) {
                AppDataHelper.refreshUserBooks();
            }

            @Override
            public void onFailure(RequestInfo request, String errorMsg) {
            }
        });
    }

    /**
     * Report the catalog being studied
     */
    private void postStudyLog(CourseItemEntity courseItemEntity) {
        // Skipped for items without a positive book id or while recommend_info is missing. The
        // result goes to this fragment's onSuccess, so only a failure becomes visible, as a toast.
        if (courseItemEntity == null || courseItemEntity.book_id <= 0) {
            return;
        }
        if (studyRecord == null || studyRecord.recommend_info == null) {
            return;
        }
        ReqPostStudyLogEntity request = new ReqPostStudyLogEntity();
        request.book_type = studyRecord.recommend_info.book_type;
        request.catalog_id = courseItemEntity.catalog_id;
        request.grade_id = studyRecord.recommend_info.grade_id;
        request.volume = studyRecord.recommend_info.volume;
        request.subject_id = subjectId;
        request.edition_id = studyRecord.recommend_info.edition_id;
        request.book_id = courseItemEntity.book_id;
        execute(RequestFactory.create(778, request), this);
    }

    /**
     * Submit learn status to server
     */
    private void submitLearnState(int learnStatus) {
        // The local row is updated only after the server confirms with isSuccess(). Transport failures
        // leave the displayed status unchanged.
        if (studyRecord == null || studyRecord.recommend_info == null || selectedMenu == null) {
            return;
        }
        // The record's catalog and book are sent together with the selected module, so the status
        // is stored against what the page currently shows.
        SubmitSyncModelStudyRecordEntity request = new SubmitSyncModelStudyRecordEntity();
        request.catalog_id = studyRecord.catalog_id;
        request.book_id = studyRecord.book_id;
        request.book_type = studyRecord.recommend_info.book_type;
        request.learn_state = learnStatus;
        request.model_id = selectedMenu.module_id;
        request.subject_id = subjectId;

        execute(RequestFactory.create(780, request),
                new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo request, AbsResult result) {
                        if (result.isSuccess()) {
                            updateLearnStatus(learnStatus);
                        }
                    }

                    @Override
                    public void onFailure(RequestInfo request, String errorMsg) {
                        // Silent failure
                    }
                });
    }
    //endregion

    /**
     * Mark learn status as STARTED
     * Checks current learn status before reporting
     */
    private void reportLearnStarted() {
        // Status 1 or 2 sends nothing, so a later open never moves a started or finished module
        // back to started.
        if (selectedMenu == null) {
            return;
        }
        // Only report STARTED if current status is UNSTART (0)
        if (selectedMenu.learn_status == 0) {
            submitLearnState(1); // 1 = STARTED
        }
    }

    /**
     * Mark learn status as FINISHED
     * Checks current learn status before reporting
     */
    private void reportLearnFinished() {
        // Sent for every status except 2, including 0, so a module can go straight from unstarted
        // to finished.
        if (selectedMenu == null) {
            return;
        }
        // Only report FINISHED if current status is not already FINISHED (2)
        if (selectedMenu.learn_status != 2) {
            submitLearnState(2); // 2 = FINISHED
        }
    }

    //区分不同学科展示不同背景
    private void applySubjectBackground() {
        // Seven subjects get their own card, big background and book-projection images. Any other
        // subject id uses the English set.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_english);
            binding.ivBg.setBackgroundResource(R.drawable.icon_english_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_en);
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_chinese);
            binding.ivBg.setBackgroundResource(R.drawable.icon_chinese_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_chinese);
        } else if (subjectId == SubjectEnum.MATH.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_math);
            binding.ivBg.setBackgroundResource(R.drawable.icon_math_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_math);
        } else if (subjectId == SubjectEnum.PHYSICS.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_physics);
            binding.ivBg.setBackgroundResource(R.drawable.icon_physics_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_wl);
        } else if (subjectId == SubjectEnum.CHEMISTRY.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_chemistry);
            binding.ivBg.setBackgroundResource(R.drawable.icon_chemistry_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_hx);
        } else if (subjectId == SubjectEnum.BIOLOGY.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_biology);
            binding.ivBg.setBackgroundResource(R.drawable.icon_biology_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_sw);
        } else if (subjectId == SubjectEnum.GEOGRAPHY.getSubjectId()) {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_geography);
            binding.ivBg.setBackgroundResource(R.drawable.icon_geography_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_dl);
        } else {
            binding.clSync.setBackgroundResource(R.drawable.bg_sync_english);
            binding.ivBg.setBackgroundResource(R.drawable.icon_english_bg_big2);
            binding.ivBookBg.setBackgroundResource(R.drawable.sync_proj_en);
        }
    }

    /**
     * Default book cover by subject
     */
    private int getSubjectCoverRes() {
        // Role 1 chooses among small covers for subject 1, subject 3 and everything else. Other
        // roles add subjects 4 and 5 before the same default.
        if (UserRoleUtil.getRole() == 1) {
            switch (subjectId) {
                case 1:
                    return R.drawable.sync_book_math_small;
                case 3:
                    return R.drawable.sync_book_cn_small;
                default:
                    return R.drawable.sync_book_en_small;
            }
        } else {
            switch (subjectId) {
                case 1:
                    return R.drawable.sync_book_math;
                case 3:
                    return R.drawable.sync_book_cn;
                case 4:
                    return R.drawable.sync_book_wl;
                case 5:
                    return R.drawable.sync_book_hx;
                default:
                    return R.drawable.sync_book_en;
            }
        }
    }

    //开启打开音频播放界面
    private void openAudioList(List<ModelInfoEntity.ModelAudio> list) {
        // Each audio becomes a locked-open entry with a 1-based position; the name is used for
        // both language fields, and the id is used as both audio and topic id. Playback starts at
        // the first entry.
        if (list == null || list.size() <= 0) {
            toast("暂无资源");
            return;

        }
        ArrayList<AudioListEntity> audioList = new ArrayList<AudioListEntity>();
        for (int i = 0; i < list.size(); i++) {
            ModelInfoEntity.ModelAudio audio = list.get(i);
            AudioListEntity bean = new AudioListEntity();
            bean.cn_name = bean.en_name = audio.audio_name;
            bean.full_audio_id = bean.topic_id = audio.model_audio_id;
            bean.full_audio_url = audio.audio_url;
            bean.full_audio_time = audio.audio_time;
            bean.cover_image_url = audio.cover_img_url;
            bean.lock = 1;
            bean.position = i + 1;
            bean.resource_type = 8;
            audioList.add(bean);
        }

        AudioCommonActivity.startFromBookTypeMedium(context, audioList, audioList.get(0).full_audio_id);
    }

    private void openArticle(List<ModelInfoEntity.ModelArticle> list) {
        // Only the first article opens; an empty or null list does nothing, with no message.
        if (list != null && list.size() > 0) {
            NotePreviewRouter.openArticle(context, list.get(0).article_id);
        }
    }

    /**
     * Report STARTED and open the courseware.
     */
    private void openCourseware(CourseResourceEntity resourceEntity) {
        // Only the first content entry is used. STARTED is reported before launching, so it is
        // sent even if the launch then throws. Any exception from the cast or launch shows the
        // same "preparing" toast as missing data.
        if (resourceEntity.content == null || resourceEntity.content.size() == 0) {
            toast("资源正在准备中");
            return;
        }
        // 构造courseware参数
        CourseWareTemp temp = new CourseWareTemp();
        temp.guid = resourceEntity.content.get(0).guid;
        temp.courseware_id = resourceEntity.content.get(0).courseware_id;
        temp.courseware_data_url = resourceEntity.content.get(0).courseware_data_url;
        temp.courseware_resource_url = resourceEntity.content.get(0).courseware_resource_url;
        temp.function_name = resourceEntity.title;
        temp.module_id = resourceEntity.module_id;
        temp.book_id = getBookId();
        temp.from_subject_id = subjectId;
        if (!TextUtils.isEmpty(temp.courseware_data_url)) {
            // 上报开始学习后打开课件
            reportLearnStarted();
            try {
                CoursewareLauncher.open((BaseActivity) AppManager.getInstance().currentActivity(), temp);
            } catch (Exception e) {
                toast("资源正在准备中");
            }
        } else {
            toast("资源正在准备中");
        }
    }

    /**
     * Load words data for the module
     */
    private void loadWords(int moduleId) {
        // An empty or null result opens nothing. Each word takes the record's catalog, or 0 and an
        // empty name without a record, and the first listed meaning as its Chinese text.
        enwordViewModel.getEnwordList(moduleId).observe(this, new Observer<List<EnwordEntity>>() {
            @Override
            public void onChanged(@Nullable List<EnwordEntity> enwordEntities) {
                if (enwordEntities != null && enwordEntities.size() > 0) {
                    // Map EnwordEntity list to ReciteWordEntity list
                    List<ReciteWordEntity> words = new ArrayList<>();
                    int catalogId = 0;
                    String catalogName = "";
                    if (studyRecord != null) {
                        catalogId = studyRecord.catalog_id;
                        catalogName = studyRecord.catalog_name;

                    }
                    for (EnwordEntity source : enwordEntities) {
                        ReciteWordEntity word = new ReciteWordEntity();
                        word.if_collect = source.if_collection;

                        word.material_id = source.en_word_resp_en.id;
                        word.catalog_id = catalogId;
                        word.catalog_en_text = catalogName;
                        word.id = source.en_word_resp_en.id;
                        word.english_text = source.en_word_resp_en.english_text;
                        word.phonetic_en = source.en_word_resp_en.phonetic_en;
                        word.phonetic_en_url = source.en_word_resp_en.phonetic_en_url;
                        word.phonetic_am = source.en_word_resp_en.phonetic_am;
                        word.phonetic_am_url = source.en_word_resp_en.phonetic_am_url;
                        word.image_url = source.en_word_resp_en.image_url;
                        word.thumb_image_url = source.en_word_resp_en.thumb_image_url;
                        word.audio_url = source.en_word_resp_en.audio_url;
                        // Get chinese_text from first item in en_word_meaning_en_list
                        if (source.en_word_resp_en.en_word_meaning_en_list != null
                                && source.en_word_resp_en.en_word_meaning_en_list.size() > 0) {
                            word.chinese_text = source.en_word_resp_en.en_word_meaning_en_list.get(0).meaning;
                        }
                        words.add(word);
                    }

                    // Open LWStartActivity
                    LWStartActivity.startByWords(context, 2, words);
                }
            }
        });
    }

    /**
     * Opens jump operation 156 with the record's book id, catalog id and catalog name as
     * parameters; without a record, only a toast is shown.
     */
    private void jumpToUnitInfo() {

        if (studyRecord == null) {
            toast("单元信息缺失");
            return;
        }
        JumpOpEntity entity = new JumpOpEntity();
        entity.op_type = 156;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("book_id", studyRecord.book_id);
        map.put("catalog_id", studyRecord.catalog_id);
        map.put("title", studyRecord.catalog_name);
        entity.parameter = map;
        JumpOpHelper.jump(context, entity, false);
    }

    /**
     * A completion event counts only when this page's subject opened the last module; see the
     * singleton set in onMenuItemClick.
     */
    public void onEventMainThread(CoursewareStatusEvent event) {
        if (event.isCompleted() && NewSyncModelSingleton.getInstance().subject_id == subjectId) {
            reportLearnFinished();
        }
    }

    /**
     * Status 2 reports finished and status 1 reports started; any other value is ignored. Both
     * still pass the learn-status guards, which skip repeat reports.
     */
    public void onEventMainThread(LearnStatusEvent event) {
        if (NewSyncModelSingleton.getInstance().subject_id == subjectId) {
            if (event.status == 2) {
                reportLearnFinished();
                return;
            }
            if (event.status == 1) {
                reportLearnStarted();
            }
        }
    }

}
