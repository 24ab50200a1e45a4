/*
 * Shows a themed, grouped list of math practice catalog items for one of three rule types and
 * opens a practice screen when an item is tapped. In onCreate, initComponentEvent reads the rule
 * type and theme, then initComponentValue builds the sound pool and list adapter.
 * initComponentEvent also starts a request chain: the grade list response (type 658) picks the
 * grade and volume and then requests the catalog (type 655). The catalog's groups are flattened
 * into header and detail rows for the adapter. The chosen grade and volume is shared state:
 * restored from the cache on start, changed by the grade dialog or the grade list fallback, and
 * saved back in onDestroy.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.CommonListDialog;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.MathPracticeLevelHintDialog;
import com.pelbelor.xxxx.aphone.event.ClearEvent;
import com.pelbelor.xxxx.aphone.entity.CommonListEntity;
import com.pelbelor.xxxx.aphone.entity.GradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.adapter.MouthCalculateListAdapter;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import com.pelbelor.xxxx.aphone.request.CalculationCatalogRequest;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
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

public class MouthCalculateListActivity extends StatisticsBaseActivity implements AppBarLayout.OnOffsetChangedListener, MouthCalculateListAdapter.OnItemClickListener, RequestCallback {
    private Unbinder unbinder;
    /**
     * Middle part of the cache key built in getGradeVolumeKey; the user id goes before it and the
     * rule type after it.
     */
    public static final String KEY_GRADE_VOLUME = "MOUTH_LIST_GRADLE_VOLUME_KEY_NEW";
    /**
     * Key of the int that start puts into the nested bundle and initComponentEvent reads back.
     */
    public static final String KEY_RULE_TYPE = "MOUTH_LIST_RULE_TYPE_KEY";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_empty_new_icon)
    LinearLayout llEmptyNewIcon;
    @BindView(R.id.iv_head)
    ImageView ivHead;

    /**
     * Flattened rows for the adapter: one header row per catalog group, followed by one row per
     * detail; cleared and refilled on each non-empty catalog response.
     */
    private List<MouthCalculateItemEntity> items;
    /**
     * Grade and volume choices from the grade list response; stays null until that response
     * arrives, which showGradeDialog checks for.
     */
    private List<GradeVolumeEntity> gradeVolumes;
    /**
     * Current grade and volume, used in every catalog request and persisted per user and rule type
     * in onDestroy.
     */
    private GradeVolumeEntity gradeVolume;
    private NewUserBookInfoEntity bookInfo;
    private MouthCalculateListAdapter adapter;

    private SoundPool soundPool;
    /**
     * Stays 0 unless load returned an id; onItemClick plays only when it is nonzero and the pool
     * has not been released.
     */
    private int soundId;
    private int ruleType = 0; //0 口算  1竖式 2单位换算

    private ObjectAnimator titleBgFadeIn, titleBgFadeOut; //标题背景动画 渐隐 渐显
    private boolean titleBgInitial = true, titleBgHidden = true, appResumed = false;

    /**
     * Theme values default to the rule type 0 look; initComponentEvent overwrites them for types 1
     * and 2 before any view or animator uses them.
     */
    private String themeColor = "#8BC750";
    private int backImageRes = R.drawable.math_practice_back;
    private String gradeTextColor = "#5EA900";

    /**
     * Launches the list for a rule type; the type travels in a Bundle stored under the extra
     * "bundle", which is the only place initComponentEvent looks for it.
     */
    public static void start(Context context, int ruleType) {
        Intent intent = new Intent(context, MouthCalculateListActivity.class);
        // Any context that is not a BaseActivity, such as an application context, gets
        // FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity outside an activity
        // task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RULE_TYPE, ruleType);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are cleared before super.onCreate so the base class skips its default status
        // bar and window background; the window background is then removed after the layout is
        // set.
        useDefaultStatusBar = false;
        useDefaultWindowBackground = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouth_calculate_list);
        getWindow().setBackgroundDrawable(null);
        unbinder = ButterKnife.bind(this);
        // Registration lets onEventMainThread receive ClearEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initComponentEvent must run first: it sets ruleType and themeColor, which
        // initComponentValue passes to the adapter and uses for the footer color.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        appResumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        // Saving here means the next opening of the list for the same user and rule type starts
        // from the last chosen grade and volume.
        HawkCacheUtil.put(getGradeVolumeKey(), gradeVolume);
        if (titleBgFadeOut != null) {
            titleBgFadeOut.cancel();
        }
        if (titleBgFadeIn != null) {
            titleBgFadeIn.cancel();
        }
        // Releasing frees the loaded sound; nulling the field makes onItemClick skip playback if a
        // late click arrives.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, int position) {
        // Plays the key sound at full volume on both channels, priority 0, no loop, normal rate.
        if (soundId != 0 && soundPool != null) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
        MouthCalculateItemEntity entity = (MouthCalculateItemEntity) adapter.getItem(position);
        // Header rows carry no detail bean, so only detail rows open a practice.
        if (entity != null && !entity.isHeader) {
            final MouthCalculateItemEntity.DetailsBean bean = entity.t;
            if (bean != null) {
                // Tracking failures are caught so they never block opening the practice.
                try {
                    SensorsEventTracker.trackMathOralCalculateItemClick(String.valueOf(bean.catalog_id), bean.catalog_name, CalculationCatalogRequest.getCalculationTypeName(ruleType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passes the list's theme color on to the detail screen through the bean.
                bean.themeColor = themeColor;
                // purview 1 opens without a membership check; any other value needs a standard
                // membership, otherwise the join-membership dialog is shown instead.
                if (bean.purview == 1) {
                    checkPracticeAndStart(bean);
                } else {
                    //请购买标准会员
                    if (PurviewUtil.hasStandardMember()) {
                        checkPracticeAndStart(bean);
                    } else {
                        DialogHelper.showJoinMemberDialogC(this, false, null, "数学课程");
                    }
                }
            }
        }
    }

    @Override
    public void initComponentValue() {
        //初始化声音池创建SoundPool对象
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);//第一个参数：同时播放的流的最大数量。第二个参数：流的类型，一般为STREAM_MUSIC（具体在AudioManager类中列出）。第三个参数：采样率转化质量，当前无效果，使用0作为默认值
        //设置声音池要加载的文件
        soundId = soundPool.load(this, R.raw.math_practice_key_sound, 1);//第一个参数Context。第二个参数音频资源ID.第三个参数：指定音频的优先级，当前没有用，传1作为默认
        items = new ArrayList<>();
        // The adapter starts empty; rows arrive through setNewData when the catalog response is
        // handled.
        adapter = new MouthCalculateListAdapter(R.layout.mouth_normal_item, R.layout.mouth_head_item, new ArrayList<>(), this, ruleType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The footer takes the theme color so the bottom of the list matches the themed
        // background.
        View footView = LayoutInflater.from(mContext).inflate(R.layout.mouth_calculate_list_footer, null, false);
        footView.setBackgroundColor(Color.parseColor(themeColor));
        adapter.addFooterView(footView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 根据是否有练习来加载不同的提示框
     *
     * @param bean bean
     */
    private void checkPracticeAndStart(final MouthCalculateItemEntity.DetailsBean bean) {
        // With earlier practice, a hint dialog must be confirmed first and the bean gets
        // isCanGetPinecone false; with none, the detail opens directly with isCanGetPinecone true.
        if (bean.practice_cnt > 0) {
            MathPracticeLevelHintDialog.newInstance(new MathPracticeLevelHintDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    //进入有练习的页面
                    bean.isCanGetPinecone = false;
                    openDetail(bean);
                }
            }).show(this);
        } else {
            //虚拟进入
            bean.isCanGetPinecone = true;
            openDetail(bean);
        }
    }

    private void openDetail(MouthCalculateItemEntity.DetailsBean bean) {
        // The detail screen reads the rule type from the bean.
        bean.rule_type = ruleType;

        // Types 0 and 2 share the same detail screen and type 1 uses its own; any other value
        // opens nothing.
        if (ruleType == 0) {
            MathPracticeMouthDetailActivity.startWithBean(this, bean);
        } else if (ruleType == 1) {
            MathPracticeShuDetailActivity.start(this, bean);
        } else if (ruleType == 2) {
            MathPracticeMouthDetailActivity.startWithBean(this, bean);
        }
    }

    @Override
    public void initComponentEvent() {
        // Without the "bundle" extra, ruleType stays 0 and the default theme is kept.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            ruleType = bundle.getInt(KEY_RULE_TYPE, 0);
            if (ruleType == 0) {
                tvTitle.setText("口算");
                themeColor = "#8BC750";
                gradeTextColor = "#5EA900";
                ivHead.setImageResource(R.drawable.math_practice_head_bg);
                backImageRes = R.drawable.math_practice_back;
            } else if (ruleType == 1) {
                tvTitle.setText("竖式计算");
                themeColor = "#53D1E7";
                gradeTextColor = "#34C0D8";
                ivHead.setImageResource(R.drawable.math_vertical_head_bg);
                backImageRes = R.drawable.math_vertical_back;
            } else if (ruleType == 2) {
                tvTitle.setText("单位换算");
                themeColor = "#EFD41E";
                gradeTextColor = "#EF994A";
                ivHead.setImageResource(R.drawable.math_unit_conver_head_bg);
                backImageRes = R.drawable.math_unit_conver_back;
            }
        }
        // Applies the empty-state styling but then hides the empty placeholder, so the page shows
        // a plain white header while the requests load; showContentState or showEmptyState later
        // sets the final look.
        showEmptyState();
        rlEmpty.setVisibility(View.GONE);

        // Both animators move the title bar background between fully transparent and the theme
        // color in 300 ms; ArgbEvaluator blends each color channel separately instead of
        // interpolating the packed int.
        titleBgFadeIn = ObjectAnimator.ofInt(rlTitle, "BackgroundColor", new int[]{Color.parseColor("#00000000"), Color.parseColor(themeColor)});
        titleBgFadeIn.setDuration(300);
        titleBgFadeIn.setEvaluator(new ArgbEvaluator());

        titleBgFadeOut = ObjectAnimator.ofInt(rlTitle, "BackgroundColor", new int[]{Color.parseColor(themeColor), Color.parseColor("#00000000")});
        titleBgFadeOut.setDuration(300);
        titleBgFadeOut.setEvaluator(new ArgbEvaluator());
        // A cached choice for this user and rule type wins; otherwise the grade and volume of the
        // user's math book is used. bookInfo is needed in any case for the edition id in both
        // requests.
        gradeVolume = HawkCacheUtil.getOrDefault(getGradeVolumeKey(), null);
        bookInfo = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
        if (gradeVolume == null) {
            gradeVolume = new GradeVolumeEntity(bookInfo.grade_id, bookInfo.volume);
        }

        // Scrolling the app bar now calls onOffsetChanged, which fades the title background.
        appBarLayout.addOnOffsetChangedListener(this);
        // Only the grade list is requested here; its response chooses the grade and volume and
        // then requests the catalog.
        loadGradeList();
    }

    private void loadCatalog() {
        // The grade label is updated before the request, so it shows the new choice even if the
        // request fails.
        tvGrade.setText(AppConstants.getGradeTermName(gradeVolume.grade_id, gradeVolume.volume));
        showLoadingDialog();
        //获取目录
        Request mRequest = RequestFactory.create(655, gradeVolume.volume, gradeVolume.grade_id, bookInfo.edition_id, ruleType);
        execute(mRequest, this);
    }

    private void loadGradeList() {
        showLoadingDialog();
        //获取年级列表
        Request mRequest = RequestFactory.create(658, ruleType, SubjectEnum.MATH.getSubjectId(), bookInfo.edition_id);
        execute(mRequest, this);
    }


    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A response that is not successful hides the loading dialog and toasts its message,
        // whichever request it was.
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 655: {  //获取目录
                    hideLoadingDialog();
                    List<MouthCalculateItemEntity> entities = (List<MouthCalculateItemEntity>) response.getData();
                    if (entities != null && !entities.isEmpty()) {
                        try {
                            SensorsEventTracker.trackMathOralCalculatePage(String.valueOf(entities.size()), String.valueOf(gradeVolume.grade_id), String.valueOf(gradeVolume.volume), CalculationCatalogRequest.getCalculationTypeName(ruleType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A non-empty catalog switches to the themed content look; an empty or
                        // null one switches to the empty look and leaves the adapter's earlier
                        // rows in place.
                        showContentState();
                        items.clear();
                        for (int i = 0; i < entities.size(); i++) {
                            MouthCalculateItemEntity entity = entities.get(i);
                            // Each group becomes a header row holding the group name and id,
                            // followed by its details.
                            MouthCalculateItemEntity headEntity = new MouthCalculateItemEntity(true, entity.catalog_name);
                            headEntity.catalog_id = entity.catalog_id;
                            headEntity.catalog_name = entity.catalog_name;
                            items.add(headEntity);
                            List<MouthCalculateItemEntity.DetailsBean> details = entity.details;
                            if (details != null && !details.isEmpty()) {
                                for (int j = 0; j < details.size(); j++) {
                                    MouthCalculateItemEntity.DetailsBean bean = details.get(j);
                                    // Example: a group at index 2 with three details gives
                                    // groupIndex 2 to all three; j=0 is first and left, j=1 is
                                    // right, j=2 is last and left. A single detail is both first
                                    // and last.
                                    bean.groupIndex = i;
                                    if (j == details.size() - 1) {
                                        bean.isLast = true;
                                    } else {
                                        bean.isLast = false;
                                    }
                                    if (j == 0) {
                                        bean.isFirst = true;
                                    } else {
                                        bean.isFirst = false;
                                    }
                                    if (j % 2 == 0) { //表示left
                                        bean.isLeft = true;
                                    } else {
                                        bean.isLeft = false;
                                    }
                                    MouthCalculateItemEntity itemEntity = new MouthCalculateItemEntity(bean);
                                    items.add(itemEntity);
                                }
                            }
                        }
                        adapter.setNewData(items);
                    } else {
                        showEmptyState();
                    }
                }
                break;
                case 658: { //获取年级列表
                    hideLoadingDialog();
                    gradeVolumes = (List<GradeVolumeEntity>) response.getData();
                    // contains relies on GradeVolumeEntity.equals; when the cached or book grade
                    // is not offered for this rule type, the first entry is used instead. An empty
                    // or null list loads no catalog.
                    if (gradeVolumes != null && !gradeVolumes.isEmpty()) {//判断是否包含当前年级
                        if (gradeVolumes.contains(gradeVolume)) {
                            loadCatalog();
                        } else {
                            gradeVolume = gradeVolumes.get(0);
                            loadCatalog();
                        }
                    }
                }
                break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String code) {
        // Failure toasts the code and leaves the current rows and styling unchanged.
        toast(code);
        hideLoadingDialog();
    }

    /**
     * Both views reach this method through the generated binding, which debounces the clicks.
     */
    @OnClick({R.id.iv_back, R.id.tv_grade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_grade:
                //打开年级弹出框
                showGradeDialog();
                break;
        }
    }

    /**
     * 显示空样式
     */
    private void showEmptyState() {
        // Empty look: white backgrounds with dark title, grade text and back arrow, so the status
        // bar text is switched to dark to stay visible.
        setDarkStatusBarText(true);
        coordinator.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.black_left_arrow_new);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black_text_color3));
        tvGrade.setTextColor(ContextCompat.getColor(this, R.color.black_text_color3));
        rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        rlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * 非空样式
     */
    private void showContentState() {
        // Content look: theme-colored backgrounds with a white title, so the status bar text goes
        // light; the colors and back icon come from the values set in initComponentEvent.
        setDarkStatusBarText(false);
        coordinator.setVisibility(View.VISIBLE);
        rlEmpty.setVisibility(View.GONE);
        ivBack.setImageResource(backImageRes);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvGrade.setTextColor(Color.parseColor(gradeTextColor));
        rlRoot.setBackgroundColor(Color.parseColor(themeColor));
        rlTitle.setBackgroundColor(Color.parseColor(themeColor));
        appBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }


    //显示年级列表
    private void showGradeDialog() {
        // The choices exist only after the grade list response; before that, or when it was empty,
        // a toast is shown instead.
        if (gradeVolumes == null || gradeVolumes.isEmpty()) {
            toast("暂无可选的年级信息");
            return;
        }
        List<CommonListEntity> gradleTerms = new ArrayList<>();
        for (int i = 0; i < gradeVolumes.size(); i++) {
            GradeVolumeEntity entity = gradeVolumes.get(i);
            CommonListEntity listEntity = new CommonListEntity();
            // Each entry keeps its GradeVolumeEntity as its tag, which the selection callback
            // reads back; isSelect marks the current choice by equals.
            listEntity.type = 3;
            listEntity.id = entity.grade_id;
            listEntity.name = AppConstants.getGradeTermName(entity.grade_id, entity.volume);
            listEntity.position = i;
            listEntity.isSelect = entity.equals(gradeVolume);
            listEntity.tag = entity;
            gradleTerms.add(listEntity);
        }
        CommonListDialog dialog = CommonListDialog.newInstance((ArrayList<CommonListEntity>) gradleTerms);
        // Shown on the fragment manager of whichever activity AppContext reports as current.
        dialog.show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
        dialog.setDismissCallback(new CommonListDialog.SelectionListener() {
            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onItemTagSelected(Object tag) {
                // Only the tag callback acts: a chosen GradeVolumeEntity replaces the current one
                // and reloads the catalog.
                if (tag != null && tag instanceof GradeVolumeEntity) {
                    gradeVolume = (GradeVolumeEntity) tag;
                    loadCatalog();
                }
            }
        });
    }


    /**
     * EventBus delivers ClearEvent here on the main thread because of this method's name; it
     * reloads the catalog for the current grade and volume.
     */
    public void onEventMainThread(ClearEvent event) {
        if (event != null) {
            //重新获取
            loadCatalog();
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // A nonzero offset means the app bar has scrolled away from its resting position, so the
        // title bar fades to the theme color; back at 0 it fades to transparent. titleBgHidden
        // keeps each animation from restarting on every offset callback, and appResumed forces one
        // fade-in on the next nonzero offset after it is set.
        if (i != 0) { //表示隐藏 显示标题
            if (titleBgHidden || appResumed) {
                appResumed = false;
                titleBgHidden = false;
                titleBgFadeIn.start();
            }
        } else if (!titleBgHidden) {
            titleBgInitial = false;
            titleBgHidden = true;
            titleBgFadeOut.start();
        }
    }

    /**
     * Example: user id 42 with rule type 1 gives "42MOUTH_LIST_GRADLE_VOLUME_KEY_NEW1", so each
     * user and rule type keeps its own cached grade.
     */
    private String getGradeVolumeKey() {
        return OwnApplicationLike.getUserInfo().user_id + KEY_GRADE_VOLUME + ruleType;
    }
}
