/*
 * Prepares a practice or homework session before the question web view opens, in one of two modes
 * chosen by which extra the intent carries. With a CourseResourceEntity, the question ids come
 * from its separator-joined question_guids, and the locally saved answers decide which counts and
 * button label are shown. With a CatalogLevelBaseEntity, request 460 returns the ids and module.
 * In both modes, settings are written into static fields of QuestionWebViewActivity. The go button
 * then sends request 443 for the ids, stores the result as JSON in
 * QuestionWebViewActivity.defaultUrl, opens the web view and finishes this screen.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.math.entity.MathQInfoEntity;
import com.pelbelor.xxxx.aphone.math.entity.MathQuestionInfoEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class QuestionReadyActivity extends BaseActivity implements RequestCallback {
    /**
     * Exactly one of these two extras is expected; when the resource extra is missing, the catalog
     * extra must be present, because its getters are called without a null check.
     */
    private static final String KEY_CATALOG_ENTITY = "key_cataloglevelbaseentity";
    private static final String KEY_RESOURCE_ENTITY = "key_courseresourceentity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_question_num)
    TextView tvQuestionNum;
    @BindView(R.id.tv_question_go)
    TextView tvQuestionGo;
    private CourseResourceEntity resourceEntity;
    CatalogLevelBaseEntity catalogEntity;
    private String catalogText;
    private int courseType, moduleId, standardScore;
    /**
     * Null until filled from the resource string or the 460 response; sent as-is with request 443.
     */
    private String[] questionGuids;
    /**
     * Replaced in resource mode by the saved answers found under the user's group prefix.
     */
    private List<QUserAnswerEntity> answers = new ArrayList<>();

    public static void start(Context context, CatalogLevelBaseEntity catalogEntity) {
        Intent intent = new Intent(context, QuestionReadyActivity.class);
        intent.putExtra(KEY_CATALOG_ENTITY, catalogEntity);
        context.startActivity(intent);
    }

    public static void start(Context context, CourseResourceEntity resourceEntity) {
        Intent intent = new Intent(context, QuestionReadyActivity.class);
        intent.putExtra(KEY_RESOURCE_ENTITY, resourceEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_question_ready);
        ButterKnife.bind(this);

        // Intent extras are read in initComponentEvent, which runs first here.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        resourceEntity = (CourseResourceEntity) getIntent().getSerializableExtra(KEY_RESOURCE_ENTITY);
        // catalogEntity must be read before applyResource, whose catalog branch uses it.
        catalogEntity = (CatalogLevelBaseEntity) getIntent().getSerializableExtra(KEY_CATALOG_ENTITY);
        applyResource(resourceEntity);
        if (resourceEntity != null) {
            setTitle("小试身手");
            catalogText = resourceEntity.title;
            courseType = resourceEntity.course_type;
            moduleId = resourceEntity.module_id;
            // Splits on the separator string; an empty question_guids yields one empty id, not an
            // empty array.
            questionGuids = resourceEntity.question_guids.split("\u00a5_");
            // Every stored answer under the current user's group prefix is counted as done when
            // the remaining count is computed.
            answers = UserAnswerDao.getInstance().findByGroup(UserAnswerDao.getUserGroupPrefix());
            updateQuestionStatus();
        } else {
            catalogText = catalogEntity.getCatalog_zh_text();
            courseType = catalogEntity.getCourse_type();
            standardScore = catalogEntity.getStandard_score();
            setTitle("小试身手");
            tvQuestionGo.setText("开始答题");
            showLoadingDialog();
            // The count text and ids are filled in onSuccess when this request returns.
            execute(RequestFactory.getRequest(460, catalogEntity.getCatalog_id()), this);
        }
    }

    /**
     * Shows total and remaining counts; for example, 10 ids and 3 saved answers give 共10题 and
     * 还剩7题. With no answers only the total is shown, and an empty string is reported as 0 rather
     * than the 1 that split would give.
     */
    private void updateQuestionStatus() {
        if (answers != null && answers.size() > 0) {
            tvQuestionNum.setText("本次作业共" + resourceEntity.question_guids.split("\u00a5_").length + "题，还剩" + (resourceEntity.question_guids.split("\u00a5_").length - answers.size()) + "题未完成");
            tvQuestionGo.setText("继续答题");
        } else {
            if (TextUtils.isEmpty(resourceEntity.question_guids)) {
                tvQuestionNum.setText("本次作业共0题");
            } else
                tvQuestionNum.setText("本次作业共" + resourceEntity.question_guids.split("\u00a5_").length + "题");
            tvQuestionGo.setText("开始答题");
        }
    }

    private void applyResource(CourseResourceEntity resourceEntity) {
        if (resourceEntity != null) {
            // Stores session settings in static fields of QuestionWebViewActivity before that page
            // starts; catalog mode zeroes the homework fields, keeps homeworkMode at 1 and narrows
            // the catalog id to int.
            QuestionWebViewActivity.lessonFlag = resourceEntity.homework_id;
            QuestionWebViewActivity.homeworkItemType = resourceEntity.homework_item_type;
            QuestionWebViewActivity.catalogId = resourceEntity.catalog_id;
            QuestionWebViewActivity.gold = resourceEntity.gold;
            QuestionWebViewActivity.homeworkMode = 1;
        } else {
            QuestionWebViewActivity.lessonFlag = 0;
            QuestionWebViewActivity.homeworkItemType = 0;
            QuestionWebViewActivity.catalogId = (int) catalogEntity.getCatalog_id();
            QuestionWebViewActivity.gold = 0;
            QuestionWebViewActivity.homeworkMode = 1;
        }
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
    }

    @OnClick({R.id.iv_back, R.id.tv_question_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_question_go:
                // A click on this button within 500 ms of the previous one is ignored.
                if (!CommonUtils.isFastDoubleClick(R.id.tv_question_go, 500L)) {
                    showLoadingDialog();
                    // Fetches question details for the ids; the reply arrives in onSuccess under
                    // type 443.
                    execute(RequestFactory.getRequest(443, "", questionGuids), this);
                }
                break;
            default:
                break;
        }
    }

    private void openWebView() {
        // moduleId is 0 in catalog mode until request 460 sets it, and standardScore stays 0 in
        // resource mode. This screen finishes, so going back from the web view skips it.
        QuestionWebViewActivity.start(this, AppConfig.MATH_EXERCISE_URL, catalogText, courseType, moduleId, questionGuids, standardScore, false);
        finish();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // Both requests end here, so the loading dialog is hidden before the type is checked.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 443:
                    List mathQInfoEntities = (List) response.getData();
                    if (mathQInfoEntities != null && mathQInfoEntities.size() > 0) {
                        // The returned list is wrapped with showtype 1 and serialized to JSON,
                        // which reaches the web view through the static defaultUrl field.
                        MathQuestionInfoEntity questionInfoEntity = new MathQuestionInfoEntity();
                        questionInfoEntity.questioninfo = mathQInfoEntities;
                        questionInfoEntity.showtype = 1;
                        QuestionWebViewActivity.defaultUrl = JsonHp.getGson().toJson(questionInfoEntity);
                        openWebView();
                    } else {
                        toast("未获取题目信息，请重试");
                    }
                    break;
                case 460:
                    MathQInfoEntity infoEntity = (MathQInfoEntity) response.getData();
                    if (infoEntity != null) {
                        moduleId = infoEntity.module_id;
                        // An empty id list shows 0 questions and leaves an empty array.
                        tvQuestionNum.setText("本次练习共" + infoEntity.question_guids.size() + "题");
                        questionGuids = new String[infoEntity.question_guids.size()];
                        for (int i = 0; i < infoEntity.question_guids.size(); i++) {
                            questionGuids[i] = infoEntity.question_guids.get(i);
                        }
                    } else {
                        toast("获取题目失败，请重试");
                    }
                    break;
            }
        } else {
            // A reply that is not successful shows the server message for either request.
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String rspDesc) {
        // Transport failures also hide the dialog and show the given description.
        hideLoadingDialog();
        toast(rspDesc);
    }
}
