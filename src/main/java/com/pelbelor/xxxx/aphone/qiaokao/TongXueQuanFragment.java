/*
 * Drives a classmates-circle home screen: it inflates the view binding, wires clicks and list
 * adapters, and fires several numbered requests through execute with this fragment as callback,
 * then routes every reply by request type in onSuccess and onFailure. The paging state
 * (currentPage, noMoreData) is shared between the refresh layout's listeners and the type 710
 * reply handler, and reloadAll resets it before fetching page 0. Avatar-outfit data flows in a
 * chain: 762 reads the chosen sex, then 764 fetches outfits; a sex picked in the dialog goes
 * through 763, then 764. Sign-in state comes from 769, a sign tap claims type 120, and the award
 * handler re-requests 769. The dubbing and picture-book entries first ask for missing recording
 * and storage permissions.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.pelbelor.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.data.AppDataHelper;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.databinding.FragmentTongxuequanHomeBinding;
import com.pelbelor.xxxx.aphone.dialog.PermissionPurposeDialog;
import com.pelbelor.xxxx.aphone.dialog.VisualizeChooseSexDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookListActivity;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.SchoolmateCircleSignRspEntity;
import com.pelbelor.xxxx.aphone.entity.SchoolmateItemEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.entity.VisualizeShowEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.ClassMateAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.ClassMateWeekAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.util.RewardDialogHelper;
import com.pelbelor.xxxx.aphone.summer.entity.PkSignUpInfoEntity;
import com.pelbelor.xxxx.aphone.summer.entity.PkStudentNumberEntity;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.AudioBall.AudioBallManager;
import com.pelbelor.xxxx.aphone.util.CoinFormatUtil;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.GetRewardUtil;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.LogUtil;
import com.pelbelor.xxxx.aphone.util.PermissionRequester;
import com.pelbelor.xxxx.aphone.util.ScreenUtil;
import com.pelbelor.xxxx.aphone.util.UrlBuilder;
import com.pelbelor.xxxx.aphone.util.UserRoleUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppUrls;

import de.greenrobot.event.EventBus;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import events.CommonEvent;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;
import zhl.common.utils.DateFormatUtil;
import zhl.common.utils.DisplayUtil;

/**
 * 描述：同学圈-首页
 */
public class TongXueQuanFragment extends BaseFragment implements RequestCallback {

    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_MORE = 1;
    /** 每页条目数 */
    private static final int PAGE_SIZE = 10;
    private int pageNumber = 1;
    /**
     * Sex used to pick the man or woman base layer in renderVisualize; starts at 1 and is replaced
     * by a 762 reply of 1 or 2, or by the sex chosen in the dialog.
     */
    private int visualizeSex = 1;
    public static final int TYPE_SIGN = 2;
    /**
     * Filled from the fragment arguments in onCreate; stays null when no arguments were set.
     */
    private MenuInfo menuInfo;
    /**
     * Assigned in onCreateView; every view read and write in this class goes through it, so no
     * request should be fired before it exists.
     */
    private FragmentTongxuequanHomeBinding binding;
    private View rootView;
    /**
     * Backs the seven-column sign grid; replaced each time initListAndRefresh runs, and
     * reportSignCount reads its current data to count signed days.
     */
    private ClassMateWeekAdapter weekAdapter;
    /**
     * Recreated on every initListAndRefresh call, including pull-to-refresh; its videoManager and
     * audioPlayer are paused from the visibility callbacks further down.
     */
    private ClassMateAdapter classMateAdapter;
    private LottieAnimationView lottieView;
    /**
     * Null until the first 769 reply; both sign triggers do nothing while it is null, and
     * updateSignButton styles the button from its sign_status.
     */
    private SchoolmateCircleSignRspEntity signInfo;
    /**
     * Set to true once a 710 page comes back shorter than PAGE_SIZE or empty; reloadAll clears it,
     * and onLoadMore stops requesting while it is true.
     */
    private boolean noMoreData;
    /**
     * The three jump configs come from the 703 reply, keyed by pk_type 1, 2 and 3, and are handed
     * to openPkPage when the matching card is tapped; null until that reply arrives.
     */
    private JumpOpEntity wordPkJump;
    private JumpOpEntity mouthPkJump;
    private JumpOpEntity poemPkJump;
    /** 当前页码 */
    private int currentPage = 0;
    /** 是否首次 onStart（首次不执行延迟刷新） */
    private boolean isFirstStart = true;
    /**
     * Built in initViewsAndLayout and used only by handleAwardResult to show the gold pop-up.
     */
    private RewardDialogHelper rewardHelper;
    /**
     * Kept so the previous listener can be removed before a new one is added when
     * initListAndRefresh runs again; otherwise every pull-to-refresh would stack one more listener
     * on the same RecyclerView.
     */
    private RecyclerView.OnScrollListener classMateScrollListener;

    /**
     * 创建 Fragment 实例
     * @param menuInfo 菜单信息
     * @return Fragment 实例
     */
    public static TongXueQuanFragment newInstance(MenuInfo menuInfo) {
        // The "menuInfo" key must match the key read back in onCreate.
        Bundle args = new Bundle();
        TongXueQuanFragment fragment = new TongXueQuanFragment();
        args.putSerializable("menuInfo", menuInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; menuInfo then stays
        // null.
        if (getArguments() != null) {
            menuInfo = (MenuInfo) getArguments().getSerializable("menuInfo");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned root view itself.
        binding = FragmentTongxuequanHomeBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        // Registration here is paired with unregistration in onDestroyView, so events are only
        // delivered while the view exists; the onEventMainThread handlers follow the greenrobot
        // naming for main-thread delivery.
        EventBus.getDefault().register(this);
        // Order matters: listeners and adapters must exist before reloadAll, because its replies
        // write into binding views and into weekAdapter and classMateAdapter.
        initViewsAndLayout();
        initListAndRefresh();
        reloadAll();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收用户信息事件，刷新用户信息并按用户角色控制口算PK入口的显示
     */
    public void onEventMainThread(UserEntity entity) {
        // Role 1 shows the mental-math PK card and roles 2 and 3 hide it; any other role value
        // leaves the current visibility untouched.
        refreshUserInfo();
        int roleType = UserRoleUtil.getRoleType();
        switch (roleType) {
            case 1:
                binding.rlMouthPk.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                binding.rlMouthPk.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 接收事件后刷新用户信息
     */
    public void onEventMainThread(CommonEvent commonEvent) {
        // Any CommonEvent, whatever it carries, only re-reads the cached user for coin balance and
        // avatar.
        refreshUserInfo();
    }

    /**
     * 初始化视图和布局
     */
    private void initViewsAndLayout() {

        // 添加点击事件监听
        binding.tvChooseSex.setOnClickListener(this);
        // Every view registered with this fragment as listener is handled by the onClick switch on
        // view id below.
        binding.rlPoemPk.setOnClickListener(this);
        binding.rlWordPk.setOnClickListener(this);
        binding.rlMouthPk.setOnClickListener(this);
        binding.tvCoin.setOnClickListener(this);
        binding.ivMadel.setOnClickListener(this);
        binding.ivStore.setOnClickListener(this);
        binding.flVisualize.setOnClickListener(this);
        // 套装形象点击事件
        binding.flSuitVisualize.setOnClickListener(this);
        // 趣味配音、绘本点击事件
        binding.rlQuweiDub.setOnClickListener(this);
        binding.rlHuiben.setOnClickListener(this);
        // 头像点击跳转个人详情
        binding.ivUserHead.setOnClickListener(this);


        // The host activity must be a BaseActivity; any other host makes this cast throw while the
        // view is being built.
        rewardHelper = new RewardDialogHelper((BaseActivity) getActivity());


        // 用户角色类型为 1 时隐藏口算PK入口
        if (UserRoleUtil.getRoleType() == 1) {
            // This runs before initListAndRefresh, whose role switch then sets the final
            // visibility for roles 1, 2 and 3.
            binding.rlMouthPk.setVisibility(View.GONE);
        }

        // Any exception while resizing (for example layout params that are not RelativeLayout
        // params) is printed and skipped, leaving the sizes from the XML layout.
        try {

            int screenWidth = ScreenUtil.getScreenWidth(getContext());
            int leftMargin = ScreenUtil.dp2px(getContext(), 19);
            int middleMargin = ScreenUtil.dp2px(getContext(), 10);
            int rightMargin = ScreenUtil.dp2px(getContext(), 19);
            // Two cards share the width left after the outer 19dp margins and the 10dp gap; for a
            // 1080px screen at density 3: (1080 - 57 - 30 - 57) / 2 = 468px wide.
            int w = (int) ((screenWidth - leftMargin - middleMargin - rightMargin) / 2.0f);
            // Keeps the 162:102 card ratio; for w = 468: 468 * 102 / 162 ≈ 294.7, truncated to
            // 294px.
            int h = (int) (w * 102 / 162.0f);
            RelativeLayout.LayoutParams paramsQuweidub = (RelativeLayout.LayoutParams) binding.rlQuweiDub.getLayoutParams();
            paramsQuweidub.width = w;
            paramsQuweidub.height = h;
            binding.rlQuweiDub.setLayoutParams(paramsQuweidub);
            RelativeLayout.LayoutParams paramsHuiben = (RelativeLayout.LayoutParams) binding.rlHuiben.getLayoutParams();
            paramsHuiben.width = w;
            paramsHuiben.height = h;
            binding.rlHuiben.setLayoutParams(paramsHuiben);
            // 标题区域高度 = 卡片高度 × (文字区域高度/卡片总高度)
            int titleH = (int) (h * 40 / 125.0f);
            RelativeLayout.LayoutParams titleParamsQuweiDub = (RelativeLayout.LayoutParams) binding.tvQuweiDub.getLayoutParams();
            titleParamsQuweiDub.height = titleH;
            binding.tvQuweiDub.setLayoutParams(titleParamsQuweiDub);

            RelativeLayout.LayoutParams titleParamsHuiben = (RelativeLayout.LayoutParams) binding.tvHuiben.getLayoutParams();
            titleParamsHuiben.height = titleH;
            binding.tvHuiben.setLayoutParams(titleParamsHuiben);

            adjustExtraLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void adjustExtraLayout() {
    }

    /**
     * 刷新页面全部数据（形象、签到、PK人数、动态列表）
     */
    private void reloadAll() {
        // Four independent requests; their replies can arrive in any order and each is handled on
        // its own by its type in onSuccess.
        requestVisualize();
        requestSignInfo();
        requestPkStats();
        // Paging is reset before the list request so the 710 reply takes the page-0 path
        // (setNewData) and load-more is re-enabled.
        currentPage = 0;
        noMoreData = false;
        loadClassMates();
    }

    /**
     * 加载同学圈动态列表
     */
    private void loadClassMates() {
        // 第一页请求时展示加载框
        if (currentPage == 0) {
            // Only the first page shows the blocking loader; later pages rely on the refresh
            // footer animation.
            showLoading();
        }
        // 请求获取同学圈动态列表
        execute(RequestFactory.create(710, currentPage, PAGE_SIZE), this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The base fragment sees the click first; the switch then dispatches on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_quwei_dub:
                // 统一兼容 Android 13+ 新权限模型
                startDubWithPermission();
                break;
            case R.id.rl_huiben:
                // 精选绘本入口增加录音权限申请
                startHuibenWithPermission();
                break;
            case R.id.iv_user_head:
                ActionTracker.trackUserHeadClick();
                // Opens the current user's own student info page.
                StudentInfoFragmentActivity.start(getContext(), OauthApplicationLike.getCurrentUserId());
                break;
            case R.id.rl_word_pk:
                // 打开英语单词PK页
                openPkPage(1, wordPkJump, SubjectEnum.ENGLISH.getSubjectId());
                break;
            case R.id.rl_poem_pk:
                // 打开语文诗词PK页
                openPkPage(3, poemPkJump, SubjectEnum.CHINESE.getSubjectId());
                break;
            case R.id.rl_mouth_pk:
                // 打开数学口算PK页
                openPkPage(2, mouthPkJump, SubjectEnum.MATH.getSubjectId());
                break;
            case R.id.tv_choose_sex:
                // 性别未选择状态，弹出选择弹窗
                showChooseSexDialog();
                break;
            case R.id.fl_visualize:
            // The plain avatar, the store icon and the suit avatar all lead to the same mall page
            // with mallId=1.
            case R.id.iv_store:
            case R.id.fl_suit_visualize:
                // 跳转装扮商城
                ActionTracker.trackStoreClick();
                CommonWebViewActivity.start(context, AppUrls.MALL_URL + "?mallId=1", false);
                break;
            case R.id.iv_madel:
                // 跳转勋章页面
                ActionTracker.trackMedalClick();
                CommonWebViewActivity.start(context, AppUrls.MEDAL_URL, false);
                break;
            case R.id.tv_coin:
                // 跳转金币页面
                ActionTracker.trackCoinClick();
                // The coin page URL is built with the English subject id whatever subject the user
                // is in.
                CommonWebViewActivity.start(getContext(), UrlBuilder.build(AppConfig.COIN_URL, SubjectEnum.ENGLISH.getSubjectId()), false);
                break;
            default:
                break;
        }
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure(RequestInfo requestInfo, String errorMessage) {
        // The loader is dismissed for every failure; non-list requests just show the message and
        // stop there.
        hideLoading();
        if (requestInfo.getType() != 710) {
            showToast(errorMessage);
            hideLoading();
            return;
        }
        // 动态列表加载失败时结束刷新状态
        if (currentPage == 0) {
            // A failed first page clears the list and ends the pull-to-refresh header.
            classMateAdapter.setNewData(null);
            binding.srlTxq.finishRefresh();
        } else {
            binding.srlTxq.finishLoadMore();
            classMateAdapter.loadMoreFail();
            // Rolls the page index back so the next load-more asks for the same page again; e.g.
            // page 2 fails, currentPage returns to 1, and the next pull-up requests 2 again.
            currentPage--;
        }
    }

    @Override
    public void onSuccess(RequestInfo requestInfo, AbsResult t) {
        hideLoading();
        // A reply that arrived but reports failure: for 762 it is treated as no sex chosen, so the
        // sex hint is shown without a toast; other types show the server message.
        if (!t.isSuccess()) {
            if (requestInfo.getType() == 762) {
                updateVisualizeVisibility(false);
                return;
            }
            showToast(t.getMsg());
            hideLoading();
            return;
        }
        switch (requestInfo.getType()) {
            case 703:
                List<PkStudentNumberEntity> statistics = (List<PkStudentNumberEntity>) t.getData();
                // An empty or null list leaves the previous counts and jump configs in place;
                // entries with a pk_type other than 1 to 3 are ignored.
                if (statistics != null && statistics.size() > 0) {
                    for (PkStudentNumberEntity statistic : statistics) {
                        if (statistic.pk_type == 1) {
                            // The count is shown with a people suffix, e.g. pk_number 35 becomes
                            // "35人".
                            binding.tvWorkPkCount.setText(statistic.pk_number + "人");
                            wordPkJump = statistic.jump_op;
                        } else if (statistic.pk_type == 2) {
                            binding.tvMouthPkCount.setText(statistic.pk_number + "人");
                            mouthPkJump = statistic.jump_op;
                        } else if (statistic.pk_type == 3) {
                            binding.tvPoemPkCount.setText(statistic.pk_number + "人");
                            poemPkJump = statistic.jump_op;
                        }
                    }
                }
                break;
            case 710:
                // 根据页码判断是首次请求还是加载更多
                List<QuickMultipleEntity.StudyDynamicEntity> studyDynamicList =
                        (List<QuickMultipleEntity.StudyDynamicEntity>) t.getData();
                // Each dynamic is wrapped in a QuickMultipleEntity so the multi-type adapter can
                // choose its layout.
                if (studyDynamicList != null && studyDynamicList.size() > 0) {
                    // 转换为多类型布局项列表，供 Adapter 区分渲染
                    List<QuickMultipleEntity> list = new ArrayList<>();
                    for (QuickMultipleEntity.StudyDynamicEntity entity : studyDynamicList) {
                        QuickMultipleEntity multiple = new QuickMultipleEntity();
                        multiple.studyDynamicEntity = entity;
                        list.add(multiple);
                    }
                    // 首页刷新使用 setNewData，加载更多使用 addData
                    if (currentPage == 0) {
                        classMateAdapter.setNewData(list);
                    } else {
                        classMateAdapter.addData(list);
                    }
                    // 判断是否还有更多数据：返回满页说明可能还有下一页，不满页说明已无更多
                    if (studyDynamicList.size() == PAGE_SIZE) {
                        binding.srlTxq.finishLoadMore();
                        classMateAdapter.loadMoreComplete();
                    } else {
                        binding.srlTxq.finishLoadMore();
                        classMateAdapter.loadMoreEnd();
                        noMoreData = true;
                    }
                } else {
                    // 返回空数据，完成加载并标记无更多数据
                    binding.srlTxq.finishLoadMore();
                    classMateAdapter.loadMoreEnd();
                    noMoreData = true;
                }
                // 首页刷新时若无数据则清空列表
                if (currentPage == 0) {
                    if (studyDynamicList == null || studyDynamicList.size() <= 0) {
                        classMateAdapter.setNewData(null);
                    }
                } else {
                    if (studyDynamicList == null) {
                        return;
                    }
                }
                break;
            case 763:
                // The sex was saved, so the outfit list is requested next; its reply is handled
                // under 764.
                execute(RequestFactory.create(764, SubjectEnum.ENGLISH.getSubjectId(), OauthApplicationLike.getCurrentUserId()), this);
                break;
            case 769:
                // 获取签到信息成功
                signInfo = (SchoolmateCircleSignRspEntity) t.getData();
                if (signInfo != null) {
                    // 更新签到按钮信息
                    updateSignButton();
                    // 刷新本周签到数据
                    List<SchoolmateItemEntity> list = signInfo.sign_detail;
                    if (list != null && list.size() > 0) {
                        weekAdapter.setNewData(list);
                    }
                }
                break;
            case 762:
                // 获取性别结果
                Integer sex = (Integer) t.getData();
                LogUtil.e("性别：" + sex);
                // Only 1 or 2 count as a chosen sex; that value is stored for rendering and the
                // outfit request follows, while any other value shows the choose-sex hint.
                if (sex == 1 || sex == 2) {
                    updateVisualizeVisibility(true);
                    visualizeSex = sex;
                    // 已选择性别，获取装扮
                    execute(RequestFactory.create(764, SubjectEnum.ENGLISH.getSubjectId(), OauthApplicationLike.getCurrentUserId()), this);
                } else {
                    updateVisualizeVisibility(false);
                }
                break;
            case 764:
                // 装扮列表
                List<VisualizeEntity> visualizeList2 = (List<VisualizeEntity>) t.getData();
                // Outfits with prop_type 7 give the large personal image; prop_type 6 (a suit)
                // replaces the layered avatar; otherwise the layers are drawn by renderVisualize.
                if (visualizeList2 != null && visualizeList2.size() > 0) {
                    VisualizeEntity myImageVisual = findMyImageVisualize(visualizeList2);
                    if (myImageVisual != null) {
                        List<String> urls = myImageVisual.img_urls;
                        if (urls != null && urls.size() > 0) {
                            // 设置我的形象图
                            FrameLayout.LayoutParams slayoutParams = (FrameLayout.LayoutParams) binding.ivMyImage.getLayoutParams();
                            // The image spans the screen width, is 2.16 times as tall and is
                            // shifted up by a quarter of its height; for 1080px: height 2332, top
                            // margin -583.
                            slayoutParams.width = ScreenUtil.getScreenWidth(context);
                            slayoutParams.height = (int) (2.16f * ScreenUtil.getScreenWidth(context));
                            slayoutParams.topMargin = -(int) (slayoutParams.height * 0.25);
                            binding.ivMyImage.setLayoutParams(slayoutParams);
                            // 占位图
                            RequestOptions options = RequestOptions.placeholderOf(R.drawable.schoolmate_visualize_top);
                            // Only the first URL is used; the top artwork shows as placeholder
                            // until it loads.
                            Glide.with(context).load(myImageVisual.img_urls.get(0)).apply(options).into(binding.ivMyImage);
                        }
                        // 处理特殊效果动画
                        if (!TextUtils.isEmpty(myImageVisual.special_efficacy_url)) {
                            // The effect animation gets the same size and offset as the personal
                            // image so the two line up.
                            FrameLayout.LayoutParams lottieParams = (FrameLayout.LayoutParams) binding.lottieBg.getLayoutParams();
                            lottieParams.width = ScreenUtil.getScreenWidth(context);
                            lottieParams.height = (int) (2.16f * ScreenUtil.getScreenWidth(context));
                            lottieParams.topMargin = -(int) (lottieParams.height * 0.25);
                            binding.lottieBg.setLayoutParams(lottieParams);
                            binding.flLottieBg.setVisibility(View.VISIBLE);
                            binding.lottieBg.setAnimationFromUrl(myImageVisual.special_efficacy_url);
                            binding.lottieBg.playAnimation();
                        } else {
                            binding.flLottieBg.setVisibility(View.GONE);
                        }
                    } else {
                        // Without a prop_type 7 entry the default top artwork is loaded in its
                        // place.
                        Glide.with(context).load(R.drawable.schoolmate_visualize_top).into(binding.ivMyImage);
                    }

                    // 处理套装形象
                    VisualizeEntity suitVisualize = findSuitVisualize(visualizeList2);
                    // A suit takes precedence: the layered avatar is hidden and only the suit's
                    // effect animation, if it has a URL, is played.
                    if (suitVisualize != null) {
                        binding.flVisualize.setVisibility(View.GONE);
                        binding.flSuitVisualize.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(suitVisualize.special_efficacy_url)) {
                            binding.lottieSuitVisualize.setAnimationFromUrl(suitVisualize.special_efficacy_url);
                            binding.lottieSuitVisualize.playAnimation();
                        }
                    } else {
                        binding.flVisualize.setVisibility(View.VISIBLE);
                        binding.flSuitVisualize.setVisibility(View.GONE);
                        binding.flVisualize.removeView(binding.llSexHint);
                        binding.flVisualize.setClickable(true);
                        // 渲染装扮
                        renderVisualize(visualizeList2, binding.flVisualize, 300, visualizeSex, true);
                    }
                } else {
                    // 装扮为空，按性别渲染默认形象
                    binding.flVisualize.setVisibility(View.VISIBLE);
                    binding.flSuitVisualize.setVisibility(View.GONE);
                    binding.flVisualize.removeView(binding.llSexHint);
                    binding.flVisualize.setClickable(true);
                    renderVisualize(visualizeList2, binding.flVisualize, 300, visualizeSex, true);
                }
                break;
            case 120:
                AwardResultEntity data = (AwardResultEntity) t.getData();
                // Type 120 is the sign-in reward claim sent from the sign button or today's grid
                // cell.
                handleAwardResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * 处理签到奖励领取结果
     */
    private void handleAwardResult(AwardResultEntity entity) {
        // Applies the award, then re-reads the user so the coin label updates, shows the pop-up
        // and re-requests sign info so the button reflects the new status.
        GetRewardUtil.handleAward(entity);
        refreshUserInfo();
        // 展示金币奖励弹窗
        rewardHelper.showGoldReward(entity.gold / 100);
        ActionTracker.trackSignReward(DateFormatUtil.getCurrentDate());
        requestSignInfo();
    }

    /**
     * 刷新用户信息（金币余额、头像）
     */
    private void refreshUserInfo() {
        // Reads the cached user from the application; it must be non-null here because its fields
        // are read directly.
        UserEntity userInfo = OwnApplicationLike.getUserInfo();

        // 设置金币余额
        UserMemberEntity memberEntity = userInfo.memberInfo;
        if (memberEntity != null) {
            int gold = memberEntity.gold;
            // Balance is stored in hundredths: 12345 becomes 123 before formatting.
            binding.tvCoin.setText(CoinFormatUtil.format(gold / 100));
        }

        loadAvatar(userInfo);
    }

    /**
     * 加载用户头像：若 avatar_url 为空则使用默认图，否则使用网络图
     */
    private void loadAvatar(UserEntity userInfo) {
        // 设置头像下方会员标识
        if (PeriodChecker.getPeriodInfo(UserRoleUtil.getPeriodKey()) != null) {
            binding.ivSummerVip.setImageResource(R.drawable.icon_user_head_vip);
        } else {
            binding.ivSummerVip.setImageResource(R.drawable.icon_user_head_vip_gray);
        }
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.icon_user_head);
        // Both branches apply the same circle crop and placeholder; only the source differs, a
        // remote URL or the bundled default head.
        if (!ScreenUtil.isEmpty(userInfo.avatar_url)) {
            Glide.with(context)
                    .asBitmap()
                    .load(userInfo.avatar_url)
                    .apply(options)
                    .into(binding.ivUserHead);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.icon_user_head)
                    .apply(options)
                    .into(binding.ivUserHead);
        }
    }



    /**
     * 初始化列表和下拉刷新控件
     */
    private void initListAndRefresh() {
        // 设置下拉刷新和上拉加载更多监听
        binding.srlTxq.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Listeners set here replace those from any earlier call, since initListAndRefresh
            // runs again on every pull-to-refresh.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新：重新初始化列表和刷新控件，然后重新加载全部数据
                initListAndRefresh();
                reloadAll();
                // 完成刷新动画
                binding.srlTxq.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 上拉加载更多：无更多数据时直接关闭加载动画
                if (noMoreData) {
                    // Closes the footer animation without sending another request once the last
                    // page has been seen.
                    binding.srlTxq.finishLoadMore();
                    return;
                }
                // 页码递增并加载下一页数据
                currentPage++;
                loadClassMates();
            }
        });

        binding.srlTxq.setOnMultiListener(new OnMultiListener() {
            @Override
            public void onHeaderReleased(RefreshHeader refreshHeader, int headerExtendHeight, int finalHeaderExtendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int markY, int refreshFooterHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int imageHeadHeight, int startHeadHeight) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float boundaryTotal, int boundaryHeight, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean isDragging) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean isDragging) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            /**
             * 头部下拉时按下拉距离放大我的形象图
             */
            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float maxExtendHeight, int maxDragHeight, int refreshHeaderHeight, int headerExtendHeight) {
                // Zooms the image in proportion to the drag: a 600px header with maxDragHeight 300
                // gives (600 + 300) / 600 = 1.5.
                float factor = (binding.clMyImage.getHeight() + maxDragHeight) / (float) binding.clMyImage.getHeight();
                binding.ivMyImage.setScaleX(factor);
                binding.ivMyImage.setScaleY(factor);

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int finalTotal, int footerHeight) {

            }
        });

        // The scroll-view listeners are set before the View-level listener further down in this
        // method.
        initScrollListeners();
        // Refresh spinner of 6dp with a transparent background and translucent white colour.
        binding.smh.setSize(DensityUtil.dp2px(context, 6));
        binding.smh.setProgressBackgroundColorSchemeResource(R.color.transparent);
        binding.smh.setColorSchemeResources(R.color.color_80FFFFFF);

        // Coin and avatar are refreshed on every init, so a pull-to-refresh also updates them.
        refreshUserInfo();

        // 设置周签到表
        binding.rvWeek.setLayoutManager(new GridLayoutManager(context, 7));
        weekAdapter = new ClassMateWeekAdapter();
        binding.rvWeek.setAdapter(weekAdapter);
        weekAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    SchoolmateItemEntity entity = (SchoolmateItemEntity) adapter.getItem(position);
                    // Only today's cell can sign; status 0 (unsigned) or 1 (resign) sends the
                    // reward claim, status 2 does nothing, and any exception such as a null item
                    // is printed and ignored.
                    if (entity.is_today == 1) {
                        if (signInfo != null && (signInfo.sign_status == 0 || signInfo.sign_status == 1)) {
                            // 未签到或者重新签到
                            execute(RequestFactory.create(120,
                                    GetRewardUtil.RewardType.SIGN_IN.type, 0, 0), TongXueQuanFragment.this);
                            // Reported right after sending, before the reply, so the count is
                            // taken from the week data as it was before signing.
                            reportSignCount();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        binding.tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as today's grid cell: only status 0 or 1 claims the type 120 reward.
                if (signInfo != null && (signInfo.sign_status == 0
                        || signInfo.sign_status == 1)) {
                    // 未签到或者重新签到
                    execute(RequestFactory.create(120,
                            GetRewardUtil.RewardType.SIGN_IN.type, 0, 0), TongXueQuanFragment.this);
                    reportSignCount();
                }
            }

        });
        // 滚动时通知视频管理器
        binding.nsv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View nsv, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // Passes the outer scroll position to the video manager because the list scrolls
                // inside the NestedScrollView.
                classMateAdapter.videoManager.onScrolled(binding.rvClassMate, scrollX, scrollY);
            }
        });

        // 按用户角色控制口算PK入口的显示与隐藏
        int roleType = UserRoleUtil.getRoleType();
        // Runs after initViewsAndLayout, so for roles 1, 2 and 3 this switch decides the final
        // visibility of the mental-math card; other roles keep what was set before.
        switch (roleType) {
            case 1:
                binding.rlMouthPk.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                binding.rlMouthPk.setVisibility(View.GONE);
                break;
        }
        // 设置 RecyclerView
        binding.rvClassMate.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off so the list moves with the outer NestedScrollView rather than
        // scrolling on its own.
        binding.rvClassMate.setNestedScrollingEnabled(false);

        // A new adapter on every call drops all earlier rows; the 710 reply refills it.
        classMateAdapter = new ClassMateAdapter(this);
        binding.rvClassMate.setAdapter(classMateAdapter);
        // 添加滚动监听，通知视频管理器
        if (classMateScrollListener != null) {
            // Removing the old listener first keeps exactly one listener on the list across
            // repeated calls.
            binding.rvClassMate.removeOnScrollListener(classMateScrollListener);
        }
        classMateScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动状态变更时通知 ClassMateAdapter 的视频管理器
                classMateAdapter.videoManager.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 列表滚动时通知 ClassMateAdapter 的视频管理器
                classMateAdapter.videoManager.onScrolled(recyclerView, dx, dy);
            }
        };
        binding.rvClassMate.addOnScrollListener(classMateScrollListener);

    }


    /**
     * 初始化滚动监听
     */
    private void initScrollListeners() {

        binding.nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when scrollY equals content height minus viewport height:
                // 3000px content in an 1800px view gives 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (noMoreData) {
                        // At the bottom with no more data, the adapter is put into its end state.
                        classMateAdapter.loadMoreComplete();
                        classMateAdapter.loadMoreEnd();
                    }
                }

                //向下滚动，则悬浮球隐藏
                if (scrollY > oldScrollY) {
                    // Scrolling down (scrollY growing) hides the floating audio ball.
                    AudioBallManager.getInstance().hide();
                }
                if (scrollY < oldScrollY && scrollY <= DisplayUtil.getScreenHeight(context)) {
                    // Scrolling up shows it again, but only while within one screen height of the
                    // top.
                    AudioBallManager.getInstance().show();
                }
            }
        });
        binding.nsv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
    }

    /**
     * 请求PK统计信息
     */
    private void requestPkStats() {
        // All three PK types go in one request; the 703 reply carries an entry per type.
        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        types.add(3);
        execute(RequestFactory.create(703, types), this);
    }

    /**
     * 更新签到按钮
     */
    private void updateSignButton() {
        if (signInfo == null) {
            return;
        }
        // 更新日期显示
        binding.tvDate.setText(signInfo.sign_date_range);

        // 根据签到状态更新按钮样式
        switch (signInfo.sign_status) {
            case 1:
                binding.tvSign.setEnabled(true);
                binding.tvSign.setAlpha(1f);
                binding.tvSign.setText("重新签到");
                binding.tvSign.setBackgroundResource(R.drawable.sign_btn_bg_red);
                binding.tvSignTip.setVisibility(View.VISIBLE);
                break;
            default:
                binding.tvSign.setEnabled(true);
                binding.tvSign.setAlpha(1f);
                binding.tvSign.setText("签到");
                binding.tvSign.setBackgroundResource(R.drawable.sign_btn_bg);
                binding.tvSignTip.setVisibility(View.GONE);
                break;
            case 2:
                binding.tvSign.setEnabled(false);
                binding.tvSign.setAlpha(0.5f);
                binding.tvSign.setText("已签到");
                binding.tvSign.setBackgroundResource(R.drawable.sign_btn_bg);
                binding.tvSignTip.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * 统计当前签到次数并上报（按本次点击及已签到天数统计）
     */
    private void reportSignCount() {
        try {
            // Resigns are tracked on their own; otherwise the count is this sign plus the days
            // already signed, so three signed days in the grid report 4.
            if (signInfo.sign_status == 1) {
                ActionTracker.trackResign();
            } else {
                // 统计本次签到及此前已签到的天数
                List<SchoolmateItemEntity> entityList = weekAdapter.getData();
                int count = 1;
                for (SchoolmateItemEntity entity : entityList) {
                    if (entity.is_sign == 1) {
                        count++;
                    }
                }
                ActionTracker.trackSign(count);
            }

        } catch (Exception e) {
            // Any exception, such as signInfo being null, is printed and the report is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 设置性别
     */
    private void showChooseSexDialog() {
        // On choice the sex is stored and the hint hidden at once, before the server confirms; the
        // 763 reply then triggers the 764 outfit fetch.
        VisualizeChooseSexDialog.newInstance(new VisualizeChooseSexDialog.SexSelectListener() {
            @Override
            public void onSexSelected(int sex) {
                // 保存性别并更新UI展示状态
                visualizeSex = sex;
                updateVisualizeVisibility(true);
                // 调用设置用户性别接口
                execute(RequestFactory.create(763, SubjectEnum.ENGLISH.getSubjectId(), sex), TongXueQuanFragment.this);
            }
        }).show(getActivity());
    }

    /**
     * 请求签到信息
     */
    private void requestSignInfo() {
        // Type 769 takes no parameters; the reply is handled in onSuccess.
        execute(RequestFactory.create(769), this);
    }

    /**
     * 请求形象信息
     */
    private void requestVisualize() {
        // Starts the avatar chain: the 762 reply decides between the sex hint and fetching
        // outfits.
        LogUtil.e("执行：initVisualize" + OauthApplicationLike.getCurrentUserId());
        // 获取性别
        execute(RequestFactory.create(762, SubjectEnum.ENGLISH.getSubjectId(), OauthApplicationLike.getCurrentUserId()), this);
    }

    /**
     * 查找我的形象装扮（prop_type=7）
     */
    private VisualizeEntity findMyImageVisualize(List<VisualizeEntity> list) {
        // Returns the first entry with prop_type 7, or null when none matches.
        for (VisualizeEntity entity : list) {
            if (entity.prop_type == 7) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 查找套装形象装扮（prop_type=6）
     */
    private VisualizeEntity findSuitVisualize(List<VisualizeEntity> list) {
        // Returns the first entry with prop_type 6, or null when none matches.
        for (VisualizeEntity entity : list) {
            if (entity.prop_type == 6) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 根据装扮列表把各层图片渲染到外部传入的容器
     *
     * @param visualizeList 装扮列表数据
     * @param container     外部传入的渲染容器
     * @param h             图片高度（dp）
     */
    public void renderVisualize(List<VisualizeEntity> visualizeList, ViewGroup container, int h, int sex, boolean moveUp) {
        // Any previous layers are cleared first so repeated renders do not pile up.
        container.removeAllViews();

        // 按顺序叠加的各层图片
        List<VisualizeShowEntity> imgList = new ArrayList<>();
        // Layer order, bottom to top: first image of prop_type 1, the sex base, second image of
        // prop_type 1, then types 4, 3, 2 and 5; a FrameLayout draws later children over earlier
        // ones.
        imgList.add(buildVisualizeShow(1, visualizeList, 0));
        // 性别的图
        VisualizeShowEntity sexEntity = new VisualizeShowEntity();
        // Sex values other than 1 or 2 leave resId at 0, so that layer stays blank.
        if (sex == 1) {
            sexEntity.resId = R.drawable.visualize_man_icon;
        } else if (sex == 2) {
            sexEntity.resId = R.drawable.visualize_woman_icon;
        }
        imgList.add(sexEntity);
        imgList.add(buildVisualizeShow(1, visualizeList, 1));

        imgList.add(buildVisualizeShow(4, visualizeList, 0));
        imgList.add(buildVisualizeShow(3, visualizeList, 0));
        imgList.add(buildVisualizeShow(2, visualizeList, 0));
        imgList.add(buildVisualizeShow(5, visualizeList, 0));
        // 遍历渲染所有图片，后加入的图层在上
        for (VisualizeShowEntity imgSShowEntity : imgList) {
            // Each layer is h dp tall and 0.53333336 of that wide: h = 300 at density 3 gives
            // 900px by 480px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (ScreenUtil.dp2px(getContext(), h) * 0.53333336f), ScreenUtil.dp2px(getContext(), h));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // 底部边距设为负值
            if (moveUp) {
                // With moveUp the stack is pushed 50dp past the container's bottom edge (-150px at
                // density 3).
                params.bottomMargin = ScreenUtil.dp2px(getContext(), -50);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(params);
            // A network URL wins over a local resource; a layer with neither is still added as an
            // empty ImageView, so the layer count stays the same.
            if (!TextUtils.isEmpty(imgSShowEntity.netUrl)) {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dp2px(context, 8)));
                Glide.with(context).load(imgSShowEntity.netUrl).apply(options).into(imageView);
            } else if (imgSShowEntity.resId != 0) {
                // 使用本地资源
                imageView.setImageResource(imgSShowEntity.resId);
            }
            container.addView(imageView);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (ScreenUtil.dp2px(getContext(), 170) * 0.4f), ScreenUtil.dp2px(getContext(), 170));
        params.gravity = Gravity.CENTER;
    }

    /**
     * 构建单个装扮展示实体
     *
     * @param prop_type   装扮类型
     * @param visualList  装扮列表
     * @param img_urlType prop_type 为 1 时：0-使用第一个 URL，1-使用第二个 URL
     */
    private VisualizeShowEntity buildVisualizeShow(int prop_type, List<VisualizeEntity> visualList, int img_urlType) {
        // A null list yields an empty entity, which renderVisualize draws as a blank layer.
        VisualizeShowEntity visualizeShowEntity = new VisualizeShowEntity();
        if (visualList == null) {
            return visualizeShowEntity;
        }

        // The whole list is scanned and each match overwrites the previous one, so the last entry
        // of the requested type is used.
        for (VisualizeEntity visualizeEntity : visualList) {

            // prop_type 为 1 时可取第二张图
            if (visualizeEntity.prop_type == prop_type) {
                // Only the second layer of prop_type 1 asks for index 1; if that entry has fewer
                // than two URLs the layer is left empty.
                if (prop_type == 1 && img_urlType == 1) {
                    visualizeShowEntity = new VisualizeShowEntity();
                    if (visualizeEntity.img_urls != null && visualizeEntity.img_urls.size() > 1) {
                        visualizeShowEntity.netUrl = visualizeEntity.img_urls.get(1);
                    }
                } else {
                    visualizeShowEntity = new VisualizeShowEntity();
                    if (visualizeEntity.img_urls != null && visualizeEntity.img_urls.size() > 0) {
                        visualizeShowEntity.netUrl = visualizeEntity.img_urls.get(0);
                    }
                }
            }
        }
        return visualizeShowEntity;
    }

    /**
     * 更新形象容器的显示状态
     */
    private void updateVisualizeVisibility(boolean hasVisualizationAuth) {
        // true hides the sex hint and shows medal and store icons with the avatar clickable and no
        // background; false does the opposite and restores the hint background.
        binding.llSexHint.setVisibility(hasVisualizationAuth ? View.GONE : View.VISIBLE);
        binding.ivMadel.setVisibility(hasVisualizationAuth ? View.VISIBLE : View.GONE);
        binding.ivStore.setVisibility(hasVisualizationAuth ? View.VISIBLE : View.GONE);
        binding.flVisualize.setClickable(hasVisualizationAuth);
        // 只在未选择性别时显示背景
        binding.flVisualize.setBackground(hasVisualizationAuth ? null
                : context.getResources().getDrawable(R.drawable.fl_txq_user_visualize_draw_bg));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first.
        AppDataHelper.refresh();

        // 首次 onStart 不刷新，之后每次回到页面时延迟刷新数据
        if (!isFirstStart) {
            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                    // 请求形象数据（性别请求成功后会继续请求装扮）
                    requestVisualize();
                    // 重新请求PK相关数据
                    requestPkStats();
                }
            };
            // Uses the base fragment's handler to post the delayed refresh.
            handler.postDelayed(refreshRunnable, 500);
        } else {
            isFirstStart = false;
        }

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The adapter can still be null before the list is built, hence the checks before pausing
        // both video and audio.
        if (classMateAdapter != null) {
            if (classMateAdapter.videoManager != null) {
                classMateAdapter.videoManager.pause();
            }
            if (classMateAdapter.audioPlayer != null) {
                classMateAdapter.audioPlayer.pause();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onPause() {
        // Only video is paused here; audio keeps playing until the fragment becomes invisible or
        // hidden.
        super.onPause();
        // 页面切换时暂停视频
        if (classMateAdapter != null && classMateAdapter.videoManager != null) {
            classMateAdapter.videoManager.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding pauses both players; showing resumes audio only, video is left paused.
        if (hidden) {
            // 页面隐藏时暂停播放
            if (classMateAdapter != null) {
                // 暂停所有视频播放
                if (classMateAdapter.videoManager != null) {
                    classMateAdapter.videoManager.pause();
                }
                // 暂停所有音频播放
                if (classMateAdapter.audioPlayer != null) {
                    classMateAdapter.audioPlayer.pause();
                }
            }
        } else {
            // 页面显示时，恢复音频播放
            if (classMateAdapter != null && classMateAdapter.audioPlayer != null) {
                classMateAdapter.audioPlayer.resume();
            }
        }

    }

    /**
     * 启动趣味配音
     * 缺少录音权限（Android 13 以下还有存储权限）时，先弹 PermissionPurposeDialog 说明用途，
     * 同意后通过 PermissionRequester 申请权限，授权通过后跳转配音页；否则直接跳转配音页
     */
    private void startDubWithPermission() {
        // The purpose dialog and request flow are only used inside FrameHomeActivity, because the
        // request helper is stored on that activity; any other context opens dubbing directly.
        if (context instanceof FrameHomeActivity) {

            // From Android 13 (TIRAMISU) only recording is checked; below it storage is checked as
            // well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                List<String> needPermissions = new ArrayList<>();
                int recordResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                if (recordResult != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
                String permissionGroupName = "";
                String permissionGroupName2 = "";
                // On this branch the list can hold only RECORD_AUDIO, so the labels are set
                // exactly when something is missing.
                if (needPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    permissionGroupName = "开启录音权限";
                    permissionGroupName2 = "，用于口语测评";

                }
                if (needPermissions.size() > 0) {
                    String finalPermissionGroupName = permissionGroupName;
                    PermissionPurposeDialog dlg =
                            PermissionPurposeDialog.newInstance(permissionGroupName, "如需正常使用趣味配音功能，需" + permissionGroupName + permissionGroupName2,
                                    new PermissionPurposeDialog.PermissionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            ((FrameHomeActivity) context).permissionUtil = PermissionRequester.request((FrameHomeActivity) context,
                                                    needPermissions.toArray(new String[needPermissions.size()]), finalPermissionGroupName,
                                                    finalPermissionGroupName, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DubHomeActivity.start(context, 0);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                    // Cancelling the purpose dialog does nothing and does not open dubbing.
                    dlg.show(getChildFragmentManager());
                } else {
                    DubHomeActivity.start(context, 0);
                }
                return;
            }

            List<String> needPermissions = new ArrayList<>();
            // 录音权限
            int recordResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            // 存储权限
            int storageResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (recordResult != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (storageResult != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            String permissionGroupName = "";
            String permissionGroupName2 = "";
            // The three checks pick the dialog wording from what is missing: both, only recording,
            // or only storage; e.g. recording granted but storage denied gives "开启存储权限".
            if (needPermissions.contains(Manifest.permission.RECORD_AUDIO) && needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroupName = "开启录音/存储权限";
                permissionGroupName2 = "，其中录音权限用于口语测评，存储权限用于缓存数据";
            }
            if (needPermissions.contains(Manifest.permission.RECORD_AUDIO) && !needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroupName = "开启录音权限";
                permissionGroupName2 = "，用于口语测评";
            }
            if (!needPermissions.contains(Manifest.permission.RECORD_AUDIO) && needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroupName = "开启存储权限";
                permissionGroupName2 = "，用于缓存数据";
            }

            // 需要申请缺少的权限
            if (needPermissions.size() > 0) {
                String finalPermissionGroupName = permissionGroupName;
                PermissionPurposeDialog dlg =
                        PermissionPurposeDialog.newInstance(permissionGroupName, "如需正常使用趣味配音功能，需" + permissionGroupName + permissionGroupName2,
                                new PermissionPurposeDialog.PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // 有缺少的权限，系统权限申请
                                        ((FrameHomeActivity) context).permissionUtil = PermissionRequester.request((FrameHomeActivity) context,
                                                needPermissions.toArray(new String[needPermissions.size()]), finalPermissionGroupName,
                                                finalPermissionGroupName, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DubHomeActivity.start(context, 0);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });

                dlg.show(getChildFragmentManager());
            } else {
                // Everything already granted: dubbing opens with no dialog.
                DubHomeActivity.start(context, 0);
            }
        } else {
            DubHomeActivity.start(context, 0);
        }
    }


    /**
     * 精选绘本入口权限申请
     * 缺少录音权限（Android 13 以下还有存储权限）时先弹窗说明并申请，授权通过后跳转绘本列表
     */
    private void startHuibenWithPermission() {
        // Same permission flow as startDubWithPermission, but every path that succeeds tracks the
        // entry from this screen and opens the book list with argument 2.
        if (context instanceof FrameHomeActivity) {
            // Android 13 and up check only recording here too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                List<String> needPermissions = new ArrayList<>();
                int recordResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                if (recordResult != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
                String permissionGroupName = "";
                String permissionGroupName2 = "";
                if (needPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                    permissionGroupName = "开启录音权限";
                    permissionGroupName2 = "，用于口语测评";
                }
                if (needPermissions.size() > 0) {
                    String finalPermissionGroupName = permissionGroupName;
                    PermissionPurposeDialog dlg =
                            PermissionPurposeDialog.newInstance(permissionGroupName, "如需正常使用精选绘本功能，需" + permissionGroupName + permissionGroupName2,
                                    new PermissionPurposeDialog.PermissionCallback() {
                                        @Override
                                        public void onConfirm() {
                                            ((FrameHomeActivity) context).permissionUtil = PermissionRequester.request((FrameHomeActivity) context,
                                                    needPermissions.toArray(new String[needPermissions.size()]), finalPermissionGroupName,
                                                    finalPermissionGroupName, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ActionTracker.trackPictureBookEntry("同学圈");
                                                            ZHLBookListActivity.start(context, 2);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                    dlg.show(getChildFragmentManager());
                } else {
                    ActionTracker.trackPictureBookEntry("同学圈");
                    ZHLBookListActivity.start(context, 2);
                }
                return;
            }

            List<String> needPermissions = new ArrayList<>();
            // 录音权限
            int recordResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            // 存储权限
            int storageResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Below Android 13, recording and both storage permissions are collected and labelled
            // as in the dubbing flow.
            if (recordResult != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (storageResult != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            String permissionGroupName = "";
            String permissionGroupName2 = "";
            if (needPermissions.contains(Manifest.permission.RECORD_AUDIO) && needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroupName = "开启录音/存储权限";
                permissionGroupName2 = "，其中录音权限用于口语测评，存储权限用于缓存数据";
            }
            if (needPermissions.contains(Manifest.permission.RECORD_AUDIO) && !needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroupName = "开启录音权限";
                permissionGroupName2 = "，用于口语测评";
            }
            if (!needPermissions.contains(Manifest.permission.RECORD_AUDIO) && needPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroupName = "开启存储权限";
                permissionGroupName2 = "，用于缓存数据";
            }

            // 需要申请缺少的权限
            if (needPermissions.size() > 0) {
                String finalPermissionGroupName = permissionGroupName;
                PermissionPurposeDialog dlg =
                        PermissionPurposeDialog.newInstance(permissionGroupName, "如需正常使用精选绘本功能，需" + permissionGroupName + permissionGroupName2,
                                new PermissionPurposeDialog.PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // 有缺少的权限，系统权限申请
                                        ((FrameHomeActivity) context).permissionUtil = PermissionRequester.request((FrameHomeActivity) context,
                                                needPermissions.toArray(new String[needPermissions.size()]), finalPermissionGroupName,
                                                finalPermissionGroupName, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ActionTracker.trackPictureBookEntry("同学圈");
                                                        ZHLBookListActivity.start(context, 2);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                dlg.show(getChildFragmentManager());
            } else {
                ActionTracker.trackPictureBookEntry("同学圈");
                ZHLBookListActivity.start(context, 2);
            }
        } else {
            // Outside FrameHomeActivity the book list opens without any permission step.
            ActionTracker.trackPictureBookEntry("同学圈");
            ZHLBookListActivity.start(context, 2);
        }
    }

    /**
     * 打开PK页
     * 根据 pkType 跳转至单词PK（1）、口算PK（2）、诗词PK（3）页面
     *
     * @param pkType           PK类型：1-单词PK，2-口算PK，3-诗词PK
     * @param jumpOpEntity     运营跳转配置，存在跳转地址时按配置跳转
     * @param currentSubjectId 学科ID
     */
    private void openPkPage(int pkType, JumpOpEntity jumpOpEntity, int currentSubjectId) {
        // Request 704 is sent first and navigation happens only when it succeeds, whatever the
        // reply's own success flag; a failure leaves the user on this page.
        execute(RequestFactory.create(704, pkType), new RequestCallback() {
            @Override
            public void onSuccess(RequestInfo requestInfo, AbsResult result) {
                // Word and poem PK go to the configured jump if it has a redirect URL, else to the
                // topic page, e.g. pkType 3 builds "?topic_type=3&subject_id=" plus the Chinese
                // subject id.
                if (pkType == 1 || pkType == 3) {
                    if (jumpOpEntity != null && !TextUtils.isEmpty(jumpOpEntity.redirect_url)) {
                        JumpOpHelper.jump(context, jumpOpEntity, false);
                    } else {
                        CommonWebViewActivity.start(getContext(), AppUrls.PK_TOPIC_URL + "?topic_type=" + pkType + "&subject_id=" + currentSubjectId, false);
                    }
                } else if (pkType == 2) {
                    // Mental-math PK on the isZheJiao build first checks sign-up status with
                    // request 720.
                    if (OwnApplicationLike.isZheJiao()) {
                        execute(RequestFactory.create(720, pkType), new RequestCallback() {
                            @Override
                            public void onSuccess(RequestInfo rspInfo, AbsResult absResult) {
                                List<PkSignUpInfoEntity> entities = (List<PkSignUpInfoEntity>) absResult.getData();
                                if (entities != null && entities.size() > 0) {
                                    PkSignUpInfoEntity entity = entities.get(0);
                                    int isSign = entity.sign_up;
                                    // Only the first entry is read; sign_up 1 goes on to the PK
                                    // page, any other value, an empty list or a failed request
                                    // opens the business page with business_id=7.
                                    if (isSign == 1) {
                                        if (jumpOpEntity != null && !TextUtils.isEmpty(jumpOpEntity.redirect_url)) {
                                            JumpOpHelper.jump(context, jumpOpEntity, false);
                                        } else {
                                            CommonWebViewActivity.start(getContext(), AppUrls.PK_TOPIC_URL + "?topic_type=" + pkType + "&subject_id=" + currentSubjectId, false);
                                        }
                                    } else {
                                        CommonWebViewActivity.start(getContext(), AppUrls.BUSINESS_URL + "?business_id=7", false);
                                    }
                                } else {
                                    CommonWebViewActivity.start(getContext(), AppUrls.BUSINESS_URL + "?business_id=7", false);
                                }
                            }

                            @Override
                            public void onFailure(RequestInfo req, String msg) {
                                CommonWebViewActivity.start(getContext(), AppUrls.BUSINESS_URL + "?business_id=7", false);
                            }
                        });
                    } else {
                        // Other builds treat mental-math PK like the word and poem types.
                        if (jumpOpEntity != null && !TextUtils.isEmpty(jumpOpEntity.redirect_url)) {
                            JumpOpHelper.jump(context, jumpOpEntity, false);
                        } else {
                            CommonWebViewActivity.start(getContext(), AppUrls.PK_TOPIC_URL + "?topic_type=" + pkType + "&subject_id=" + currentSubjectId, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo, String errorMessage) {
            }
        });
    }

}
