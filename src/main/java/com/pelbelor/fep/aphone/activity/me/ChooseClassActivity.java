/*
 * Walks the user through joining a school class, with four panels: no class yet, picking a class
 * from a school's list, waiting for approval, and showing the current class. refreshStep picks the
 * panel from class_id and message_id in the app-wide user info. Region and school pickers, fed by
 * requests 177, 178, 179 and 26, fill userForm. The UPDATE_GRADE event then stores that school and
 * loads its classes. Every request calls back into onResponse or onFailure, which dispatch on the
 * request type. EventBus registration lasts from onCreate to onDestroy so that the
 * onEventMainThread handlers receive ClassEvent, ClassOperationEvent and ShareEvent while the
 * screen exists.
 */
package com.pelbelor.fep.aphone.activity.me;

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
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.c.CacheManager;
import com.pelbelor.fep.aphone.c.GradeHelper;
import com.pelbelor.fep.aphone.dialog.ChooseClassConfirmDialog;
import com.pelbelor.fep.aphone.dialog.ChooseGradeDialog;
import com.pelbelor.fep.aphone.dialog.EnterInfoDialog;
import com.pelbelor.fep.aphone.dialog.SucceedJoinClassDialog;
import com.pelbelor.fep.aphone.e.ClassEvent;
import com.pelbelor.fep.aphone.e.ClassOperationEvent;
import com.pelbelor.fep.aphone.e.ShareEvent;
import com.pelbelor.fep.aphone.entity.ClassInfoEntity;
import com.pelbelor.fep.aphone.entity.DistanceEntity;
import com.pelbelor.fep.aphone.entity.SchoolInfoEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.normal.MyScrollListView;
import com.pelbelor.fep.aphone.util.AppEventNotifier;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.select.SelectEntity;
import com.pelbelor.fep.aphone.util.select.SelectListener;
import com.pelbelor.fep.aphone.util.select.SelectManager;
import com.pelbelor.fep.aphone.util.select.SelectParams;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

/**
 * Acts as the RequestCallback for every request it sends and as the click listener for its own
 * buttons, so every network result and every button tap routes through this one instance.
 */
public class ChooseClassActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra read in loadIntentData. When true, the activity finishes after a successful
     * user-info reload (type 2) and after any onFailure.
     */
    public static final String EXTRA_AFTER_REGISTERED = "isAfterRegistered";

    /**
     * Joins the school id and school name in the KEY_ME_FIRST_CHOOSE_SCHOOL preference. For
     * example, id 1024 and name S are stored as "1024" + SEPARATOR + "S", and split gives back
     * ["1024", "S"]. split takes a regex, but this string holds only letters, digits and
     * underscores, so it matches literally.
     */
    private static final String SEPARATOR = "_012345SplitStr012345_";

    @ViewInject(R.id.tv_back)
    private TextView backText;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    // 第一个步骤
    @ViewInject(R.id.ll_one_step)
    private View oneStepLayout;
    /**
     * Visible only in step 1, and onClick tests this visibility to decide whether the join button
     * opens the province picker or reloads the class list.
     */
    @ViewInject(R.id.ll_no_class)
    private LinearLayout noClassLayout;
    /**
     * Shared by steps 1 and 4 with different labels. Its tag is set to 1 when entering step 2 from
     * step 4, which lets the back button return to the previous panel instead of finishing.
     */
    @ViewInject(R.id.btn_join_class)
    private Button joinClassButton;
    @ViewInject(R.id.btn_exact_search)
    private Button exactSearchButton;

    // 第二个步骤
    @ViewInject(R.id.ll_two_step)
    private View twoStepLayout;
    @ViewInject(R.id.btn_change_school)
    private Button changeSchoolButton;
    @ViewInject(R.id.tv_school_tip)
    private TextView schoolTipText;
    @ViewInject(R.id.tv_school_name)
    private TextView schoolNameText;
    @ViewInject(R.id.list_view)
    private MyScrollListView listView;

    // 第三个步骤
    @ViewInject(R.id.ll_three_step)
    private View threeStepLayout;
    @ViewInject(R.id.tv_wait_tip)
    private TextView waitTipText;
    @ViewInject(R.id.tv_wait_school_name)
    private TextView waitSchoolText;
    @ViewInject(R.id.tv_wait_class_name)
    private TextView waitClassText;
    @ViewInject(R.id.tv_wait_approver)
    private TextView waitApproverText;
    @ViewInject(R.id.btn_cancel_apply)
    private Button cancelApplyButton;

    // 第四个步骤
    @ViewInject(R.id.ll_class)
    private LinearLayout myClassLayout;
    @ViewInject(R.id.tv_my_school_name)
    private TextView mySchoolText;
    @ViewInject(R.id.tv_my_class_name)
    private TextView myClassText;
    @ViewInject(R.id.ll_my_teacher_name)
    private LinearLayout myTeacherLayout;
    @ViewInject(R.id.tv_my_teacher_name)
    private TextView myTeacherText;
    @ViewInject(R.id.ll_my_class_creator)
    private LinearLayout myCreatorLayout;
    @ViewInject(R.id.tv_my_class_creator)
    private TextView myCreatorText;
    @ViewInject(R.id.ll_my_class_code)
    private LinearLayout myCodeLayout;
    @ViewInject(R.id.tv_my_class_code)
    private TextView myCodeText;

    /**
     * Replaced with a new instance on every loadSchools call, so the list view never shows classes
     * left over from an earlier school.
     */
    private ClassAdapter classAdapter;

    /**
     * Working copy of the user's region and school, seeded from the stored user info. The pickers
     * overwrite it, and UPDATE_GRADE persists its school_id and school_name.
     */
    private UserEntity userForm = new UserEntity();

    private boolean afterRegistered = false;


    /**
     * FLAG_ACTIVITY_NEW_TASK is added whenever the context is not one of the library's base
     * activities, because Android requires that flag when starting an activity from a non-Activity
     * context such as the Application.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChooseClassActivity.class);
        if (!(context instanceof zhl.common.base.BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as launch but also passes EXTRA_AFTER_REGISTERED, which makes the screen close itself
     * after a successful join or any failure.
     */
    public static void launchAfterRegistered(Context context, boolean isAfterRegistered) {
        Intent intent = new Intent(context, ChooseClassActivity.class);
        if (!(context instanceof zhl.common.base.BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_AFTER_REGISTERED, isAfterRegistered);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_class_choose_activity);
        // Must run before bindListeners and loadIntentData: the @ViewInject fields stay null until
        // injection, and both methods dereference them.
        ViewUtils.inject(this);
        // Paired with de.greenrobot.event.EventBus.getDefault().unregister(this) in onDestroy; add or remove both together.
        de.greenrobot.event.EventBus.getDefault().register(this);
        bindListeners();
        loadIntentData();
    }

    @Override
    public void bindListeners() {
        backText.setOnClickListener(this);
        joinClassButton.setOnClickListener(this);
        changeSchoolButton.setOnClickListener(this);
        cancelApplyButton.setOnClickListener(this);
        exactSearchButton.setOnClickListener(this);
    }

    @Override
    public void loadIntentData() {
        // Defaults to false when the extra is absent, so a plain launch keeps the screen open
        // after joining.
        afterRegistered = getIntent().getBooleanExtra(EXTRA_AFTER_REGISTERED, false);

        // Only the region and school fields are copied. The class, application and name fields are
        // always read live from OwnApplicationLike.getUserInfo().
        userForm.province_name = OwnApplicationLike.getUserInfo().province_name;
        userForm.province_code = OwnApplicationLike.getUserInfo().province_code;
        userForm.city_name = OwnApplicationLike.getUserInfo().city_name;
        userForm.city_code = OwnApplicationLike.getUserInfo().city_code;
        userForm.area_name = OwnApplicationLike.getUserInfo().area_name;
        userForm.area_code = OwnApplicationLike.getUserInfo().area_code;
        userForm.school_id = OwnApplicationLike.getUserInfo().school_id;
        userForm.school_name = OwnApplicationLike.getUserInfo().school_name;

        // Step 0 matches no branch in showStep, so every panel is hidden until refreshStep shows
        // exactly one.
        showStep(0);

        refreshStep();
    }

    /**
     * class_id 0 with message_id 0 gives the join step. A nonzero message_id, meaning an
     * application is pending, gives the apply step whether or not a class is set. A nonzero
     * class_id with message_id 0 gives the my-class step. For example, class_id 5 with message_id
     * 12 still shows the waiting panel.
     */
    public void refreshStep() {
        if (OwnApplicationLike.getUserInfo().class_id == 0) {
            if (OwnApplicationLike.getUserInfo().message_id == 0) {
                showJoinStep();
            } else {
                showApplyStep();
            }
        } else {
            if (OwnApplicationLike.getUserInfo().message_id != 0) {
                showApplyStep();
            } else {
                showMyClassStep();
            }
        }
    }

    // 1：未加入班级，2：选择班级，3：等待审核，4：我的班级
    private void showStep(int step) {
        // Step 4 reuses the step-1 container: oneStepLayout is shown with myClassLayout instead of
        // noClassLayout, and the shared button reads as a change-class button.
        oneStepLayout.setVisibility(step == 1 || step == 4 ? View.VISIBLE : View.GONE);
        noClassLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        myClassLayout.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
        joinClassButton.setText(step == 1 ? "加入班级" : "更换班级");
        twoStepLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        threeStepLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * A school stored by a previous UPDATE_GRADE skips the empty step-1 panel and goes straight to
     * that school's class list.
     */
    private void showJoinStep() {
        titleText.setText("加入班级");

        String storeString = PrefsUtil.getString(context, "KEY_ME_FIRST_CHOOSE_SCHOOL");

        if (ObjectUtils.isEmpty(storeString)) {
            showStep(1);
        } else {
            // Passing false means a user who already has a class sees their current school's list
            // rather than the stored one.
            loadSchools(false);
        }
    }

    /**
     * With useStoredSchool false and a nonzero class_id, the user's current school is used.
     * Otherwise the stored preference is parsed. The list is cleared first and refilled only when
     * the type-13 response arrives.
     */
    private void loadSchools(boolean useStoredSchool) {
        titleText.setText("选择班级");

        showStep(2);

        // Produces a header such as "S，G", the school name followed by the grade name of the
        // user's grade_id.
        String gradeTip = GradeHelper.getGrade(OwnApplicationLike.getUserInfo().grade_id).getName();
        classAdapter = new ClassAdapter();
        listView.setAdapter(classAdapter);

        final int schoolId;
        final String schoolName;
        if (!useStoredSchool && OwnApplicationLike.getUserInfo().class_id != 0) {
            schoolId = OwnApplicationLike.getUserInfo().school_id;
            schoolName = OwnApplicationLike.getUserInfo().school_name;
        } else {
            String storeString = PrefsUtil.getString(context, "KEY_ME_FIRST_CHOOSE_SCHOOL");

            if (ObjectUtils.isEmpty(storeString)) {
                showJoinStep();
                schoolId = 0;
                schoolName = "";
            } else {
                // 存储格式：学校ID + 分隔符 + 学校名称
                String[] segments = storeString.split(SEPARATOR);
                // The first stored segment must be an integer string, otherwise parseInt throws
                // NumberFormatException. The name is taken from segment 1 only.
                schoolId = Integer.parseInt(segments[0]);
                schoolName = segments[1];
            }
        }

        schoolNameText.setText(schoolName + "，" + gradeTip);
        classAdapter.setClasses(null);
        // A type-13 response is cast to a list of ClassInfoEntity and handed to classAdapter. A
        // type-13 failure opens a retry dialog in onFailure.
        execute(RequestFactory.create(13, schoolId, schoolName), this);
    }

    /**
     * Shows the pending application's school, class and approver from the apply_* user fields, not
     * from the user's current class.
     */
    private void showApplyStep() {
        titleText.setText("我的班级");
        showStep(3);
        waitSchoolText.setText(OwnApplicationLike.getUserInfo().apply_school_name);
        waitClassText.setText(OwnApplicationLike.getUserInfo().apply_class_name);
        waitApproverText.setText(OwnApplicationLike.getUserInfo().apply_teacher_name);
    }

    /**
     * Each optional row is hidden when its value is empty, and the class-code row when class_no is
     * 0, so only known details are listed.
     */
    private void showMyClassStep() {
        titleText.setText("我的班级");
        showStep(4);
        mySchoolText.setText(OwnApplicationLike.getUserInfo().school_name);
        myClassText.setText(OwnApplicationLike.getUserInfo().class_name);

        if (ObjectUtils.isEmpty(OwnApplicationLike.getUserInfo().teacher_name)) {
            myTeacherLayout.setVisibility(View.GONE);
        } else {
            myTeacherLayout.setVisibility(View.VISIBLE);
            myTeacherText.setText(OwnApplicationLike.getUserInfo().teacher_name);
        }

        if (ObjectUtils.isEmpty(OwnApplicationLike.getUserInfo().admin_name)) {
            myCreatorLayout.setVisibility(View.GONE);
        } else {
            myCreatorLayout.setVisibility(View.VISIBLE);
            myCreatorText.setText(OwnApplicationLike.getUserInfo().admin_name);
        }

        if (OwnApplicationLike.getUserInfo().class_no == 0) {
            myCodeLayout.setVisibility(View.GONE);
        } else {
            myCodeLayout.setVisibility(View.VISIBLE);
            myCodeText.setText(String.valueOf(OwnApplicationLike.getUserInfo().class_no));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity after its
        // views are gone.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Type 0 must carry exactly one String argument, which is sent as request 228. A non-empty
     * result opens ExactSearchClassActivity, an empty one shows a no-result toast. Type 2 redraws
     * the panel and schedules the success dialog.
     */
    public void onEventMainThread(ClassOperationEvent event) {
        switch (event.getType()) {
            case 0:
                if (event.getArgs() != null && event.getArgs().length == 1) {
                    execute(RequestFactory.create(228, (String) event.getArgs()[0]), this);
                } else {
                    showToast("数据错误");
                }
                break;
            case 2:
                refreshStep();
                showJoinSuccess();
                break;
            default:
                break;

        }
    }

    /**
     * Any non-null share event fetches share content with request 27. The response is shared
     * directly when it holds one entry, or offered as a list when it holds several.
     */
    public void onEventMainThread(ShareEvent shareEvent) {
        if (shareEvent != null) {
            execute(RequestFactory.create(27, 3), this);
        }
    }

    public void onEventMainThread(ClassEvent classEvent) {
        switch (classEvent.type) {
            case UPDATE_GRADE:
                // Persisted in the "id SEPARATOR name" format that loadSchools splits.
                // loadSchools(true) then forces this newly picked school even if the user already
                // belongs to a class elsewhere.
                String storeString = userForm.school_id + SEPARATOR + userForm.school_name;
                PrefsUtil.putString(context, "KEY_ME_FIRST_CHOOSE_SCHOOL", storeString);
                loadSchools(true);
                // The hint toast is delayed one second, after the new list screen is shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请在班级列表中选择你的班级");
                    }
                }, 1000);
                break;
            case UPDATE_CLASS:
                // 加入班级
                if (classEvent.data != null) {
                    ClassInfoEntity classInfo = (ClassInfoEntity) classEvent.data;
                    // Request 14 sends the class id with its application message. On success,
                    // onResponse reloads the user with request 2, and that reload's handler
                    // updates the panel.
                    execute(RequestFactory.create(14, classInfo.class_id, classInfo.applay_msg), this);
                }
                break;
            case JOIN_CLASS:
                if (classEvent.data != null) {
                    // Request 186 also leads to the request-2 reload on success, and joinPending
                    // is reset to false there.
                    joinPending = true;
                    execute(RequestFactory.create(186, ((ClassInfoEntity) classEvent.data).class_id), this);
                }
                break;

        }
    }

    /**
     * Drives the three-level region picker. Choosing a province (level 0) fetches its cities with
     * request 178, choosing a city (level 1) fetches its areas with 179, and level 2 sends nothing
     * because it is the last level.
     */
    SelectListener regionSelectListener = new SelectListener() {
        @Override
        public SelectParams onItemSelected(SelectEntity selected) {
            if (selected.getLevel() == 1) {
                execute(RequestFactory.create(179, "" + selected.getId()), ChooseClassActivity.this);
            } else if (selected.getLevel() == 0) {
                execute(RequestFactory.create(178, "" + selected.getId()), ChooseClassActivity.this);
            }
            return null;
        }

        @Override
        public void onSelectFinished(List<SelectEntity> selectedItems) {
            // Expects the selection ordered as province, city, area, with at least three items,
            // since get(2) throws otherwise.
            userForm.province_name = "" + selectedItems.get(0).getText();
            userForm.province_code = "" + selectedItems.get(0).getId();
            userForm.city_name = selectedItems.get(1).getText();
            userForm.city_code = "" + selectedItems.get(1).getId();
            userForm.area_name = selectedItems.get(2).getText();
            userForm.area_code = "" + selectedItems.get(2).getId();
            loadSchoolsByArea();
        }
    };

    /**
     * Province codes arrive as strings and are parsed to long ids, so a non-numeric code throws.
     * The user's previous province is preselected by comparing the id's decimal string with
     * userForm.province_code.
     */
    private void showProvinceChooser(List<DistanceEntity> provinces) {
        List<SelectEntity> selects = new ArrayList<SelectEntity>();
        for (int i = 0; i < provinces.size(); i++) {
            SelectEntity item = new SelectEntity(Long.parseLong(provinces.get(i).code), provinces.get(i).name, 0);
            selects.add(item);
            if (!ObjectUtils.isEmpty(userForm.province_code)) {
                if (("" + item.getId()).equals(userForm.province_code)) {
                    item.setSelected(true);
                }
            }
        }

        // The listener is set before every show, because the same SelectManager singleton is
        // shared with the school picker, which installs its own listener.
        SelectManager.getInstance().setListener(regionSelectListener);
        SelectParams params = new SelectParams(selects, "请选择所在省份");
        SelectManager.getInstance().show(this, params);
    }

    private void showCityChooser(List<DistanceEntity> infos) {
        List<SelectEntity> selects = new ArrayList<SelectEntity>();
        for (int i = 0; i < infos.size(); i++) {
            SelectEntity e = new SelectEntity(Long.parseLong(infos.get(i).code), infos.get(i).name, 1);
            // Marked as not the last level so the picker continues to the area list after a city
            // is chosen.
            e.setLastLevel(false);
            selects.add(e);
            if (!ObjectUtils.isEmpty(userForm.city_code)) {
                if (("" + e.getId()).equals(userForm.city_code)) {
                    e.setSelected(true);
                }
            }
        }

        SelectManager.getInstance().setListener(regionSelectListener);
        SelectParams params = new SelectParams(selects, "请选择所在市区");
        SelectManager.getInstance().show(this, params);
    }

    private void showAreaChooser(List<DistanceEntity> infos) {
        List<SelectEntity> selects = new ArrayList<SelectEntity>();
        for (int i = 0; i < infos.size(); i++) {
            SelectEntity e = new SelectEntity(Long.parseLong(infos.get(i).code), infos.get(i).name, 2);
            // Marked as the last level, so choosing an area ends the selection and triggers
            // onSelectFinished.
            e.setLastLevel(true);
            selects.add(e);
            if (!ObjectUtils.isEmpty(userForm.area_code)) {
                if (("" + e.getId()).equals(userForm.area_code)) {
                    e.setSelected(true);
                }
            }
        }

        SelectManager.getInstance().setListener(regionSelectListener);
        SelectParams params = new SelectParams(selects, "请选择所在县、区");
        SelectManager.getInstance().show(this, params);
    }

    /**
     * Schools are requested by city and area code only. The province code is not sent. The loading
     * indicator stays until onResponse or onFailure hides it.
     */
    private void loadSchoolsByArea() {
        showLoading();
        executeQuietly(
                RequestFactory.create(26, userForm.city_code, userForm.area_code, 1), this);
    }

    SelectListener schoolSelectListener = new SelectListener() {
        @Override
        public SelectParams onItemSelected(SelectEntity selected) {
            return null;
        }

        @Override
        public void onSelectFinished(List<SelectEntity> selectedItems) {
            // Only the first selected item is used, and its long id is narrowed to int for
            // school_id.
            userForm.school_id = (int) selectedItems.get(0).getId();
            userForm.school_name = selectedItems.get(0).getText();
            // The grade dialog opens 500 ms later rather than at once, after the school picker has
            // finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChooseGradeDialog.newInstance().selectGrade(ChooseClassActivity.this);
                }
            }, 500);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // In step 2 with the tag set, the list was opened from step 4, so back returns to
                // the current-class panel instead of closing the screen.
                if (twoStepLayout.getVisibility() == View.VISIBLE && joinClassButton.getTag() != null) {
                    refreshStep();
                } else {
                    finish();
                }
                break;
            case R.id.btn_join_class:
                // From step 1 the tag is cleared and the region flow starts with the province
                // list. From step 4 the tag marks the detour, and the current school's classes are
                // shown.
                if (noClassLayout.getVisibility() == View.VISIBLE) {
                    joinClassButton.setTag(null);
                    execute(RequestFactory.create(177), this);
                } else {
                    joinClassButton.setTag(1);
                    loadSchools(false);
                }
                break;
            case R.id.btn_exact_search:
                EnterInfoDialog.newInstance(null, 1).show(this);
                break;
            case R.id.btn_change_school:
                execute(RequestFactory.create(177), this);
                break;
            case R.id.btn_cancel_apply:
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setCancelOutside(true);
                dialog.setMessageText("确定要取消本次申请吗？");
                dialog.setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                        // Request 16 sends the pending message_id with the value 4. A success
                        // clears message_id locally. A failure reports that the application was
                        // already handled and closes the screen.
                        execute(RequestFactory.create(16, OwnApplicationLike.getUserInfo().message_id, 4), ChooseClassActivity.this);
                    }
                });
                dialog.setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialog();
                break;
            default:
                break;
        }
    }

    private boolean joinPending = false;

    private void showJoinSuccess() {
        // The success dialog appears two seconds later, after the refreshed panel and the toast.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SucceedJoinClassDialog.newInstance().show(ChooseClassActivity.this);
            }
        }, 2000);
    }

    @Override
    public void onResponse(Request request, Response response) {

        // Successful responses are dispatched on the request type. Each case casts
        // response.getData() to the type it expects, so a type must always be paired with the data
        // shape handled here.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 14:
                    // The loading indicator is not hidden here. The chained request-2 response
                    // hides it.
                    executeQuietly(RequestFactory.create(2), this);
                    break;
                case 15:
                    hideLoading();
                    CacheManager.clear();
                    break;
                case 2:
                    hideLoading();
                    UserEntity user = (UserEntity) response.getData();
                    // 用户信息变更通知
                    AppEventNotifier.notifyEvent(AppEventNotifier.EventType.USER_INFO_CHANGE, 0, 0);
                    // 保存用户信息
                    OwnApplicationLike.loginUser(user);

                    // finish() does not return, so the toasts, the panel refresh and the delayed
                    // dialog still run for this instance.
                    if (afterRegistered) {
                        finish();
                    }

                    // A nonzero message_id in the reloaded user means the class requires approval,
                    // so the user is told to wait, and refreshStep then shows the apply step.
                    if (user.message_id == 0) {
                        showToast("加入成功");
                    } else {
                        showToast("申请发送成功，请等待审核通过");
                    }

                    refreshStep();

                    showJoinSuccess();
                    joinPending = false;

                    break;
                case 16:
                    hideLoading();
                    // The pending application is cleared in the locally stored user instead of
                    // reloading from the server, so refreshStep falls back to the join or my-class
                    // panel.
                    UserEntity currentUser = OwnApplicationLike.getUserInfo();
                    currentUser.message_id = 0;
                    OwnApplicationLike.loginUser(currentUser);
                    showToast("取消申请成功");
                    CacheManager.clear();
                    refreshStep();
                    break;
                case 13:
                    hideLoading();
                    List<ClassInfoEntity> result = (List<ClassInfoEntity>) response.getData();
                    classAdapter.setClasses(result);
                    break;
                case 228:
                    hideLoading();
                    ArrayList searchResults = (ArrayList) response.getData();
                    // The raw list is passed unchanged to ExactSearchClassActivity, and only a
                    // non-empty result opens it.
                    if (searchResults != null && searchResults.size() > 0) {
                        ExactSearchClassActivity.start(this, searchResults);
                    } else {
                        showToast("没有结果");
                    }
                    break;
                case 177:
                    hideLoading();
                    List<DistanceEntity> provinces = (List<DistanceEntity>) response.getData();
                    if (provinces != null && provinces.size() != 0) {
                        showProvinceChooser(provinces);
                    } else {
                        showToast("暂未获取到省份信息");
                    }
                    break;
                case 178:
                    hideLoading();
                    List<DistanceEntity> cities = (List<DistanceEntity>) response.getData();
                    if (cities != null && cities.size() != 0) {
                        showCityChooser(cities);
                    } else {
                        showToast("暂未获取到市区信息");
                    }
                    break;
                case 179:
                    hideLoading();
                    List<DistanceEntity> areas = (List<DistanceEntity>) response.getData();
                    if (areas != null && areas.size() != 0) {
                        showAreaChooser(areas);
                    } else {
                        showToast("暂未获取到县区信息");
                    }
                    break;

                case 26:
                    hideLoading();
                    List<SchoolInfoEntity> schools = (List<SchoolInfoEntity>) response.getData();
                    showToast("请选择你的学校");
                    List<SelectEntity> selects = new ArrayList<SelectEntity>();
                    if (schools != null && schools.size() > 0) {
                        for (int i = 0; i < schools.size(); i++) {
                            // Each school becomes a single last-level option, and the school
                            // matching userForm.school_id is preselected. The list is searchable
                            // because a whole area's schools are shown at once.
                            SelectEntity e = new SelectEntity(schools.get(i).id, schools.get(i).name, 0);
                            e.setLastLevel(true);
                            selects.add(e);
                            if (userForm.school_id == e.getId()) {
                                e.setSelected(true);
                            }
                        }
                        SelectParams params = new SelectParams(selects, "请选择所在学校");
                        params.searchable = true;
                        SelectManager.getInstance().setListener(schoolSelectListener);
                        SelectManager.getInstance().show(this, params);

                    } else {
                        showToast("该地区无学校信息");
                    }
                    break;

                case 186:
                    executeQuietly(RequestFactory.create(2), this);
                    break;
                case 27:
                    hideLoading();
                    List<SocializeShareEntity> shareEntityList = (List<SocializeShareEntity>) response.getData();
                    if (shareEntityList != null && shareEntityList.size() > 0) {
                        // One entry is shared directly, and several are passed as a list so the
                        // user can choose.
                        if (shareEntityList.size() == 1) {
                            ShareHelper.share(shareEntityList.get(0), this, null);
                        } else {
                            ShareHelper.share(shareEntityList, this, null);
                        }
                    } else {
                        showToast("分享内容获取失败，请重试！");
                    }
                    break;
            }
        } else {
            // Error codes 1 and 2 on request 14 get specific messages. Any other request-14 code,
            // and any other request type except 16, shows the server message. A failed cancel (16)
            // clears the cache and closes the screen.
            hideLoading();
            if (request.getType() == 14) {
                if (response.getCode() == 1) {
                    showToast("你申请加入的班级不存在，请重新选择");
                } else if (response.getCode() == 2) {
                    showToast("您已经在班级中，不需要多次加入");
                } else {
                    showToast(response.getMessage());
                }
            } else if (request.getType() == 186) {
                showToast(response.getMessage());
            } else if (request.getType() == 16) {
                showToast("撤销失败，该申请已经被处理了");
                CacheManager.clear();
                finish();
            } else {
                showToast(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure(final Request request, String error) {
        // Runs for every failed request. When afterRegistered is set, the screen finishes before
        // any error is shown.
        hideLoading();

        if (afterRegistered) {
            finish();
        }

        if (request.getType() == 13) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessageText(error + "，无法获取学校列表，是否重试？");
            dialog.setPositive("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-executes the same request object, so the retry uses the original school
                    // id and name.
                    execute(request, ChooseClassActivity.this);
                    dialog.dismissDialog();
                }
            });
            dialog.setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismissDialog();
                }
            });
            dialog.showDialog();
        } else {
            showToast(error);
        }
    }

    /**
     * Lists the classes of one school. Each row's join button carries its position as a tag, and
     * the adapter's own onClick uses that tag to open the confirm dialog for that class.
     */
    public class ClassAdapter extends BaseAdapter implements View.OnClickListener {
        private List<ClassInfoEntity> classes = new ArrayList<ClassInfoEntity>();

        @Override
        public Object getItem(int position) {
            return getClassAt(position);
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        public ClassInfoEntity getClassAt(int pos) {
            return classes.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Null becomes an empty list, so getCount returns 0 instead of throwing. A non-null list
         * is kept by reference rather than copied.
         */
        public void setClasses(List<ClassInfoEntity> classes) {
            if (classes == null) {
                this.classes = new ArrayList<ClassInfoEntity>();
            } else {
                this.classes = classes;
            }
            super.notifyDataSetChanged();
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view's tag. For example,
         * teacher_name "无", an empty admin name and student_count 3 give an empty tip and the
         * title "X（3人）". The literal "无" is treated the same as no teacher.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.me_class_choose_activity_item, parent, false);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ClassInfoEntity classInfo = getClassAt(position);

            String tip = "";
            if (!(ObjectUtils.isEmpty(classInfo.teacher_name) || "无".equals(classInfo.teacher_name))) {
                tip += "英语老师:有 ";
            }

            if (!ObjectUtils.isEmpty(classInfo.admin_user_name)) {
                tip += " 群主:" + classInfo.admin_user_name;
            }

            if (ObjectUtils.isEmpty(tip) && classInfo.student_count == 0) {
                tip += "还没有人加入";
            }

            holder.teacherText.setText(tip);

            if (classInfo.student_count > 0) {
                holder.classNameText.setText(classInfo.class_name + "（" + classInfo.student_count + "人）");
                holder.noStudentTipText.setVisibility(View.INVISIBLE);
            } else {
                if (tip.length() == 0) {
                    holder.classNameText.setText(classInfo.class_name);
                    holder.noStudentTipText.setVisibility(View.VISIBLE);
                } else {
                    holder.classNameText.setText(classInfo.class_name);
                    holder.noStudentTipText.setVisibility(View.INVISIBLE);
                }
            }

            // The tag is reset on every bind, so a recycled row always refers to its current
            // position.
            holder.joinButton.setTag(position);
            holder.joinButton.setOnClickListener(this);

            // The user's current class is listed without a join button.
            if (classInfo.class_id == OwnApplicationLike.getUserInfo().class_id) {
                holder.joinButton.setVisibility(View.INVISIBLE);
            } else {
                holder.joinButton.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_join:
                    // Applying requires a real name. Without one, the confirm button opens
                    // MeEditeUserinfoActivity with mode 2 instead of the class confirmation
                    // dialog.
                    if (ObjectUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {
                        final ConfirmDialog dialog = new ConfirmDialog(context);
                        dialog.setCancelOutside(true);
                        dialog.setMessageText("您还没有填写真实姓名，没有真实姓名是不能申请加入班级的哦。是否立即填写？");
                        dialog.setPositive("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MeEditeUserinfoActivity.start(ChooseClassActivity.this, 2);
                                dialog.dismissDialog();
                            }
                        });
                        dialog.setNegative("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                        dialog.showDialog();
                    } else {
                        ChooseClassConfirmDialog.newInstance(getClassAt((Integer) v.getTag())).show(context);
                    }
                    break;
            }
        }

        /**
         * Fields are filled by ViewUtils.inject against the inflated row layout, so the ids must
         * exist in me_class_choose_activity_item.
         */
        public class ViewHolder {
            @ViewInject(R.id.tv_class_name)
            private TextView classNameText;
            @ViewInject(R.id.tv_teacher_name)
            private TextView teacherText;
            @ViewInject(R.id.tv_no_student_tip)
            private TextView noStudentTipText;
            @ViewInject(R.id.btn_join)
            private Button joinButton;
        }
    }

}
