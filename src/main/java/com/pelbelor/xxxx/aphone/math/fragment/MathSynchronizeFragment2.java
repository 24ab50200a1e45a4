/*
 * Shows a math textbook-sync page: a header with an ad pager, a book label and a four-column grid
 * of shortcut icons, above an expandable catalog list rendered by a knowledge map adapter. Icon
 * settings come from the arguments set by newInstance. initViews builds the list and header,
 * initData loads ads, and onActivityCreated sends request 463 (study log for the stored math book)
 * and request 600 (catalog). Both replies come back through this class's handleResponse: a
 * non-null 463 result sends a fresh 600, and the 600 result is drawn with or without the log's
 * position depending on whether studyLog is set. EventBus events and onResume refresh the log and
 * the book label.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectHolder;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.fragment.BaseSynchronizeFragment;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.AssignmentTopInfoEntity;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.MouthCalculateListActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.adapter.KonwledgeMapWrapperAdapter;
import com.pelbelor.xxxx.aphone.math.adapter.TopIconMathAdapter;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogsEntity;
import com.pelbelor.xxxx.aphone.math.practice.PracticeStub;
import com.pelbelor.xxxx.aphone.personal.activity.CollectNewActivity;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Description: 数学教材同步,课本同步
 *
 */

public class MathSynchronizeFragment2 extends BaseSynchronizeFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, RequestCallback {

    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * Wraps the list adapter; list calls go through getListAdapter(), while showCatalog and
     * showCatalogDefault draw a CatalogsEntity.
     */
    private KonwledgeMapWrapperAdapter knowledgeMapAdapter;
    private RelativeLayout homeworkCountLayout;
    private ViewFlipper headerFlipper;
    private TextView bookInfoView;


    private RecyclerView iconRecyclerView;//头部icon布局
    /**
     * The same list instance is handed to TopIconMathAdapter, so clear and addAll on it change the
     * grid's data, and icon clicks index into it by position.
     */
    private List<IconConfigEntity.DetailBeanX.DetailBean> iconDetails = new ArrayList<>(); //icon数据源
    private TopIconMathAdapter topIconAdapter;//头部icon资源adapter

    /**
     * Stays null until the first successful 600 response; onItemChildClick reads it.
     */
    private CatalogsEntity currentCatalog;
    /**
     * Replaced by each successful 463 response, possibly with null; it decides between showCatalog
     * and showCatalogDefault when a catalog arrives.
     */
    private RspChineseStudyLog studyLog;

    /**
     * Stores the config under "MATH_SYNC_CONFIG", the key initViews reads back; initViews calls
     * getArguments() without a null check, so the fragment is expected to come from here.
     */
    public static MathSynchronizeFragment2 newInstance(IconConfigEntity.DetailBeanX iconConfig) {
        MathSynchronizeFragment2 fragment = new MathSynchronizeFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MATH_SYNC_CONFIG", iconConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_math_synchronize2;
    }

    @Override
    public void initViews() {
        // Cleared first so a repeated initViews does not duplicate icons.
        iconDetails.clear();
        IconConfigEntity.DetailBeanX extra = (IconConfigEntity.DetailBeanX) getArguments().getSerializable("MATH_SYNC_CONFIG");
        // Only a non-empty detail list is copied; otherwise the icon grid stays empty.
        if (extra != null && extra.detail != null && extra.detail.size() > 0) {
            iconDetails.addAll(extra.detail);
        }
        // Must run before rvContent or nsv are used; the returned Unbinder is the generated
        // binding class, whose unbind clears both fields.
        unbinder = ButterKnife.bind(this, rootView);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        knowledgeMapAdapter = new KonwledgeMapWrapperAdapter();
        rvContent.setAdapter(knowledgeMapAdapter.getListAdapter());
        knowledgeMapAdapter.getListAdapter().setOnItemClickListener(this);
        knowledgeMapAdapter.getListAdapter().setOnItemChildClickListener(this);
        // The header is added before any catalog rows, so its count is the offset onItemClick adds
        // when expanding rows.
        View headerView = renderAds();
        knowledgeMapAdapter.getListAdapter().addHeaderView(headerView);
        knowledgeMapAdapter.getListAdapter().openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Paired with the unregister in onDestroy: initViews runs once per fragment, as the view is
        // kept when the pager destroys and re-creates it, so a book changed meanwhile still reaches it.
        EventBus.getDefault().register(this);
        // With nested scrolling off, the outer nsv does all the scrolling, so its listener below
        // sees every move.
        rvContent.setFocusableInTouchMode(false);
        rvContent.setNestedScrollingEnabled(false);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A growing scrollY (scrolling down) fades the floating audio window out and a
                // shrinking one fades it in; an unchanged value does neither.
                if (scrollY > oldScrollY) {
                    FloatingAudioWindow.getInstance().fadeOut();

                }
                if (scrollY < oldScrollY) {
                    FloatingAudioWindow.getInstance().fadeIn();
                }
            }
        });
    }

    /**
     * Inflates the header and assigns the ad fields (adContainer, viewPager, dotsLayout,
     * touchOutsideView) that are not declared in this class; iconDetails must already be filled,
     * as it is passed to the icon adapter here.
     */
    private View renderAds() {
        View header = View.inflate(getContext(), R.layout.math_synchronize_header, null);
        headerFlipper = (ViewFlipper) header.findViewById(R.id.viewFlipper);
        homeworkCountLayout = (RelativeLayout) header.findViewById(R.id.rl_homework_count);
        bookInfoView = (TextView) header.findViewById(R.id.tv_book_info);
        adContainer = (RelativeLayout) header.findViewById(R.id.rl_ad);
        viewPager = (ScaleViewPager) header.findViewById(R.id.vp_ad);
        dotsLayout = (LinearLayout) header.findViewById(R.id.ll_points);
        touchOutsideView = (TouchOutsideLinearView) header.findViewById(R.id.linearWithViewPage);
        iconRecyclerView = (RecyclerView) header.findViewById(R.id.icon_recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        iconRecyclerView.setLayoutManager(manager);
        topIconAdapter = new TopIconMathAdapter(R.layout.top_icon_item, iconDetails);
        iconRecyclerView.setAdapter(topIconAdapter);
        buildDots();
        return header;
    }

    /**
     * Only attaches the click handler for the icon grid.
     */
    private void buildDots() {
        topIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the end of iconDetails.
                if (iconDetails.size() > position) {
                    // An empty content_url picks a native page by page_id; any other page_id falls
                    // to default and does nothing.
                    if (TextUtils.isEmpty(iconDetails.get(position).content_url)) {
                        switch (iconDetails.get(position).page_id) {
                            case 36:
                                WebViewActivity.startWithUrl(getActivity(), WebUrls.COLLECTION_URL);
                                break;
                            case 37://作业讲解
                                // Opens the explanation list at the first entry's learning_res_id
                                // when it is positive, otherwise at -1; for example an empty list
                                // or a learning_res_id of 0 both start with -1.
                                loadTopInfo(SubjectEnum.MATH.getSubjectId(), new RequestCallback() {
                                    @Override
                                    public void handleResponse(Request request, Response response) {
                                        if (response.isSuccess()) {
                                            List<AssignmentTopInfoEntity> topInfoEntities = (List<AssignmentTopInfoEntity>) response.getData();
                                            if (topInfoEntities != null && topInfoEntities.size() > 0) {
                                                AssignmentTopInfoEntity topInfoEntity = topInfoEntities.get(0);
                                                if (topInfoEntity.learning_res_id <= 0) {
                                                    AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), -1);
                                                } else {
                                                    AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), topInfoEntity.learning_res_id);
                                                }
                                            } else {
                                                AssignmentExplainListActivity.startWithResId(OwnApplicationLike.getOauthApplicationContext(), -1);
                                            }
                                        } else {
                                            // A failed reply shows the server message and opens
                                            // nothing.
                                            showErrorMessage(response.getErrorMessage());
                                        }
                                    }

                                    @Override
                                    public void handleRequestError(Request request, String reason) {
                                        showErrorMessage(reason);
                                    }
                                });
                                break;
                            case 38:
                                WebViewActivity.startWithUrl(getActivity(), WebUrls.QUESTION_PAPER_URL);
                                break;
                            case 39://数学错题本
                                CollectNewActivity.start(getActivity(), SubjectEnum.MATH.getSubjectId());
                                break;
                            case 44:
                                SensorsEventTracker.trackMathKousuanClick();
                                MouthCalculateListActivity.start(getActivity(), 0);
                                break;
                            case 45:
                                AiTakePictureActivity.start(getContext(), new AiParaEntity(SubjectEnum.MATH.getSubjectId(), AiFuncEnum.MATH_MOUTH_WRITE_AND_BOOK.getAiFunId()));
                                break;
                            case 48:
                                MouthCalculateListActivity.start(getActivity(), 2);
                                break;
                            case 49:
                                MouthCalculateListActivity.start(getActivity(), 1);
                                break;
                            default:
                                break;
                        }
                    } else {
                        //跳往指定页面
                        String contentUrl = UrlParamUtil.processUrl(iconDetails.get(position).content_url, SubjectEnum.MATH.getSubjectId());
                        CommonWebViewActivity.start(getContext(), contentUrl, true);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Ads load once the views exist, since renderAds has already assigned the ad container and
        // pager.
        loadAds(27);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initViews.
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus calls onEventMainThread on the main thread; only a change to the math subject
     * re-requests the study log and redraws the label from the stored book.
     */
    public void onEventMainThread(SubjectHolder holder) {
        if (holder.getSubject() == SubjectEnum.MATH) {
            requestBookInfo();
            showBookInfo();
        }
    }

    /**
     * Any PracticeStub event refreshes the study log, and a non-null reply then reloads the
     * catalog through request 600.
     */
    public void onEventMainThread(PracticeStub stub) {
        requestBookInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        showBookInfo();
    }

    /**
     * 上一次选中或者默认的书籍,用于显示已选书籍信息
     */
    private void requestBookInfo() {
        // Request 463 carries the math subject id with the stored book's grade_id, volume and
        // edition_id; handleResponse reads its reply as a RspChineseStudyLog.
        NewUserBookInfoEntity info = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        execute(RequestFactory.create(463, 7, SubjectEnum.MATH.getSubjectId(), info.grade_id,
                info.volume, info.edition_id), this);
    }

    private void showBookInfo() {
        NewUserBookInfoEntity info = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        // bookInfoView is null until renderAds runs and the stored book may be null, so either
        // case leaves the label unchanged; otherwise it reads as grade name, a slash, then edition
        // name.
        if (bookInfoView != null && info != null) {
            bookInfoView.setText(info.getGradeName() + "/" + info.edition_name);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestBookInfo();
        showBookInfo();
        execute(RequestFactory.create(600), this);

    }


    @Override
    public void handleResponse(Request request, Response response) {
        // Any failed reply, whatever its id, ends in showErrorMessage.
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 463:

                    studyLog = (RspChineseStudyLog) response.getData();
                    if (studyLog != null) {
                        // The catalog is reloaded only when a log came back, since only then can
                        // it be drawn with a position.
                        execute(RequestFactory.create(600), this);
                    }
                    showBookInfo();
                    break;

                case 600:
                    currentCatalog = (CatalogsEntity) response.getData();
                    if (studyLog != null) {
                    // A catalog study_status of 0 takes the log's if_last instead; a non-zero
                    // status is kept.
                    if (currentCatalog.getStudy_status() == 0) {
                        currentCatalog.setStudy_status(studyLog.if_last);
                    }
                    knowledgeMapAdapter.showCatalog(currentCatalog, studyLog.resource_id);
                    } else {
                        knowledgeMapAdapter.showCatalogDefault(currentCatalog);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showErrorMessage(response.getErrorMessage());
        }
    }

    @Override
    public void handleRequestError(Request request, String reason) {
        // The 463 case adds nothing; every request error, whatever its id, shows the reason.
        switch (request.getRequestId()) {
            case 463:

                break;
        }
        showErrorMessage(reason);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks the row up by the raw position in the adapter's data, with no header offset.
        CatalogLevelBaseEntity catalog = (CatalogLevelBaseEntity) adapter.getData().get(position);
        // A lock above 1 needs the named purview or a standard one; for example lock 2 without it
        // shows the join dialog and opens nothing.
        if (catalog.getLock() > 1 && !PurviewUtil.hasPurviewOrStandard("ZHL_VIDEO_INTERPRETATION_OF_KNOWLEDGE_POINTS_IN_CLASS")) {
            DialogHelper.showJoinMemberDialogC(getActivity(), false, "ZHL_VIDEO_INTERPRETATION_OF_KNOWLEDGE_POINTS_IN_CLASS", "数学课程");
            return;
        }
        // Marks the tapped catalog as current in the list before leaving the page.
        knowledgeMapAdapter.showCatalog(currentCatalog, catalog.getCatalog_id());
        // Copies the course type from the loaded catalog so the started activity receives it on
        // the entity.
        catalog.setCourse_type(currentCatalog.getCourse_type());
        NewUserBookInfoEntity info = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        // Request 464 records the tapped catalog with the book's grade and volume; no callback is
        // passed, so its reply is not handled here.
        execute(RequestFactory.create(464, 7, SubjectEnum.MATH.getSubjectId(), catalog.getCatalog_id(), info.grade_id, info.volume));
        // A non-empty video url opens the video page, otherwise the question page.
        if (!TextUtils.isEmpty(catalog.getVideo_url())) {
            VideoActivity.startFromCatalog(getActivity(), catalog);
        } else {
            QuestionReadyActivity.start(getActivity(), catalog);
        }
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //为解决headerview的偏移问题
        int offset = knowledgeMapAdapter.getListAdapter().getHeaderLayoutCount();
        // Data is fetched by raw position, but expand and collapse take adapter positions that
        // include headers; with one header, data index 3 is expanded at position 4.
        CatalogLevelBaseEntity entity = (CatalogLevelBaseEntity) adapter.getData().get(position);

        // Only item types 0 and 1 toggle; the false argument expands or collapses without
        // animation.
        if (entity.getItemType() == 0 || entity.getItemType() == 1) {
            if (entity.isExpanded())
                adapter.collapse(position + offset, false);
            else
                adapter.expand(position + offset, false);
        }
    }
}
