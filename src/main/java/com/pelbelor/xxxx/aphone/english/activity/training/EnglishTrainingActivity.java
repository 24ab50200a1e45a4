/*
 * Shows one of four English training sections as a horizontal list of catalogs and their modules
 * for a chosen grade and volume, and controls which modules the learner may open. onCreate styles
 * the screen from the intent's type, builds the adapter over catalogList, resolves grade and
 * volume, then sends request 684. The response sets currentCatalogIndex and currentModuleIndex to
 * the first unfinished module and refills catalogList. Clicking a module within that progress
 * sends request 520, whose resource goes to the presenter. A CoursewareStatusEvent or onNewIntent
 * later reloads the list, so the selected and current indexes are state shared across these
 * callbacks.
 */
package com.pelbelor.xxxx.aphone.english.activity.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.dialog.DialogUtil;
import com.pelbelor.xxxx.aphone.dialog.GradeVolumeDialog;
import com.pelbelor.xxxx.aphone.english.adapter.training.TrainingForThreeAadapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingEntitiy;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingListEntity;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingModuleEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.PermissionRequester;
import com.pelbelor.xxxx.aphone.util.TrainingPresenter;
import com.pelbelor.xxxx.aphone.util.constant.Constants;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import event.CoursewareStatusEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestInfo;
import zhl.common.utils.PrefsUtil;

public class EnglishTrainingActivity extends BaseActivity implements RequestCallback {

    /**
     * intent的bundle中
     * TYPE：训练的类型，对应训练的四个分区
     */
    public static final String BUNDLE_TYPE = "TYPE";

    /**
     * Extras written by reStart and read back in onNewIntent; the flag decides whether the carried
     * resource is rebound to the presenter.
     */
    public static final String KEY_RESOURCE = "RESOURCE";
    public static final String KEY_FLAG = "FLAG";

    /**
     * Filled by initBookInfo and sent, in a fixed order, as the parameters of request 684; grade
     * and volume also change through the grade/volume dialog.
     */
    private int editionId, gradeId/*选择的年级*/, volumeId, bookType, subjectId, pageSize;

    @BindView(R.id.ll_training)
    LinearLayout ll_training;

    @BindView(R.id.img_training_back)
    ImageView img_back;

    @BindView(R.id.tv_training_title)
    TextView tv_title;

    @BindView(R.id.tv_training_grade)
    TextView tv_grade;

    @BindView(R.id.recyclerview_training)
    RecyclerView recyclerView;

    private int trainingType;

    /**
     * The selected pair stays -1 until a module is opened, and onModuleStudyFinished ignores
     * events until then; the current pair holds learning progress as computed by
     * findFirstUnfinishedModule and starts at 0.
     */
    private int selectedCatalogIndex = -1, selectedModuleIndex = -1/*存放点击的sectionIndex和position*/, currentCatalogIndex, currentModuleIndex/*记录课程索引和课时索引*/;

    /**
     * These values are sent as a parameter of request 684 and pick the styling and preference
     * keys; any other value matches no case, so the default layout style and a saved grade/volume
     * of 0 are used.
     */
    public static final int TYPE_LISTEN = 76/*听力训练*/, TYPE_READ = 77/*阅读训练*/, TYPE_SPOKEN = 78/*口语训练*/, TYPE_GRAMMER = 79/*语法训练*/;

    public PermissionRequester permissionUtil;
    private List<TrainingEntitiy> trainingList;
    private CourseResourceEntity courseResource;
    /**
     * Passed to the adapter's constructor and refreshed in place with clear/addAll followed by
     * notifyDataSetChanged, never replaced by a new list.
     */
    ArrayList<TrainingListEntity> catalogList = new ArrayList<>();//课程列表
    private String trainingTitle = "";
    TrainingForThreeAadapter adapter;//训练课程adapter
    TrainingPresenter presenter;

    /**
     * 显示训练页面
     *
     * @param context      上下文对象
     * @param trainingType 训练的类型
     */
    public static void show(Context context, int trainingType) {
        // A grade or volume of 0 counts as not chosen; initBookInfo then falls back to the user's
        // book info.
        show(context, trainingType, 0, 0);
    }

    public static void show(Context context, int trainingType, int grade, int volume) {
        Intent intent = new Intent(context, EnglishTrainingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE, trainingType);
        bundle.putInt("grade_id", grade);
        bundle.putInt("volume_id", volume);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void reStart(Context context, CourseResourceEntity courseResourceEntity, boolean b) {
        // Opening goes ahead when the resource has lock 1 or a valid period; otherwise only the
        // period dialog is shown and no activity is started.
        if (!(courseResourceEntity.lock == 1) && !(PeriodChecker.isPeriodValid(courseResourceEntity.period))) {
            DialogUtil.showPeriodDialog(context, false, Constants.getCourseTypeName(courseResourceEntity.course_type), courseResourceEntity.period);
            return;
        }
        // Carries only the resource and flag, which onNewIntent reads, not the type, grade or
        // volume extras that show writes.
        Intent intent = new Intent(context, EnglishTrainingActivity.class);
        intent.putExtra(KEY_RESOURCE, courseResourceEntity);
        intent.putExtra(KEY_FLAG, b);
        context.startActivity(intent);
    }


    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // The presenter must exist before any 520 response or onNewIntent arrives, since both hand
        // resources to it.
        presenter = new TrainingPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_layout);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive CoursewareStatusEvent; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        initComponentValue();
        initComponentEvent();

        // Order matters: this sets trainingType, which getSavedGrade/getSavedVolume and request
        // 684 depend on, and sets the title that initBookInfo extends; the adapter must exist
        // before the list response reaches onSuccess.
        applyTrainingTypeStyle(getIntent());
        initRecyclerView();
        initListener();
        initBookInfo();
        requestTrainingList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据不同的类型，设置不同的文字和背景
     */
    private void applyTrainingTypeStyle(Intent intent) {
        // When the type extra is missing, getInt returns 0, no case matches, the views keep their
        // layout defaults and trainingTitle stays empty.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                trainingType = bundle.getInt(BUNDLE_TYPE);
            }
        }
        switch (trainingType) {
            case TYPE_LISTEN://听力训练

                img_back.setImageResource(R.drawable.icon_back_listen);
                ll_training.setBackground(getResources().getDrawable(R.drawable.icon_training_listenbg));
                // trainingTitle is later copied into function_name of each loaded course resource.
                trainingTitle = "听力训练";
                tv_title.setText("听力训练");

                break;
            case TYPE_READ://阅读训练
                img_back.setImageResource(R.drawable.icon_back_read);
                ll_training.setBackground(getResources().getDrawable(R.drawable.icon_training_readbg));
                trainingTitle = "阅读训练";
                tv_title.setText("阅读训练");

                break;
            case TYPE_SPOKEN://口语训练
                img_back.setImageResource(R.drawable.icon_back_spoken);
                ll_training.setBackground(getResources().getDrawable(R.drawable.icon_training_spokenbg));
                trainingTitle = "口语训练";
                tv_title.setText("口语训练");

                break;
            case TYPE_GRAMMER://语法训练
                img_back.setImageResource(R.drawable.icon_back_grammer);
                ll_training.setBackground(getResources().getDrawable(R.drawable.icon_training_grammerbg));
                trainingTitle = "语法训练";

                tv_title.setText("语法训练");
                break;
        }

    }

    private void initBookInfo() {

        // Seven is the page size sent with request 684.
        pageSize = 7;
        subjectId = SubjectEnum.ENGLISH.getSubjectId();
        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(subjectId);
        editionId = bookInfo.edition_id;

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                gradeId = bundle.getInt("grade_id");
                volumeId = bundle.getInt("volume_id");
            }
        }
        // Precedence is intent value if positive, else book info, then a nonzero saved value for
        // this training type overrides both; for example intent grade 3, book grade 5, saved
        // listen grade 4 gives gradeId 4.
        if (gradeId <= 0) {
            gradeId = bookInfo.grade_id;
        }
        if (volumeId <= 0) {
            volumeId = bookInfo.volume;
        }

        bookType = bookInfo.book_type;
        int sg = getSavedGrade();
        int sv = getSavedVolume();
        if (sg != 0) {
            gradeId = sg;
        }
        if (sv != 0) {
            volumeId = sv;
        }
        //初始化头部标题
        tv_title.setText(tv_title.getText() + "(" + Constants.getGradeName(gradeId) + "/" + Constants.getVolumeName(volumeId) + ")");

    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = createAdapter();
        // The empty layout is shown while the list has no items, such as after a 684 response with
        // no data.
        adapter.setEmptyView(R.layout.layout_empty);
        recyclerView.setAdapter(adapter);
        adapter.setOnModuleClickListener(new TrainingForThreeAadapter.OnModuleClickListener() {
            @Override
            public void onModuleClick(int sectionIndex, int position) {
                // This local list shadows the field and is read from the adapter's data, whose
                // section and position index the click.
                List<TrainingListEntity> catalogList = adapter.getData();
                TrainingListEntity entity = catalogList.get(sectionIndex);
                TrainingModuleEntity item = entity.getCatalog_module_list().get(position);
                // Same gate as reStart, applied to the catalog: lock 1 or a valid period lets the
                // click proceed; the dialog names the course type by trainingType.
                if (!(entity.getLock() == 1) && !(PeriodChecker.isPeriodValid(entity.period))) {
                    DialogUtil.showPeriodDialog(context, false, Constants.getCourseTypeName(trainingType), entity.period);
                } else {
                    // A study_status of 2 counts as finished throughout this class.
                    boolean flaguncomplete = item.getStudy_status() != 2;
                    // Earlier catalogs open any module, the current catalog opens modules up to
                    // currentModuleIndex, later ones only toast; with progress (1,2), clicks on
                    // (0,5) and (1,2) open, (1,3) and (2,0) toast.
                    if (sectionIndex < currentCatalogIndex) {
                        //点击小于当前索引的章，可以学习
                        selectedCatalogIndex = sectionIndex;
                        selectedModuleIndex = position;
                        requestCourseResource(item.getModule_id());
                    } else if (sectionIndex == currentCatalogIndex) {
                        //点击等于当前索引的章
                        if (position <= currentModuleIndex) {
                            //点击已经完成的课时或者是当前课时
                            if (flaguncomplete) {

                                // Since the section equals the current one and position is not
                                // beyond it, this can only move currentModuleIndex back to an
                                // unfinished module the learner reopened.
                                currentCatalogIndex = sectionIndex;
                                currentModuleIndex = position;


                            }
                            // The selected pair is recorded before the request so the later study
                            // event can find the module it concerns.
                            selectedCatalogIndex = sectionIndex;
                            selectedModuleIndex = position;
                            requestCourseResource(item.getModule_id());

                            // Tracking failures are swallowed so they cannot stop the module from
                            // opening.
                            try {
                                ActionTracker.trackEvent(tv_title.getText().toString(), item.getTitle());
                            } catch (Exception e) {
                            }
                        } else {
                            toast(getResources().getString(R.string.training_nocomplete_content));

                        }
                    } else {
                        toast(getResources().getString(R.string.training_nocomplete_content));

                    }
                }


            }

        });
    }


    private TrainingForThreeAadapter createAdapter() {
        TrainingForThreeAadapter adapter = new TrainingForThreeAadapter(R.layout.item_training_three_layout, catalogList);
        adapter.bindToRecyclerView(recyclerView);
        return adapter;
    }


    private void requestTrainingList(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        // Request code 684; onSuccess tells this response apart by that code.
        execute(RequestFactory.create(684, subjectId, editionId, gradeId, trainingType, pageSize, volumeId, bookType), this);
    }

    /**
     * 获取保存的年级
     */
    private int getSavedGrade() {
        // Each training type has its own preference key; 0 means nothing saved, and an unknown
        // type also yields 0.
        switch (trainingType) {
            case TYPE_LISTEN:
                return PrefsUtil.getInt(this, "TRAINING_LISTEN_GRADE", 0);
            case TYPE_READ:
                return PrefsUtil.getInt(this, "TRAINING_READ_GRADE", 0);
            case TYPE_SPOKEN:
                return PrefsUtil.getInt(this, "TRAINING_SPEAK_GRADE", 0);
            case TYPE_GRAMMER:
                return PrefsUtil.getInt(this, "TRAINING_GRAMMER_GRADE", 0);
        }
        return 0;
    }

    /**
     * 保存年级和册子
     */
    private void saveGradeVolume(int grade, int volume) {
        // Saved values override book info the next time this type opens; an unknown type saves
        // nothing.
        switch (trainingType) {
            case TYPE_LISTEN:
                PrefsUtil.putInt(this, "TRAINING_LISTEN_GRADE", grade);
                PrefsUtil.putInt(this, "TRAINING_LISTEN_VOLUME", volume);
                break;
            case TYPE_READ:
                PrefsUtil.putInt(this, "TRAINING_READ_GRADE", grade);
                PrefsUtil.putInt(this, "TRAINING_READ_VOLUME", volume);
                break;
            case TYPE_SPOKEN:
                PrefsUtil.putInt(this, "TRAINING_SPEAK_GRADE", grade);
                PrefsUtil.putInt(this, "TRAINING_SPEAK_VOLUME", volume);
                break;
            case TYPE_GRAMMER:
                PrefsUtil.putInt(this, "TRAINING_GRAMMER_GRADE", grade);
                PrefsUtil.putInt(this, "TRAINING_GRAMMER_VOLUME", volume);
                break;
        }
    }

    /**
     * 获取保存的册子
     */
    private int getSavedVolume() {
        switch (trainingType) {
            case TYPE_LISTEN:
                return PrefsUtil.getInt(this, "TRAINING_LISTEN_VOLUME", 0);
            case TYPE_READ:
                return PrefsUtil.getInt(this, "TRAINING_READ_VOLUME", 0);
            case TYPE_SPOKEN:
                return PrefsUtil.getInt(this, "TRAINING_SPEAK_VOLUME", 0);
            case TYPE_GRAMMER:
                return PrefsUtil.getInt(this, "TRAINING_GRAMMER_VOLUME", 0);
        }
        return 0;
    }

    private void requestCourseResource(int moduleId) {
        showLoadingDialog();
        // Request code 520 loads the module's course resource, which onSuccess passes to the
        // presenter.
        execute(RequestFactory.create(520, moduleId, SubjectEnum.ENGLISH.getSubjectId(), 0), this);
    }

    public void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradeVolumeDialog();
            }
        });
    }


    /**
     * 显示选择年级册子Dialog
     */
    private void showGradeVolumeDialog() {
        // The dialog starts from the grade and volume now in use.
        GradeVolumeDialog gradeVolumeDialog = GradeVolumeDialog.create(this, gradeId, volumeId);
        gradeVolumeDialog.setListener(new GradeVolumeDialog.GradeVolumeListener() {
            @Override
            public void onSelected(int gradeId, int volumeId) {
                // Qualified with the outer instance because the listener parameters shadow the
                // fields.
                EnglishTrainingActivity.this.gradeId = gradeId;
                EnglishTrainingActivity.this.volumeId = volumeId;
                //保存年级册子
                saveGradeVolume(gradeId, volumeId);
                // Only tv_grade changes here; the title keeps the grade text built in
                // initBookInfo.
                tv_grade.setText(Constants.getGradeName(EnglishTrainingActivity.this.gradeId));
                //重新请求课程目录数据
                requestTrainingList(true);
            }

        });

        gradeVolumeDialog.show();
    }

    @Override
    public void onSuccess(RequestInfo requestInfo, AbsResult resultT) {
        // The dialog is hidden for every outcome; a response that is not successful is otherwise
        // ignored.
        hideLoadingDialog();
        if (resultT.isSuccess()) {
            if (requestInfo.getRequestCode() == 684) {
                trainingList = (List<TrainingEntitiy>) resultT.getData();
                // An empty response clears the list and leaves the progress indexes as they were.
                if (trainingList == null || trainingList.size() == 0) {
                    catalogList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    //根据第一页的的数据，来判断当前训练的进度
                    findFirstUnfinishedModule(trainingList);
                    //刷新单元列表
                    refreshCatalogList(trainingList);
                }
            } else if (requestInfo.getRequestCode() == 520) {
                CourseResourceEntity resource = (CourseResourceEntity) resultT.getData();
                // Marks the resource as opened from this screen and labels it with the training
                // type's title.
                resource.from_training_guide = true;
                resource.function_name = trainingTitle;
                courseResource = resource;
                presenter.bindResource(resource);

            }
        }
    }


    /**
     * 找到数据中第一个未完成的模块，全部完成时定位到最后一个模块
     */
    private void findFirstUnfinishedModule(List<TrainingEntitiy> trainingEntityList) {
        if (trainingEntityList != null) {
            // Only the first entity is scanned; its catalogs are the first ones added to the
            // flattened list, so the indexes found line up with adapter positions.
            TrainingEntitiy trainingEntity = trainingEntityList.get(0);
            List<TrainingListEntity> catalogList = trainingEntity.getCourse_catalog_list();
            if (catalogList == null) {
                return;
            }
            // Starts true only when catalogs exist, so an empty list leaves the indexes untouched.
            boolean isFinished = !catalogList.isEmpty();
            lable1:
            for (int i = 0; i < catalogList.size(); i++) {
                List<TrainingModuleEntity> moduleList = catalogList.get(i).getCatalog_module_list();
                if (moduleList != null) {
                    for (int j = 0; j < moduleList.size(); j++) {
                        TrainingModuleEntity courseModuleEntity = moduleList.get(j);
                        // Takes the first module, in catalog then module order, whose status is
                        // not 2, and the labelled break leaves both loops; statuses
                        // [[2,2],[2,1,0]] give catalog 1, module 1.
                        if (courseModuleEntity.getStudy_status() != 2) {
                            currentModuleIndex = j;
                            currentCatalogIndex = i;
                            isFinished = false;
                            break lable1;
                        }
                    }
                }


            }

            // When all are finished, progress goes to the last module of the last catalog that has
            // modules; [[2],[2,2],[]] gives (1,1), and with no modules anywhere it stays at
            // (size-1, 0).
            if (isFinished) {
                currentCatalogIndex = catalogList.size() - 1;
                currentModuleIndex = 0;
                for (int i = catalogList.size() - 1; i >= 0; i--) {
                    List<TrainingModuleEntity> lastModules = catalogList.get(i).getCatalog_module_list();
                    if (lastModules != null && !lastModules.isEmpty()) {
                        currentCatalogIndex = i;
                        currentModuleIndex = lastModules.size() - 1;
                        break;
                    }
                }
            }

        }
    }

    /**
     * The parameter shadows the field; every entity's catalogs are concatenated into the field,
     * skipping null catalog lists.
     */
    private void refreshCatalogList(List<TrainingEntitiy> catalogList) {
        this.catalogList.clear();
        for (int i = 0; i < catalogList.size(); i++) {
            TrainingEntitiy catalogEntity = catalogList.get(i);
            if (catalogEntity.getCourse_catalog_list() != null) {
                this.catalogList.addAll(catalogEntity.getCourse_catalog_list());
            }
        }
        // The adapter learns the progress before being notified so the redraw shows it.
        adapter.updateSelection(currentCatalogIndex, currentModuleIndex);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(CoursewareStatusEvent event) {
        // Invalid events are ignored.
        if (event.isValid()) {

            onModuleStudyFinished(event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CourseResourceEntity newResource = (CourseResourceEntity) intent.getSerializableExtra(KEY_RESOURCE);
        boolean flag = intent.getBooleanExtra(KEY_FLAG, false);
        // Only a true flag rebinds the carried resource; either way the list is reloaded without a
        // loading dialog to pick up new progress.
        if (flag) {
            if (presenter != null) {
                courseResource = newResource;
                presenter.bindResource(courseResource);
            }
        }
        requestTrainingList(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            // Permission results go to permissionUtil only when one has been set.
            permissionUtil.handleResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFailure(RequestInfo requestInfo, String failResult) {
        // On failure the dialog is hidden and the current list stays shown.
        hideLoadingDialog();
    }

    private void onModuleStudyFinished(CoursewareStatusEvent event) {
        // Events before any module was opened are ignored.
        if (selectedCatalogIndex == -1 || selectedModuleIndex == -1) {
            return;
        }
        // The selected pair indexes the flattened list as it stood when the module was clicked.
        TrainingModuleEntity courseModuleEntity = catalogList.get(selectedCatalogIndex).getCatalog_module_list().get(selectedModuleIndex);
        event.consume();
        //课时已完成时，重新定位当前进度
        if (courseModuleEntity.getStudy_status() == 2) {
            findFirstUnfinishedModule(trainingList);
        } else {
            // Modules from sources 13 or 18 first send request 198 and reload the list only when
            // it succeeds; other sources reload straight away.
            if (courseModuleEntity.getSource() == 13 || courseModuleEntity.getSource() == 18) {

                // standard_score comes from the resource last loaded by request 520 or set in
                // onNewIntent.
                execute(RequestFactory.create(198, courseModuleEntity.getModule_id(), courseResource.standard_score, 0, currentModuleIndex), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult resultT) {
                        if (adapter != null) {
                            requestTrainingList(false);
                        }

                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String failResult) {
                    }
                });
            } else {
                requestTrainingList(false);
            }
        }

    }

}
