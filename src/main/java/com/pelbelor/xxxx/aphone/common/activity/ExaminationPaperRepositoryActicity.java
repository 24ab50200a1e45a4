/*
 * Shows a paged list of exam papers for one subject, filtered by grade, volume, textbook version
 * and area, and opens the paper the user taps. onCreate takes the subject id from the intent and
 * seeds grade, volume and edition from the user's book for that subject, then wires up the list,
 * pull-to-refresh, load-more and retry handlers. Every filter change, refresh, retry, restart and
 * resume sends request type 761 with the current filters and pageIndex. onSuccess and onFailure
 * read the same shared pageIndex to decide whether to replace the list, append to it, or show an
 * empty or error state. A tap either shows a permission dialog or builds a jump descriptor whose
 * remark is a JSON map of the paper's data.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.ExaminationPaperAdapter;
import com.pelbelor.xxxx.aphone.common.dialog.SelectAreaDialog;
import com.pelbelor.xxxx.aphone.common.dialog.SelectGradeDialog;
import com.pelbelor.xxxx.aphone.common.dialog.SelectVersionDialog;
import com.pelbelor.xxxx.aphone.common.dialog.SelectVolumeDialog;
import com.pelbelor.xxxx.aphone.common.entity.ExaminationPaperEntity;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.DialogUtil;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;

/**
 * 类描述：试卷库
 */
public class ExaminationPaperRepositoryActicity extends BaseActivity implements RequestCallback {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.tv_volume)
    TextView tvVolume;

    @BindView(R.id.rv_exam_paper_list)
    RecyclerView examPaperListRv;
    @BindView(R.id.rl_loading)
    RequestLoadingView requestLoadingView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Intent extra written by start and read in initMetadata; when it is absent the subject id
     * becomes -1 and initData sends no request.
     */
    public static final String KEY_SUBJECT_ID = "KEY_SUBJECT_ID";

    private Unbinder unbinder;
    private int subjectId;
    private int stage;

    /**
     * Stays -1 unless a user book matches the subject; with -1 the grade selector is disabled in
     * initView.
     */
    private int gradeId = -1;
    private String gradeName = "";
    /**
     * -1 is shown as "全部" by getVolumeName; it is replaced by the matching book's volume when one
     * exists.
     */
    private int volumeId = -1;
    private int extraFlag = 0;
    private int versionId = 0;
    private String versionName = "";
    private String defaultAreaCode = "0";
    /**
     * Sent as "0" until the user picks an area in SelectAreaDialog.
     */
    private String areaCode = "0";
    /**
     * Taken from the matching book and sent as edition_id in openPaper; it stays 0 when no book
     * matches.
     */
    private int editionId;
    private ExaminationPaperAdapter adapter;
    /**
     * Passed to the adapter as its initial data; later pages go through setNewData and addData.
     */
    private List<ExaminationPaperEntity> examPaperList = new ArrayList<>();
    /**
     * Zero-based page of the latest request. It is reset to 0 for every fresh query and raised by
     * load-more. It is lowered again when a later page fails. Responses compare it with 0 to
     * choose between replacing and appending.
     */
    private int pageIndex = 0;
    private static final int PAGE_SIZE = 20;

    /**
     * Entry point that places the subject id in the extra that initMetadata reads.
     */
    public static void start(Context context, int subjectId) {
        Intent intent = new Intent(context, ExaminationPaperRepositoryActicity.class);
        intent.putExtra(KEY_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity options, read in super.onCreate
        statusBarEnabled = true;
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_examination_paper_repository);
        // Views must be bound before initView touches them, and initMetadata must run first
        // because the title, grade label and volume label read the fields it sets.
        unbinder = ButterKnife.bind(this);
        initMetadata();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onRestart() {
        // Reloads page 0 on return to this screen; onResume follows by the activity lifecycle and
        // requests again through initData.
        super.onRestart();
        pageIndex = 0;
        requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
    }

    @Override
    protected void onResume() {
        // onCreate sends no request, so the first load comes from here. It runs on every resume
        // with whatever pageIndex is current.
        super.onResume();
        initData();
    }

    public void initData() {
        // stage is always set to 7 by initMetadata, so only a missing subject extra (-1) stops the
        // load here.
        if (stage == -1 || subjectId == -1) {
            return;
        }
        showLoadingDialog();
        requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
    }

    private void initMetadata() {
        subjectId = getIntent().getIntExtra(KEY_SUBJECT_ID, -1);
        // When several books share the subject, the loop does not break, so the last match sets
        // grade, volume and edition.
        List<NewUserBookInfoEntity> booklist = OwnApplicationLike.getUserInfo().books;
        if (booklist != null) {
            for (NewUserBookInfoEntity entity : booklist) {
                if (subjectId == entity.subject_id) {
                    gradeId = entity.grade_id;
                    gradeName = entity.getGradeNameWithoutVolume();
                    volumeId = entity.volume;
                    editionId = entity.edition_id;
                }
            }
        }

        // Fixed value passed to the version, area and grade dialogs.
        stage = 7;
    }

    private void initView() {
        // 标题
        String title = "";
        // A subject id not listed here leaves the title empty.
        switch (subjectId) {
            case 1:
                title = "数学试卷库";
                break;
            case 2:
                title = "英语试卷库";
                break;
            case 3:
                title = "语文试卷库";
                break;
            case 4:
                title = "物理试卷库";
                break;
            case 5:
                title = "化学试卷库";
                break;
            case 6:
                title = "生物试卷库";
                break;
            case 7:
                title = "政治试卷库";
                break;
            case 8:
                title = "地理试卷库";
                break;
            case 9:
                title = "历史试卷库";
                break;
            case 15:
                title = "科学试卷库";
                break;
            case 17:
                title = "思想品德试卷库";
                break;
        }
        tvTitle.setText(title);

        // With no matching book (gradeId -1) or an empty name, the grade selector is disabled and
        // keeps its layout text.
        if (gradeId == -1 || TextUtils.isEmpty(gradeName)) {
            tvClass.setEnabled(false);
        } else {
            tvClass.setText(gradeName);
            tvClass.setEnabled(true);
        }

        // For example, volume 1 shows "上册", and an unmatched subject (-1) shows "全部".
        tvVolume.setText(getVolumeName(volumeId));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        examPaperListRv.setLayoutManager(linearLayoutManager);
        adapter = new ExaminationPaperAdapter(examPaperList);
        adapter.setSubjectId(subjectId);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExaminationPaperEntity entity = (ExaminationPaperEntity) adapter.getItem(position);
                // permission 1 marks a gated paper. It opens only when PeriodChecker accepts its
                // period; otherwise a dialog naming that period is shown and nothing opens.
                if (entity.permission == 1 && !PeriodChecker.isAvailable(entity.period)) {
                    DialogUtil.showPermissionDialog(ExaminationPaperRepositoryActicity.this, false, "试卷库", entity.period);
                    return;
                }

                openPaper(entity);
            }
        });
        examPaperListRv.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The indicator is finished right after the request is sent, not when the response
                // arrives; the result still lands in onSuccess or onFailure.
                pageIndex = 0;
                requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request is sent; both failure paths lower it again so the next
                // load-more asks for the same page.
                ++pageIndex;
                requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
                smartRefreshLayout.finishLoadMore();
            }
        });

        requestLoadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                // Retrying from the error view always restarts at page 0, so a success replaces
                // the list.
                requestLoadingView.showLoading("正在加载数据，请稍候...");
                pageIndex = 0;
                requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.ll_version, R.id.ll_area, R.id.ll_class, R.id.ll_volume})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_version:
                SelectVersionDialog selectVersionDialog = SelectVersionDialog.newInstance(subjectId, stage, gradeId, versionId);
                selectVersionDialog.setOnVersionSelectedListener(new SelectVersionDialog.OnVersionSelectedListener() {
                    @Override
                    public void onVersionSelected(int version, String versionName1) {
                        // Each selection handler follows the same steps. It stores the new filter
                        // and updates its label. It then shows the loading view and restarts at
                        // page 0, so the response replaces rather than appends.
                        versionId = version;
                        versionName = versionName1;
                        tvVersion.setText(versionName);
                        requestLoadingView.showLoading("正在加载数据，请稍候...");
                        pageIndex = 0;
                        requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
                    }
                });
                selectVersionDialog.show(getSupportFragmentManager());
                break;
            case R.id.ll_area:
                SelectAreaDialog selectAreaDialog = SelectAreaDialog.newInstance(subjectId, stage, gradeId, areaCode);
                selectAreaDialog.setOnAreaSelectedListener(new SelectAreaDialog.OnAreaSelectedListener() {

                    @Override
                    public void onAreaSelected(String code, String name) {
                        areaCode = code;
                        tvArea.setText(name);
                        requestLoadingView.showLoading("正在加载数据，请稍候...");
                        pageIndex = 0;
                        requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
                    }
                });
                selectAreaDialog.show(getSupportFragmentManager());
                break;
            case R.id.ll_class:
                SelectGradeDialog selectGradeDialog = SelectGradeDialog.newInstance(subjectId, stage, gradeId);
                selectGradeDialog.setOnGradeSelectedListener(new SelectGradeDialog.OnGradeSelectedListener() {

                    @Override
                    public void onGradeSelected(int grade, String name) {
                        gradeId = grade;
                        gradeName = name;
                        tvClass.setText(gradeName);
                        requestLoadingView.showLoading("正在加载数据，请稍候...");
                        pageIndex = 0;
                        requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
                    }
                });
                selectGradeDialog.show(getSupportFragmentManager());
                break;
            case R.id.ll_volume:
                // Unlike the other dialogs, this one receives only the current volume and no
                // subject, stage or grade.
                SelectVolumeDialog selectVolumeDialog = SelectVolumeDialog.newInstance(volumeId);
                selectVolumeDialog.setOnVolumeSelectedListener(new SelectVolumeDialog.OnVolumeSelectedListener() {

                    @Override
                    public void onVolumeSelected(int volume) {
                        volumeId = volume;
                        tvVolume.setText(getVolumeName(volume));
                        requestLoadingView.showLoading("正在加载数据，请稍候...");
                        pageIndex = 0;
                        requestPaperList(subjectId, gradeId, volumeId, versionId, areaCode, pageIndex);
                    }
                });
                selectVolumeDialog.show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * Maps -1, 0, 1 and 2 to labels; any other value yields an empty string.
     */
    private String getVolumeName(int volume) {
        String name = "";
        switch (volume) {
            case -1:
                name = "全部";
                break;
            case 0:
                name = "全一册";
                break;
            case 1:
                name = "上册";
                break;
            case 2:
                name = "下册";
                break;
        }

        return name;
    }

    private void requestPaperList(int subjectId, int gradeId, int volume, int versionId, String areaCode, int page) {
        // Type 761 matches the case handled in onSuccess. The arguments are subject, grade,
        // volume, version, area, page and page size, in that order.
        execute(RequestFactory.create(761, subjectId, gradeId, volume, versionId, areaCode, page, PAGE_SIZE), this);
    }

    @Override
    public void onSuccess(RequestInfo requestInfo, AbsResult message) {
        // A result with isSuccess() false is handled like a network failure, except that the list is
        // also hidden.
        if (message.isSuccess()) {
            // Only type 761 is handled; a successful result of any other type is ignored.
            switch (requestInfo.getType()) {
                case 761:
                    hideLoadingDialog();
                    List<ExaminationPaperEntity> list = (List<ExaminationPaperEntity>) message.getData();
                    if (null != list && list.size() > 0) {
                        // Page 0 replaces the adapter data and hides the loading view; later pages
                        // are appended to it.
                        if (pageIndex == 0) {
                            requestLoadingView.hide();
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                        examPaperListRv.setVisibility(View.VISIBLE);
                    } else {
                        // An empty later page changes nothing on screen, and pageIndex stays at
                        // the page that came back empty.
                        if (pageIndex == 0) {
                            requestLoadingView.showEmpty(list, "暂无数据", R.drawable.icon_empty_training);
                            examPaperListRv.setVisibility(View.GONE);
                            return;
                        }
                    }
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(message.getMsg());
            if (pageIndex == 0) {
                requestLoadingView.showError();
                examPaperListRv.setVisibility(View.GONE);
                adapter.setNewData(null);
            } else {
                // A failed later page rolls pageIndex back so the next load-more retries it; the
                // rows already loaded stay visible.
                --pageIndex;
            }
        }
    }

    @Override
    public void onFailure(RequestInfo requestInfo, String s) {
        hideLoadingDialog();
        toast(s);
        // Same handling as a failed result, except that the list's visibility is left unchanged.
        if (pageIndex == 0) {
            requestLoadingView.showError();
            adapter.setNewData(null);
        } else {
            --pageIndex;
        }
    }

    private void openPaper(ExaminationPaperEntity entity) {
        JumpOpEntity jumpOpEntity = new JumpOpEntity();

        // Only a score of exactly -1 selects op type 141. Any other score, including 0, selects
        // 142.
        if (entity.score == -1) {
            // 做题
            jumpOpEntity.op_type = 141;
        } else {
            // 查看评测结果
            jumpOpEntity.op_type = 142;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("subject_id", subjectId);
        map.put("sub_model_name", entity.name);
        map.put("catalog_id", entity.id);
        // guid_list must be non-null here; its strings are copied into an array, which Gson writes
        // as a JSON array.
        String[] array = new String[entity.guid_list.size()];
        for (int i = 0; i < entity.guid_list.size(); i++) {
            array[i] = entity.guid_list.get(i);
        }
        map.put("question_guid_list", array);
        map.put("edition_id", editionId);
        // Together with the subject, paper name, catalog id and edition, these fixed values form
        // the remark that the jump target receives.
        map.put("app_question_type", 5);
        map.put("model_name", "考试");
        // HashMap keys have no fixed order, so the key order in the JSON string can differ between
        // runs.
        jumpOpEntity.remark = new Gson().toJson(map);
        JumpOpHelper.jump(context, jumpOpEntity, false);
    }
}
