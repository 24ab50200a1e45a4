/*
 * Lets the logged-in user join a class, change class, cancel a pending join request, or view their
 * current class, by switching between four panels. Which panel shows depends on the user's
 * class_id and message_id. A join runs through province, city and area pickers, a school picker, a
 * grade dialog and then a class list for the chosen school. Each stage sends a numbered request
 * through RequestFactory, and onResponse dispatches on that number to open the next stage. Dialogs
 * report back through EventBus events that enter the same request chain, and editingUser holds the
 * area and school picked so far.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.dialog.ChooseClassConfirmDialog;
import com.pelbelor.xxxx.aphone.dialog.ChooseGradeDialog;
import com.pelbelor.xxxx.aphone.dialog.EnterInfoDialog;
import com.pelbelor.xxxx.aphone.dialog.SucceedJoinClassDialog;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.entity.DistanceEntity;
import com.pelbelor.xxxx.aphone.entity.SchoolInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.ClassEvent;
import com.pelbelor.xxxx.aphone.event.ResultEvent;
import com.pelbelor.xxxx.aphone.event.ShareRequestEvent;
import com.pelbelor.xxxx.aphone.helper.GradeHelper;
import com.pelbelor.xxxx.aphone.helper.SessionHelper;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollListView;
import com.pelbelor.xxxx.aphone.util.DialogUtils;
import com.pelbelor.xxxx.aphone.util.EventPoster;
import com.pelbelor.xxxx.aphone.util.PreferenceUtils;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.select.SelectDialogConfig;
import com.pelbelor.xxxx.aphone.util.select.SelectDialogManager;
import com.pelbelor.xxxx.aphone.util.select.SelectEntity;
import com.pelbelor.xxxx.aphone.util.select.SelectListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.ActivityMarker;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

/**
 * Every request it sends names this activity as the callback, so onResponse and onFailure get the
 * results of all request types and must tell them apart by getRequestType().
 */
public class ChooseClassActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra read in initComponentValue. When true, a successful user-info reload (type 2)
     * or any transport failure closes the screen.
     */
    public static final String IS_AFTER_REGISTERED = "isAfterRegistered";

    /**
     * Joins school id and school name into one preference value, for example 42 and "A" become
     * "42_012345SplitStr012345_A". showChooseSchool splits it back into index 0 (id) and index 1
     * (name). String.split takes a regex, and this separator has no regex metacharacters, so it
     * matches literally.
     */
    private static final String SPLIT_STR = "_012345SplitStr012345_";

    @ViewInject(R.id.ll_my_teacher_name)
    private LinearLayout llTeacherName;//有老师
    @ViewInject(R.id.tv_my_teacher_name)
    private TextView tvTeacherName;
    @ViewInject(R.id.ll_my_class_creator)
    private LinearLayout llClassCreator;//有群主
    @ViewInject(R.id.tv_my_class_creator)
    private TextView tvClassCreator;
    @ViewInject(R.id.ll_my_class_code)
    private LinearLayout llClassCode;//有班级口令
    @ViewInject(R.id.tv_my_class_code)
    private TextView tvClassCode;

    /**
     * Stays null until showChooseSchool builds it, and a new adapter is built on each call. The
     * type 13 response fills whichever adapter is current.
     */
    private ClassListAdapter adapter;

    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * Shown at steps 1 and 4; llNoClass and llClass inside it decide which of those two variants
     * appears.
     */
    @ViewInject(R.id.ll_one_step)
    private View llOneStep;

    @ViewInject(R.id.ll_no_class)
    private LinearLayout llNoClass;//无班级
    @ViewInject(R.id.btn_join_class)
    private Button btnJoinClass;
    @ViewInject(R.id.btn_exact_search)
    private Button btnExactSearch;

    @ViewInject(R.id.ll_two_step)
    private View llTwoStep;

    @ViewInject(R.id.btn_change_school)
    private Button btnChangeSchool;

    @ViewInject(R.id.tv_school_tip)
    private TextView tvSchoolTip;
    @ViewInject(R.id.tv_school_name)
    private TextView tvSchoolName;
    @ViewInject(R.id.list_view)
    private MyScrollListView listView;

    @ViewInject(R.id.ll_three_step)
    private View llThreeStep;

    @ViewInject(R.id.tv_wait_tip)
    private TextView tvWaitTip;
    @ViewInject(R.id.tv_wait_school_name)
    private TextView tvWaitSchoolName;
    @ViewInject(R.id.tv_wait_class_name)
    private TextView tvWaitClassName;
    @ViewInject(R.id.tv_wait_approver)
    private TextView tvWaitApprover;
    @ViewInject(R.id.btn_cancel_apply)
    private Button btnCancelApply;

    @ViewInject(R.id.ll_class)
    private LinearLayout llClass;//已有班级
    @ViewInject(R.id.tv_my_school_name)
    private TextView tvMySchoolName;
    @ViewInject(R.id.tv_my_class_name)
    private TextView tvMyClassName;

    //选择学校、年级、班级临时使用的变量
    private UserEntity editingUser = new UserEntity();
    //是否注册之后进入，请求返回后立即关闭页面
    private boolean afterRegistered = false;

    /**
     * Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
     * Contexts that are not ActivityMarker instances get that flag.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChooseClassActivity.class);
        if (!(context instanceof ActivityMarker)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start(Context), plus the extra that makes the screen close once a join result or a
     * failure arrives.
     */
    public static void start(Context context, boolean isAfterRegistered) {
        Intent intent = new Intent(context, ChooseClassActivity.class);
        if (!(context instanceof ActivityMarker)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(IS_AFTER_REGISTERED, isAfterRegistered);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_class_choose_activity);
        // The @ViewInject fields stay null until this runs, so it must come before
        // initComponentEvent sets the listeners.
        ViewUtils.inject(this);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Listeners are set before updateStep can show any panel.
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        tvBack.setOnClickListener(this);
        btnJoinClass.setOnClickListener(this);
        btnChangeSchool.setOnClickListener(this);
        btnCancelApply.setOnClickListener(this);
        btnExactSearch.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // Defaults to false when the screen was opened with the one-argument start.
        afterRegistered = getIntent().getBooleanExtra(IS_AFTER_REGISTERED, false);
        // The user's stored area codes are copied in so the area pickers can preselect them when
        // they open.
        editingUser.province_name = OwnApplicationLike.getUserInfo().province_name;
        editingUser.province_code = OwnApplicationLike.getUserInfo().province_code;
        editingUser.city_name = OwnApplicationLike.getUserInfo().city_name;
        editingUser.city_code = OwnApplicationLike.getUserInfo().city_code;
        editingUser.area_name = OwnApplicationLike.getUserInfo().area_name;
        editingUser.area_code = OwnApplicationLike.getUserInfo().area_code;
        // editingUser is a fresh UserEntity, so class_info may not exist yet. It is created here
        // before the school fields are copied in.
        if (editingUser.class_info == null) {
            editingUser.class_info = new UserEntity.ClassInfo();
        }
        editingUser.class_info.school_id = OwnApplicationLike.getUserInfo().class_info.school_id;
        editingUser.class_info.school_name = OwnApplicationLike.getUserInfo().class_info.school_name;
        // Step 0 matches no branch in setStep, so every panel is hidden before updateStep picks
        // one.
        setStep(0);
        updateStep();
    }

    /**
     * A nonzero message_id always shows the waiting panel, whatever the class_id. For example,
     * class_id 5 with message_id 9 shows waiting. class_id 0 with message_id 0 shows the join
     * flow, and a nonzero class_id with message_id 0 shows the user's class.
     */
    public void updateStep() {
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user.class_info.class_id == 0) {
            if (user.message_id == 0) {
                showJoinClass();
            } else {
                showWaitApprove();
            }
        } else {
            if (user.message_id != 0) {
                showWaitApprove();
            } else {
                showMyClass();
            }
        }
    }

    /**
     * Steps: 1 no class, 2 class list for a school, 3 waiting for approval, 4 current class; any
     * other value hides all of them. The shared button reads "join class" only at step 1 and
     * "change class" otherwise.
     */
    private void setStep(int step) {
        llOneStep.setVisibility((step == 1 || step == 4) ? View.VISIBLE : View.GONE);
        llNoClass.setVisibility((step == 1) ? View.VISIBLE : View.GONE);
        llClass.setVisibility((step == 4) ? View.VISIBLE : View.GONE);
        btnJoinClass.setText((step == 1) ? "加入班级" : "更换班级");
        llTwoStep.setVisibility((step == 2) ? View.VISIBLE : View.GONE);
        llThreeStep.setVisibility((step == 3) ? View.VISIBLE : View.GONE);
    }

    private void showJoinClass() {
        tvTitle.setText("加入班级");
        // If a school was saved earlier under KEY_ME_FIRST_CHOOSE_SCHOOL, the class list opens
        // straight away; otherwise the no-class panel offers the area selection.
        String chooseSchoolData = PreferenceUtils.getString(context, "KEY_ME_FIRST_CHOOSE_SCHOOL");
        if (!DialogUtils.isEmpty((Object) chooseSchoolData)) {
            showChooseSchool(false);
        } else {
            setStep(1);
        }
    }

    /**
     * When isChange is true or the user has no class, the school comes from the saved preference.
     * Otherwise it is the user's current school. The grade label comes from the grade_id of the
     * English book.
     */
    private void showChooseSchool(boolean isChange) {
        tvTitle.setText("选择班级");
        setStep(2);
        String gradeName = GradeHelper.get(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id).getName();
        adapter = new ClassListAdapter();
        listView.setAdapter(adapter);
        int schoolId;
        String schoolName = "";
        if (isChange || OwnApplicationLike.getUserInfo().class_info.class_id == 0) {
            String chooseSchoolData = PreferenceUtils.getString(context, "KEY_ME_FIRST_CHOOSE_SCHOOL");
            if (!DialogUtils.isEmpty((Object) chooseSchoolData)) {
                // The saved value holds the id at index 0 and the name at index 1, matching the
                // format written in the UPDATE_GRADE handler.
                String[] schoolInfo = chooseSchoolData.split(SPLIT_STR);
                schoolId = Integer.parseInt(schoolInfo[0]);
                schoolName = schoolInfo[1];
            } else {
                schoolId = 0;
                showJoinClass();
            }
        } else {
            schoolId = OwnApplicationLike.getUserInfo().class_info.school_id;
            schoolName = OwnApplicationLike.getUserInfo().class_info.school_name;
        }
        tvSchoolName.setText(schoolName + "，" + gradeName);
        // Clears the list before the request, so classes of the previous school are not shown
        // while the new ones load.
        adapter.setClasses(null);
        // The type 13 response fills the adapter in onResponse. If this fails, onFailure offers to
        // retry the same task.
        executeLoadingCanStop(RequestFactory.create(13, schoolId, schoolName), this);
    }

    /**
     * Uses the apply_* fields, which hold the school, class and approver of the pending request,
     * not class_info.
     */
    private void showWaitApprove() {
        tvTitle.setText("我的班级");
        setStep(3);
        tvWaitSchoolName.setText(OwnApplicationLike.getUserInfo().apply_school_name);
        tvWaitClassName.setText(OwnApplicationLike.getUserInfo().apply_class_name);
        tvWaitApprover.setText(OwnApplicationLike.getUserInfo().apply_teacher_name);
    }

    /**
     * Shows only the first teacher. The creator row is hidden when admin_name is empty, and the
     * class code row is hidden when class_no is 0.
     */
    private void showMyClass() {
        tvTitle.setText("我的班级");
        setStep(4);
        tvMySchoolName.setText(OwnApplicationLike.getUserInfo().class_info.school_name);
        tvMyClassName.setText(OwnApplicationLike.getUserInfo().class_info.class_name);
        if (null != OwnApplicationLike.getUserInfo().class_info.teachers && !OwnApplicationLike.getUserInfo().class_info.teachers.isEmpty()) {
            llTeacherName.setVisibility(View.VISIBLE);
            tvTeacherName.setText(OwnApplicationLike.getUserInfo().class_info.teachers.get(0).teacher_name);
        } else {
            llTeacherName.setVisibility(View.GONE);
        }

        if (DialogUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().class_info.admin_name)) {
            llClassCreator.setVisibility(View.GONE);
        } else {
            llClassCreator.setVisibility(View.VISIBLE);
            tvClassCreator.setText(OwnApplicationLike.getUserInfo().class_info.admin_name);
        }
        if (OwnApplicationLike.getUserInfo().class_info.class_no == 0) {
            llClassCode.setVisibility(View.GONE);
        } else {
            llClassCode.setVisibility(View.VISIBLE);
            tvClassCode.setText(String.valueOf(OwnApplicationLike.getUserInfo().class_info.class_no));
        }
    }

    @Override
    protected void onDestroy() {
        //注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Type 0 needs exactly one argument, cast to String, and sends it as request 228; the results
     * open ExactSearchClassActivity. Type 2 redraws the panels and shows the success dialog. Other
     * types are ignored.
     */
    public void onEventMainThread(ResultEvent event) {
        switch (event.getType()) {
            case 0:
                if (event.getArgs() == null || event.getArgs().length != 1) {
                    toast("数据错误");
                    return;
                }
                executeLoadingCanStop(RequestFactory.create(228, (String) event.getArgs()[0]), this);
                break;
            case 2:
                updateStep();
                showJoinSuccessDialog();
                break;
        }
    }

    /**
     * Any non-null event requests share content (type 27, argument 3). The response rebuilds each
     * share URL before sharing.
     */
    public void onEventMainThread(ShareRequestEvent event) {
        if (event != null) {
            executeLoadingCanStop(RequestFactory.create(27, 3), this);
        }
    }

    /**
     * UPDATE_GRADE first saves editingUser's school to the preference, because
     * showChooseSchool(true) reads it back from there. If the two calls were swapped, the list
     * would load for the old school.
     */
    public void onEventMainThread(ClassEvent event) {
        switch (event.type) {
            case UPDATE_GRADE:
                String schoolInfo = editingUser.class_info.school_id + SPLIT_STR + editingUser.class_info.school_name;
                PreferenceUtils.putString(context, "KEY_ME_FIRST_CHOOSE_SCHOOL", schoolInfo);
                showChooseSchool(true);
                // The hint toast waits one second, after the class list request has started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast("请在班级列表中选择你的班级");
                    }
                }, 1000);

                break;
            // The class id and the apply message go out as request 14. On success, a type 2 reload
            // follows and refreshes the user.
            case UPDATE_CLASS:
                if (event.data != null) {
                    ClassInfoEntity joinInfo = (ClassInfoEntity) event.data;
                    executeLoadingCanStop(RequestFactory.create(14, joinInfo.class_id, joinInfo.applay_msg), this);
                }
                break;
            case JOIN_CLASS:
                // Request 186 carries only the class id. Its success path also triggers the type 2
                // reload, which resets joining.
                if (event.data != null) {
                    joining = true;
                    executeLoadingCanStop(RequestFactory.create(186, ((ClassInfoEntity) event.data).class_id), this);
                }
                break;
        }
    }

    /**
     * 省、市、县区选择回调
     */
    SelectListener areaListener = new SelectListener() {
        @Override
        public SelectDialogConfig onItemSelected(SelectEntity entity) {
            // Level 0 (province) loads cities with request 178, and level 1 (city) loads areas
            // with request 179. Level 2 starts nothing here.
            if (entity.getLevel() == 1) {
                //选中市级，加载县区级
                executeLoadingCanStop(RequestFactory.create(179, entity.getId() + ""), ChooseClassActivity.this);
            } else if (entity.getLevel() == 0) {
                //选中省级，加载市级
                executeLoadingCanStop(RequestFactory.create(178, entity.getId() + ""), ChooseClassActivity.this);
            }
            // Returning null leaves the dialog to wait; the next level arrives through a new show
            // call.
            return null;
        }

        // Expects at least three entries, in the order province, city, area, read by index 0 to 2.
        // It then asks for schools of the chosen city and area.
        @Override
        public void onSelectFinished(List<SelectEntity> selectEntities) {
            //添加完成
            editingUser.province_name = selectEntities.get(0).getText() + "";
            // Ids are long values, and appending "" turns them into strings so they can be
            // compared with the stored codes.
            editingUser.province_code = selectEntities.get(0).getId() + "";

            editingUser.city_name = selectEntities.get(1).getText();
            editingUser.city_code = selectEntities.get(1).getId() + "";

            editingUser.area_name = selectEntities.get(2).getText();
            editingUser.area_code = selectEntities.get(2).getId() + "";

            //获取学校列表
            loadSchools();
        }
    };

    /**
     * Codes are parsed with Long.parseLong, so a non-numeric code throws NumberFormatException.
     * Preselection compares the parsed id turned back into a string, so code "430000" matches
     * "430000". A code with leading zeros such as "01" becomes "1" and does not match.
     */
    private void showProvinceSelect(List<DistanceEntity> distanceEntities) {
        List<SelectEntity> selectEntities = new ArrayList<>();
        for (int i = 0; i < distanceEntities.size(); i++) {
            SelectEntity entity = new SelectEntity(
                    Long.parseLong(distanceEntities.get(i).code),
                    distanceEntities.get(i).name, 0);
            selectEntities.add(entity);
            if (!DialogUtils.isEmpty((Object) editingUser.province_code) && (entity.getId() + "").equals(editingUser.province_code)) {
                entity.setSelected(true);
            }
        }
        // The listener is set before show, replacing whatever listener the manager held before,
        // such as schoolListener.
        SelectDialogManager.getInstance().setListener(areaListener);
        SelectDialogManager.getInstance().show(this, new SelectDialogConfig(selectEntities, "请选择所在省份"));
    }

    private void showCitySelect(List<DistanceEntity> distanceEntities) {
        List<SelectEntity> selectEntities = new ArrayList<>();
        for (int i = 0; i < distanceEntities.size(); i++) {
            SelectEntity entity = new SelectEntity(
                    Long.parseLong(distanceEntities.get(i).code),
                    distanceEntities.get(i).name, 1);
            // City entries are marked as not the last level, and area entries below are marked as
            // the last level.
            entity.setLastLevel(false);
            selectEntities.add(entity);
            if (!DialogUtils.isEmpty((Object) editingUser.city_code) && (entity.getId() + "").equals(editingUser.city_code)) {
                entity.setSelected(true);
            }
        }
        SelectDialogManager.getInstance().setListener(areaListener);
        SelectDialogManager.getInstance().show(this, new SelectDialogConfig(selectEntities, "请选择所在市区"));
    }

    private void showAreaSelect(List<DistanceEntity> distanceEntities) {
        List<SelectEntity> selectEntities = new ArrayList<>();
        for (int i = 0; i < distanceEntities.size(); i++) {
            SelectEntity entity = new SelectEntity(
                    Long.parseLong(distanceEntities.get(i).code),
                    distanceEntities.get(i).name, 2);
            entity.setLastLevel(true);
            selectEntities.add(entity);
            if (!DialogUtils.isEmpty((Object) editingUser.area_code) && (entity.getId() + "").equals(editingUser.area_code)) {
                entity.setSelected(true);
            }
        }
        SelectDialogManager.getInstance().setListener(areaListener);
        SelectDialogManager.getInstance().show(this, new SelectDialogConfig(selectEntities, "请选择所在县、区"));
    }

    /**
     * Uses execute instead of executeLoadingCanStop, so the loading dialog is opened here and
     * closed in the type 26 branch of onResponse. The request sends the city code, the area code
     * and 1.
     */
    private void loadSchools() {
        showLoadingDialog();
        execute(RequestFactory.create(26
                //根据市、区县获取学校列表
                , editingUser.city_code, editingUser.area_code, 1), this);
    }

    /**
     * Used with a single-level picker, so picks along the way are ignored. Only the finished
     * selection is stored.
     */
    SelectListener schoolListener = new SelectListener() {
        @Override
        public SelectDialogConfig onItemSelected(SelectEntity entity) {
            return null;
        }

        @Override
        public void onSelectFinished(List<SelectEntity> selectEntities) {
            if (editingUser.class_info == null) {
                editingUser.class_info = new UserEntity.ClassInfo();
            }
            // Ids are long and school_id is an int, so the cast keeps only the low 32 bits.
            editingUser.class_info.school_id = (int) selectEntities.get(0).getId();
            editingUser.class_info.school_name = selectEntities.get(0).getText();

            // The grade dialog opens after a 500 ms delay. Its choice comes back as ClassEvent
            // UPDATE_GRADE, which saves this school.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChooseGradeDialog.newInstance().show(ChooseClassActivity.this);
                }
            }, 500);
        }
    };

    /**
     * Set to true when a JOIN_CLASS request goes out and reset to false once the type 2 reload
     * succeeds.
     */
    private boolean joining = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // btnJoinClass carries tag 1 only when the class list was opened from the my-class
                // panel. Back then returns to that panel instead of closing; with a null tag the
                // screen closes.
                if (llTwoStep.getVisibility() == View.VISIBLE && btnJoinClass.getTag() != null) {
                    updateStep();
                } else {
                    finish();
                }
                break;
            case R.id.btn_join_class:
                // At step 1 the join button starts the area selection (request 177). At step 4 it
                // opens the class list for the user's current school.
                if (llNoClass.getVisibility() == View.VISIBLE) {
                    btnJoinClass.setTag(null);
                    executeLoadingCanStop(RequestFactory.create(177), ChooseClassActivity.this);
                } else {
                    btnJoinClass.setTag(1);
                    showChooseSchool(false);
                }
                break;
            case R.id.btn_exact_search:
                EnterInfoDialog.newInstance(null, 1).show(this);
                break;
            case R.id.btn_change_school:
                // Restarts area selection from the province level, to pick a different school.
                executeLoadingCanStop(RequestFactory.create(177), ChooseClassActivity.this);
                break;
            case R.id.btn_cancel_apply:
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setCancelable(true);
                dialog.setMessage("确定要取消本次申请吗？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Sends the pending message_id with 4. The type 16 success path clears
                        // message_id locally, and a failure closes the screen.
                        executeLoadingCanStop(RequestFactory.create(16
                                , OwnApplicationLike.getUserInfo().message_id, 4), ChooseClassActivity.this);
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 加入班级
     */
    public class ClassListAdapter extends BaseAdapter implements View.OnClickListener {

        private List<ClassInfoEntity> classes;

        public ClassListAdapter() {
            classes = new ArrayList<>();
        }

        @Override
        public Object getItem(int position) {
            return getClassItem(position);
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        public ClassInfoEntity getClassItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Null becomes an empty list so getCount never meets null. A non-null list is kept by
         * reference, not copied.
         */
        public void setClasses(List<ClassInfoEntity> classes) {
            if (classes == null) {
                this.classes = new ArrayList<>();
            } else {
                this.classes = classes;
            }
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassItemHolder classItemHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.me_class_choose_activity_item, parent, false);
                classItemHolder = new ClassItemHolder();
                ViewUtils.inject(classItemHolder, convertView);
                convertView.setTag(classItemHolder);
            } else {
                classItemHolder = (ClassItemHolder) convertView.getTag();
            }
            ClassInfoEntity entity = getClassItem(position);
            String teacherList = "";
            if (!DialogUtils.isEmpty((Object) entity.teacher_name) && !"无".equals(entity.teacher_name)) {
                teacherList = "英语老师:有 ";
            }
            if (!DialogUtils.isEmpty((Object) entity.admin_user_name)) {
                teacherList += " 群主:" + entity.admin_user_name;
            }
            if (DialogUtils.isEmpty((Object) teacherList) && entity.student_count == 0) {
                teacherList += "还没有人加入";
            }
            // The text is set on every bind, so a recycled row never keeps the previous class's
            // summary.
            classItemHolder.tvTeacherName.setText(teacherList);
            if (entity.student_count > 0) {
                classItemHolder.tvClassName.setText(entity.class_name + "（" + entity.student_count + "人）");
                classItemHolder.tvNoStudentTip.setVisibility(View.INVISIBLE);
            } else {
                if (teacherList.length() == 0) {
                    classItemHolder.tvClassName.setText(entity.class_name);
                    classItemHolder.tvNoStudentTip.setVisibility(View.VISIBLE);
                } else {
                    classItemHolder.tvClassName.setText(entity.class_name);
                    classItemHolder.tvNoStudentTip.setVisibility(View.INVISIBLE);
                }
            }
            // The position tag lets the single onClick below find the tapped class. Tag and
            // listener are set again on every bind because rows are recycled.
            classItemHolder.btnJoin.setTag(position);
            classItemHolder.btnJoin.setOnClickListener(this);
            // The join button is hidden for the class the user already belongs to.
            if (entity.class_id == OwnApplicationLike.getUserInfo().class_info.class_id) {
                classItemHolder.btnJoin.setVisibility(View.INVISIBLE);
            } else {
                classItemHolder.btnJoin.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Joining needs a real name. Without one, a confirm dialog offers MeEditeUserinfoActivity
         * with argument 2. Otherwise the confirm dialog for the tapped class opens and later
         * reports back through ClassEvent.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_join:
                    if (DialogUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().real_name)) {
                        final ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setCancelable(true);
                        dialog.setMessage("您还没有填写真实姓名，没有真实姓名是不能申请加入班级的哦。是否立即填写？");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MeEditeUserinfoActivity.start(ChooseClassActivity.this, 2);
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // The tag was set to the row position in getView, so the cast back to int
                        // is valid.
                        ChooseClassConfirmDialog.newInstance(getClassItem((int) v.getTag())).show(context);
                    }
                    break;
            }
        }

        public class ClassItemHolder {
            @ViewInject(R.id.tv_class_name)
            private TextView tvClassName;
            @ViewInject(R.id.tv_teacher_name)
            private TextView tvTeacherName;
            @ViewInject(R.id.tv_no_student_tip)
            private TextView tvNoStudentTip;
            @ViewInject(R.id.btn_join)
            private Button btnJoin;
        }
    }

    /**
     * The success dialog waits two seconds, after the panel refresh and the toast from the caller.
     */
    private void showJoinSuccessDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SucceedJoinClassDialog.newInstance().show(ChooseClassActivity.this);
            }
        }, 2000);
    }

    /**
     * Dispatches on the request type. 177, 178 and 179 chain the province, city and area pickers;
     * 26 opens the school picker; 13 fills the class list. 14 and 186 do not close the loading
     * dialog and instead trigger the type 2 user reload, whose branch closes it.
     */
    @Override
    public void onResponse(RequestTask task, RequestResponse response) {
        if (response.isSuccess()) {
            switch (task.getRequestType()) {
                case 13:
                    hideLoadingDialog();
                    List<ClassInfoEntity> list = (List<ClassInfoEntity>) response.getData();
                    adapter.setClasses(list);
                    break;
                // Replaces the logged-in user with the reloaded entity, then redraws the panels
                // from it. A message_id of 0 means the join took effect at once; nonzero means it
                // waits for approval.
                case 2:
                    hideLoadingDialog();
                    //成功登陆者用户信息
                    UserEntity userEntity = (UserEntity) response.getData();
                    //发送通知
                    EventPoster.post(EventPoster.UpdateType.USER_INFO_CHANGE, 0, 0);
                    OwnApplicationLike.loginUser(userEntity);
                    if (afterRegistered) {
                        finish();
                    }
                    if (userEntity.message_id == 0) {
                        toast("加入成功");
                    } else {
                        toast("申请发送成功，请等待审核通过");
                    }
                    updateStep();
                    showJoinSuccessDialog();
                    joining = false;
                    break;
                case 26:
                    hideLoadingDialog();
                    List<SchoolInfoEntity> schoolInfoEntities = (List<SchoolInfoEntity>) response.getData();
                    toast("请选择你的学校");
                    List<SelectEntity> selectEntities = new ArrayList<>();
                    if (schoolInfoEntities != null && schoolInfoEntities.size() > 0) {
                        for (int i = 0; i < schoolInfoEntities.size(); i++) {
                            SelectEntity entity = new SelectEntity(
                                    schoolInfoEntities.get(i).id,
                                    schoolInfoEntities.get(i).name, 0);
                            entity.setLastLevel(true);
                            selectEntities.add(entity);
                            // The int school_id is widened for comparison with the long id, so the
                            // previously chosen school appears preselected.
                            if (editingUser.class_info.school_id == entity.getId()) {
                                entity.setSelected(true);
                            }
                        }
                        SelectDialogConfig config = new SelectDialogConfig(selectEntities, "请选择所在学校");
                        // singleLevel lets schoolListener finish after one pick, instead of
                        // stepping through levels like the area pickers.
                        config.singleLevel = true;
                        SelectDialogManager.getInstance().setListener(schoolListener);
                        SelectDialogManager.getInstance().show(this, config);
                    } else {
                        toast("该地区无学校信息");
                    }
                    break;
                case 14:
                    execute(RequestFactory.create(2), this);
                    break;
                case 186:
                    execute(RequestFactory.create(2), this);
                    break;
                // Clearing message_id before updateStep moves the screen off the waiting panel: to
                // the join flow when class_id is 0, otherwise to the user's class.
                case 16:
                    hideLoadingDialog();
                    UserEntity entity = OwnApplicationLike.getUserInfo();
                    entity.message_id = 0;
                    OwnApplicationLike.loginUser(entity);
                    toast("取消申请成功");
                    SessionHelper.refresh();
                    updateStep();
                    break;
                case 15:
                    hideLoadingDialog();
                    SessionHelper.refresh();
                    break;
                case 178:
                    hideLoadingDialog();
                    List<DistanceEntity> cityList = (List<DistanceEntity>) response.getData();
                    if (cityList != null && cityList.size() != 0) {
                        showCitySelect(cityList);
                    } else {
                        toast("暂未获取到市区信息");
                    }
                    break;
                case 179:
                    hideLoadingDialog();
                    List<DistanceEntity> areaList = (List<DistanceEntity>) response.getData();
                    if (areaList != null && areaList.size() != 0) {
                        showAreaSelect(areaList);
                    } else {
                        toast("暂未获取到县区信息");
                    }
                    break;
                case 177:
                    hideLoadingDialog();
                    List<DistanceEntity> provinceList = (List<DistanceEntity>) response.getData();
                    if (provinceList != null && provinceList.size() != 0) {
                        showProvinceSelect(provinceList);
                    } else {
                        toast("暂未获取到省份信息");
                    }
                    break;
                case 228:
                    hideLoadingDialog();
                    ArrayList<ClassInfoEntity> classInfoEntities = (ArrayList<ClassInfoEntity>) response.getData();
                    if (classInfoEntities != null && classInfoEntities.size() > 0) {
                        ExactSearchClassActivity.start(this, classInfoEntities);
                    } else {
                        toast("没有结果");
                    }
                    break;
                case 27:
                    hideLoadingDialog();
                    List<SocializeShareEntity> tagEntities = (List<SocializeShareEntity>) response.getData();
                    if (tagEntities != null && tagEntities.size() > 0) {
                        for (SocializeShareEntity shareEntity : tagEntities) {
                            // Each share URL is rebuilt with the English subject id. A single
                            // entry is shared directly, and several entries go to the list
                            // chooser.
                            shareEntity.share_url = ShareUrlUtil.buildShareUrl(shareEntity.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        }
                        if (tagEntities.size() == 1) {
                            ShareHelper.share(tagEntities.get(0), this, null);
                        } else {
                            ShareHelper.shareList(tagEntities, this, null);
                        }
                    } else {
                        toast("分享内容获取失败，请重试！");
                    }
                    break;
            }
        } else {
            // A server-side error, as opposed to a transport failure. Request 14 maps code 1 to
            // "class no longer exists" and code 2 to "already in the class". A failed cancel (16)
            // means the request was already handled, so the session is refreshed and the screen
            // closes.
            hideLoadingDialog();
            if (task.getRequestType() == 14) {
                if (response.getCode() == 1) {
                    toast("你申请加入的班级不存在，请重新选择");
                } else if (response.getCode() == 2) {
                    toast("您已经在班级中，不需要多次加入");
                } else {
                    toast(response.getMessage());
                }
            } else if (task.getRequestType() == 186) {
                toast(response.getMessage());
            } else if (task.getRequestType() == 16) {
                toast("撤销失败，该申请已经被处理了");
                SessionHelper.refresh();
                finish();
            } else {
                toast(response.getMessage());
            }
        }
    }

    /**
     * Transport failure for any request. When afterRegistered is set, the screen closes first. A
     * failed class-list load (13) offers a retry with the same task object, while cancelling
     * closes the screen.
     */
    @Override
    public void onFailure(final RequestTask task, String errMsg) {
        hideLoadingDialog();
        if (afterRegistered) {
            finish();
        }
        if (task.getRequestType() == 13) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(errMsg + "，无法获取学校列表，是否重试？");
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeLoadingCanStop(task, ChooseClassActivity.this);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            toast(errMsg);
        }
    }
}
