/*
 * Runs the sentence-writing home screen: a sectioned list of modules for one grade and volume, a
 * pinecone balance, and a barrage of other users' works. onCreate restores the last grade and
 * volume from a per-user cache, falling back to the book info, then requests the grade list (490).
 * That reply picks a grade and calls loadGradeData, which fires requests 495, 659 and 489.
 * onRequestSuccess dispatches on request type and fills the shared fields gradeVolume, homeEntity,
 * workList and pineCone, which later clicks and dialogs read. The chosen grade and volume are
 * written back to the cache in onDestroy.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.sentences;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseSentenceListAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceExchangeCoinDialog;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceIntroduceDialog;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceSingleDetailDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.ChineseSentenceItemEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceHomeEntity;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorkListEntity;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectEventC;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.CommonListDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.MathPracticeLevelHintDialog;
import com.pelbelor.xxxx.aphone.entity.CommonListEntity;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.MathPineconeEntity;
import com.pelbelor.xxxx.aphone.ui.barrage.BarrageView;
import com.pelbelor.xxxx.aphone.util.ColorUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Serves as its own app-bar offset listener, list click listener and request callback, so every
 * network reply arrives in onRequestSuccess or onRequestFailed.
 */
public class SentencesHomeActivity extends SoundEffectActivity implements AppBarLayout.OnOffsetChangedListener, ChineseSentenceListAdapter.OnSentenceClickListener, RequestCallback {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTitle;
    @BindView(R.id.tv_grade)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvGrade;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.tv_pine_num)
    TextView tvPineNum;
    @BindView(R.id.fl_rules)
    FrameLayout flRules;
    @BindView(R.id.fl_pine_cone)
    FrameLayout flPineCone;
    @BindView(R.id.fl_me)
    FrameLayout flMe;
    @BindView(R.id.barrage_view)
    BarrageView barrageView;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.ll_empty_new_icon)
    LinearLayout llEmptyNewIcon;
    @BindView(R.id.fl_barrage)
    FrameLayout flBarrage;
    @BindView(R.id.tv_barrage_tip)
    TextView tvBarrageTip;

    //主题底色
    private String themeColor = "#59CBFF";
    //页面状态切换主题色
    private int backIcon = R.drawable.cn_sentence_back;
    /**
     * Passed to Color.parseColor in showContentState, so it must stay a valid color string.
     */
    private String gradeColor = "#FFFFFF";
    private Unbinder unbinder;
    private ChineseSentenceListAdapter adapter;
    /**
     * Current grade and volume. It is set in initComponentEvent before any request, then read by
     * every request builder, openDetail and the grade picker, so it must not be null after that.
     */
    private GradeVolumeEntity gradeVolume;
    /**
     * Filled by the 490 reply and used only to build the grade picker.
     */
    private List<GradeVolumeEntity> gradeVolumeList;
    /**
     * Flat list of header rows and module rows, rebuilt on each 489 reply.
     */
    private List<ChineseSentenceItemEntity> itemList;
    private SentenceHomeEntity homeEntity;
    private SentenceWorkListEntity workList;
    /**
     * Supplies the grade and volume when the cache has no saved entry.
     */
    private NewUserBookInfoEntity bookInfo;
    /**
     * Set only in startBarrage and reported by the 489 handler, so it is still 0 if the 489 reply
     * arrives before the first non-empty 495 reply.
     */
    private int workCount = 0;
    /**
     * Whole pinecones, the server value divided by 100 in the 659 handler. Shown in the menu and
     * passed to the exchange dialog.
     */
    public int pineCone;
    public int changeRate;
    /**
     * Only a suffix; buildVolumeKey prefixes the user id.
     */
    public static final String SENTENCES_GRADE_VOLUME_KEY = "CHINESE_LIST_GRADLE_VOLUME_KEY_NEW";
    /**
     * The first non-empty works list runs the tip animation before the barrage starts. Later lists
     * stop the barrage and reload its items.
     */
    private boolean isFirstBarrage = true;
    /**
     * Holds the delayed barrage start, which onDestroy removes.
     */
    private Handler handler = new Handler();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not a BaseActivity, because Android needs a
     * new task to start an activity from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SentencesHomeActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isInForeground = isResumed = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_sentence_list);
        // The root layouts paint their own background in showEmptyState and showContentState, so
        // the window background is dropped.
        getWindow().setBackgroundDrawable(null);
        // Views must be bound before initComponentEvent, which styles them and reads gradeVolume
        // from the cache.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (barrageView != null) {
            barrageView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (barrageView != null) {
            barrageView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed barrage start so it cannot run after the views are unbound
        // below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (barrageView != null) {
            barrageView.stop();
        }
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        // Saves the grade and volume last in use under this user's key. initComponentEvent reads
        // it back on the next launch. buildVolumeKey touches no views, so running it after unbind
        // is fine.
        HawkCacheUtil.put(buildVolumeKey(), gradeVolume);
    }

    @Override
    public void onSentenceClick(BaseQuickAdapter adapter, int position) {
        playKeySound();
        ChineseSentenceItemEntity itemEntity = (ChineseSentenceItemEntity) adapter.getItem(position);
        if (itemEntity != null && !itemEntity.isHeader && itemEntity.t != null) {
            ChineseSentenceItemEntity.ModuleListBean bean = itemEntity.t;
            bean.themeColor = themeColor;
            if (bean.lock == 1) {
                enterModule(bean);
            } else if (PurviewUtil.hasAdvancedMember()) {
                enterModule(bean);
            } else {
                DialogHelper.showJoinMemberDialogB(this, false, null, "数学课程");
            }
        }
    }

    @Override
    public void initComponentEvent() {
        tvTitle.setText("写句子");
        // Applies the white empty-state styling to the title bar but then hides the empty view and
        // menu, so only the title shows until the 489 reply chooses content or empty.
        showEmptyState();
        rlEmpty.setVisibility(View.GONE);
        llMenu.setVisibility(View.GONE);
        // A null default means no saved selection. In that case the grade and volume come from the
        // chinese book info, which is assumed to be present.
        gradeVolume = HawkCacheUtil.getOrDefault(buildVolumeKey(), null);
        bookInfo = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        if (gradeVolume == null) {
            gradeVolume = new GradeVolumeEntity(bookInfo.grade_id, bookInfo.volume);
        }
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void initComponentValue() {
        // The adapter starts with an empty list. Rows arrive through setNewData in the 489
        // handler.
        loadGradeList();
        itemList = new ArrayList<>();
        adapter = new ChineseSentenceListAdapter(R.layout.sentence_normal_item, R.layout.sentence_head_item, new ArrayList<>(), this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        View footerView = LayoutInflater.from(context).inflate(R.layout.sentence_list_footer, null, false);
        // The footer takes the theme color so the end of the list blends with the themed
        // background.
        footerView.setBackgroundColor(Color.parseColor(themeColor));
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A module with no pinecones left today (today_pine_cone of 0 or less) first shows a hint
     * dialog and opens with isCanGetPinecone false once the user confirms. A positive value opens
     * it at once with the flag true.
     */
    private void enterModule(ChineseSentenceItemEntity.ModuleListBean bean) {
        if (bean.today_pine_cone <= 0) {
            MathPracticeLevelHintDialog.newInstance(new MathPracticeLevelHintDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    bean.isCanGetPinecone = false;
                    openDetail(bean);
                }
            }).show(this);
        } else {
            bean.isCanGetPinecone = true;
            openDetail(bean);
        }
    }

    /**
     * Stamps the current grade and volume on the bean and looks up its section name by groupIndex.
     * The size check guards against homeEntity having been replaced by a smaller catalog after a
     * grade change.
     */
    private void openDetail(ChineseSentenceItemEntity.ModuleListBean bean) {
        bean.grade_id = gradeVolume.grade_id;
        bean.volumn = gradeVolume.volume;
        if (homeEntity != null && homeEntity.catalog_list != null && homeEntity.catalog_list.size() > bean.groupIndex) {
            ChineseSentenceItemEntity itemEntity = homeEntity.catalog_list.get(bean.groupIndex);
            if (itemEntity != null) {
                bean.groupName = itemEntity.name;
            }
        }
        SentencesDetailActivity.start(this, bean);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (gradeVolume != null) {
                execute(RequestFactory.createRequest(495, gradeVolume.grade_id), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires three independent requests for the current grade. The loading dialog is hidden after
     * each successful reply, so the first reply to arrive hides it.
     */
    public void loadGradeData() {
        tvGrade.setText(AppConstants.getGradeLevelName(gradeVolume.grade_id));
        showLoadingDialog();
        execute(RequestFactory.createRequest(495, gradeVolume.grade_id), this);
        loadSounds();
        execute(RequestFactory.createRequest(489, gradeVolume.grade_id, gradeVolume.volume), this);
    }

    /**
     * 请求松果数量
     */
    public void loadSounds() {
        execute(RequestFactory.createRequest(659), this);
    }

    /**
     * First request of the screen. Its reply in onRequestSuccess decides which grade loadGradeData
     * uses.
     */
    private void loadGradeList() {
        showLoadingDialog();
        execute(RequestFactory.createRequest(490), this);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 490:
                    gradeVolumeList = (List<GradeVolumeEntity>) response.getData();
                    // An empty or null grade list loads nothing. Only the loading dialog is hidden
                    // at the end.
                    if (gradeVolumeList != null && !gradeVolumeList.isEmpty()) {
                        // Only grade_id is compared, not volume. For example, a cached grade 3
                        // against a list of grades 1 and 2 finds no match, so the first entry is
                        // used, loaded, and the picker is opened for the user to confirm.
                        boolean equals = false;
                        for (GradeVolumeEntity volumeEntity : gradeVolumeList) {
                            if (volumeEntity.grade_id == gradeVolume.grade_id) {
                                equals = true;
                            }
                        }
                        if (equals) {
                            loadGradeData();
                        } else {
                            gradeVolume = gradeVolumeList.get(0);
                            loadGradeData();
                            showGradePicker();
                        }
                    }
                    break;
                case 489:
                    homeEntity = (SentenceHomeEntity) response.getData();
                    // The introduction dialog shows on the first 489 reply that has data. The flag
                    // is then cleared so later loads skip it, and the rules button can still
                    // reopen it.
                    boolean mIsFirst = PreferenceKeys.getBoolean(SentencesHomeActivity.this, "KEY_FIRST_SENTENCE", true);
                    if (homeEntity != null && mIsFirst) {
                        SentenceIntroduceDialog.newInstance(homeEntity.audio_url, homeEntity.description).show(getSupportFragmentManager());
                        PreferenceKeys.putBoolean(SentencesHomeActivity.this, "KEY_FIRST_SENTENCE", false);
                    }
                    List<ChineseSentenceItemEntity> itemEntityList = homeEntity != null ? homeEntity.catalog_list : null;
                    if (itemEntityList != null && !itemEntityList.isEmpty()) {
                        try {
                            // Tracking is wrapped in a try so a failure there cannot stop the list
                            // from being built.
                            SensorsEventTracker.trackChnReadWriteSentencePage(itemEntityList.size(), pineCone, String.valueOf(gradeVolume.grade_id),String.valueOf(gradeVolume.volume),workCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showContentState();
                        // The same itemList instance is refilled and handed to the adapter.
                        itemList.clear();
                        // Flattens each catalog into a header row followed by its module rows. For
                        // example, catalogs with 3 and 1 modules give H, m0 (first, left), m1, m2
                        // (last, left), H, m0 (first, last, left): 6 rows. groupIndex records the
                        // catalog index that openDetail uses later.
                        for (int i = 0; i < itemEntityList.size(); i++) {
                            ChineseSentenceItemEntity itemEntity = itemEntityList.get(i);
                            ChineseSentenceItemEntity item = new ChineseSentenceItemEntity(true, itemEntity.name);
                            item.catalog_id = itemEntity.catalog_id;
                            item.name = itemEntity.name;
                            itemList.add(item);
                            List<ChineseSentenceItemEntity.ModuleListBean> moduleListBeans = itemEntity.module_list;
                            if (moduleListBeans != null && !moduleListBeans.isEmpty()) {
                                for (int j = 0; j < moduleListBeans.size(); j++) {
                                    ChineseSentenceItemEntity.ModuleListBean bean = moduleListBeans.get(j);
                                    bean.groupIndex = i;
                                    bean.itemIndex = j;
                                    bean.isLast = j == moduleListBeans.size() - 1;
                                    bean.isFirst = j == 0;
                                    bean.isLeft = (j % 2 == 0);
                                    ChineseSentenceItemEntity subItem = new ChineseSentenceItemEntity(bean);
                                    itemList.add(subItem);
                                }
                            }
                        }
                        adapter.setNewData(itemList);
                    } else {
                        showEmptyState();
                    }
                    break;
                case 659:
                    MathPineconeEntity baseEntity = (MathPineconeEntity) response.getData();
                    if (baseEntity != null) {
                        // Integer division, so 250 becomes 2 and 99 becomes 0.
                        pineCone = baseEntity.pine_cone / 100;
                        changeRate = baseEntity.change_rate;
                        tvPineNum.setText(pineCone + "个");
                    }
                    break;
                case 495:
                    workList = (SentenceWorkListEntity) response.getData();
                    // With no works the barrage container is hidden and the barrage keeps whatever
                    // state it had.
                    if (workList != null && workList.works_list != null && workList.works_list.size() > 0) {
                        flBarrage.setVisibility(View.VISIBLE);
                        if (isFirstBarrage) {
                            startBarrage();
                            isFirstBarrage = false;
                        } else {
                            // Stops the running barrage so setupBarrageItems can load the new list
                            // and start again.
                            barrageView.stop();
                            setupBarrageItems();
                        }
                    } else {
                        flBarrage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;

            }
            hideLoadingDialog();
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    /**
     * Records the works count and sets the tip text. After 1.5 s the tip slides left by 450dp over
     * 4.5 s at a constant speed, and the barrage items are started in the same delayed step.
     */
    private void startBarrage() {
        if (workList != null &&workList.works_list != null && workList.works_list.size() > 0) {
            workCount = workList.works_list.size();
            tvBarrageTip.setText(workCount + "+ 位同学的作品正在飞奔而来");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The distance is negative so the tip moves left from its laid-out spot.
                    final float width = -CommonUtils.dp2px(SentencesHomeActivity.this,450.0f);
                    Logger.debugDefault("yy----width:"+0.0f+"\ttoPos:"+width);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(tvBarrageTip, "translationX", 0, width);
                    anim.setDuration(4500);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            anim.cancel();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    setupBarrageItems();
                }
            }, 1500);

        }
    }

    /**
     * Loads the works into the barrage, starts it, and replaces the click listener. A tapped item
     * opens the single-work dialog with the picture and sentence positions the barrage reports.
     */
    private void setupBarrageItems() {
        if (workList != null &&barrageView != null &&workList.works_list != null && workList.works_list.size() > 0) {
            barrageView.setData(workList.works_list);
            barrageView.start();
            barrageView.setOnItemClick(new BarrageView.ItemClickListener() {
                @Override
                public void onItemClick(int picPosition, int sentencePosition) {
                    playKeySound();
                    SentenceSingleDetailDialog.newInstance(picPosition,sentencePosition).show(getSupportFragmentManager());
                }
            });
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        toast(message);
        hideLoadingDialog();
    }

    /**
     * Empty styling: dark status bar icons, dark back arrow and text, and white backgrounds. The
     * list and menu are hidden.
     */
    private void showEmptyState() {
        setStatusBarLight(true);
        coordinator.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
        llMenu.setVisibility(View.GONE);
        ivBack.setImageResource(R.drawable.black_left_arrow_new);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black_text_color3));
        tvGrade.setTextColor(ContextCompat.getColor(this, R.color.black_text_color3));
        rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        rlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Content styling: light status bar icons, white title, and themeColor on the root, title bar
     * and app bar. The list and menu are shown.
     */
    private void showContentState() {
        setStatusBarLight(false);
        coordinator.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.GONE);
        llMenu.setVisibility(View.VISIBLE);
        ivBack.setImageResource(backIcon);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvGrade.setTextColor(Color.parseColor(gradeColor));
        rlRoot.setBackgroundColor(Color.parseColor(themeColor));
        rlTitle.setBackgroundColor(Color.parseColor(themeColor));
        appBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Builds one picker entry per grade and marks the current grade as selected by grade_id only.
     * The dialog is shown on whichever activity AppContext reports as current. Choosing an entry
     * swaps in its GradeVolumeEntity and reloads all data for it.
     */
    private void showGradePicker() {
        if (gradeVolumeList != null && !gradeVolumeList.isEmpty()) {
            List<CommonListEntity> typeItemList = new ArrayList<>();
            for (int i = 0; i < gradeVolumeList.size(); i++) {
                GradeVolumeEntity volumeEntity = gradeVolumeList.get(i);
                CommonListEntity item = new CommonListEntity();
                item.type = 3;
                item.id = volumeEntity.grade_id;
                item.name = AppConstants.getGradeLevelName(volumeEntity.grade_id);
                item.position = i;
                item.isSelect = volumeEntity.grade_id == gradeVolume.grade_id;
                item.tag = volumeEntity;
                typeItemList.add(item);
            }
            CommonListDialog dialog = CommonListDialog.newInstance((ArrayList) typeItemList);
            dialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
            dialog.setDismissCallback(new CommonListDialog.SelectionListener() {
                @Override
                public void onItemSelected(int position) {

                }

                @Override
                public void onItemTagSelected(Object tag) {
                    if (tag != null && (tag instanceof GradeVolumeEntity)) {
                        gradeVolume = (GradeVolumeEntity) tag;
                        loadGradeData();
                    }
                }
            });
        } else {
            toast("暂无可选的年级信息");
        }
    }

    /**
     * EventBus delivers this on the main thread. Any SubjectEventC reloads the current grade's
     * data.
     */
    public void onEventMainThread(SubjectEventC event) {
        if (event != null) {
            loadGradeData();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final float scroll = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
        rlTitle.setBackgroundColor(ColorUtil.withAlpha(Color.parseColor(themeColor), scroll));
    }

    /**
     * Prefixing the user id keeps a separate saved grade and volume for each user on the device.
     */
    private String buildVolumeKey() {
        return OwnApplicationLike.getUserInfo().user_id + SENTENCES_GRADE_VOLUME_KEY;
    }

    @OnClick({R.id.iv_back, R.id.tv_grade, R.id.fl_rules, R.id.fl_pine_cone, R.id.fl_me})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                playKeySound();
                finish();
                break;
            case R.id.tv_grade:
                playKeySound();
                if (!CommonUtils.isFastDoubleClick(R.id.tv_grade, 500L)) {
                    showGradePicker();
                }
                break;
            case R.id.fl_rules:
                playKeySound();
                if (!CommonUtils.isFastDoubleClick(R.id.fl_rules, 500L) && homeEntity != null) {
                    SentenceIntroduceDialog.newInstance(homeEntity.audio_url, homeEntity.description).show(getSupportFragmentManager());
                }
                break;
            case R.id.fl_pine_cone:
                playKeySound();
                if (!CommonUtils.isFastDoubleClick(R.id.fl_pine_cone, 500L)) {
                    SentenceExchangeCoinDialog.newInstance(pineCone, changeRate).show(getSupportFragmentManager());
                }
                break;
            case R.id.fl_me:
                playKeySound();
                if (!CommonUtils.isFastDoubleClick(R.id.fl_me, 500L)){
                    SentencesCreationActivity.start(SentencesHomeActivity.this, (int)OwnApplicationLike.getUserInfo().user_id);
                }
                break;
            default:
                break;
        }
    }
}
