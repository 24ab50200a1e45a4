/*
 * Shows the logged-in user's profile (avatar, real name, sex, birthday, area, school, class,
 * phone) and sends each row tap to an editor: another screen, the sex dialog, a date picker, a
 * school chooser or the avatar picker. Sex, birthday and school changes go through
 * updateUserField, which records the field name and sends a type-15 request. onRequestSuccess then
 * stores the returned user globally, broadcasts a change and redraws through showUserInfo. The
 * school path needs prepareAreaEdit to fill editUser before chooseSchool sends a type-26 request,
 * whose result opens a selection list. EventBus registration in onCreate and removal in onDestroy
 * bound the delivery of sex, phone and logout events to onEventMainThread.
 */
package com.pelbelor.fep.aphone.activity.me;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.paper.GradeHelper;
import com.pelbelor.fep.aphone.dialog.MeSexEditDialogFragment;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.event.ClassEvent;
import com.pelbelor.fep.aphone.entity.SchoolInfoEntity;
import com.pelbelor.fep.aphone.entity.UploadAvatarEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.net.ApiResponse;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.AvatarPicker;
import com.pelbelor.fep.aphone.util.AppEventNotifier;
import com.pelbelor.fep.aphone.util.select.SelectEntity;
import com.pelbelor.fep.aphone.util.select.SelectListener;
import com.pelbelor.fep.aphone.util.select.SelectParams;
import com.pelbelor.fep.aphone.util.select.SelectManager;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zhl.common.base.CommonBaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 我的个人信息
 */
public class MeUserInfoActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private View backView;
    @ViewInject(R.id.ll_portrait)
    private LinearLayout portraitLayout;
    @ViewInject(R.id.iv_portrait)
    private SimpleDraweeView portraitView;

    @ViewInject(R.id.ll_en_name)
    private LinearLayout enNameLayout;
    @ViewInject(R.id.tv_en_name)
    private TextView enNameText;
    @ViewInject(R.id.ll_me_realname)
    private LinearLayout realNameLayout;
    @ViewInject(R.id.tv_realname_value)
    private TextView realNameText;
    @ViewInject(R.id.ll_me_sex)
    private LinearLayout sexLayout;
    @ViewInject(R.id.tv_sex_value)
    private TextView sexText;
    @ViewInject(R.id.ll_me_birthday)
    private LinearLayout birthdayLayout;
    @ViewInject(R.id.tv_birthday_value)
    private TextView birthdayText;
    @ViewInject(R.id.ll_school_info)
    private LinearLayout schoolInfoLayout;
    @ViewInject(R.id.ll_me_area)
    private LinearLayout areaLayout;
    @ViewInject(R.id.tv_area_value)
    private TextView areaText;
    @ViewInject(R.id.ll_me_class)
    private LinearLayout classLayout;
    @ViewInject(R.id.tv_class)
    private TextView classText;
    @ViewInject(R.id.ll_me_school)
    private LinearLayout schoolLayout;
    @ViewInject(R.id.tv_school_value)
    private TextView schoolText;

    @ViewInject(R.id.ll_me_bind_tel)
    private LinearLayout bindTelLayout;
    @ViewInject(R.id.tv_bind_tel)
    private TextView bindTelText;
    @ViewInject(R.id.tv_bind_tel_value)
    private TextView bindTelValueText;
    @ViewInject(R.id.ll_me_pwd)
    private LinearLayout pwdLayout;

    /**
     * Callers that are not a CommonBaseActivity, such as an application context, get
     * FLAG_ACTIVITY_NEW_TASK added, because Android needs a task to launch into when the caller is
     * not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeUserInfoActivity.class);
        if (!(context instanceof CommonBaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Created in initAvatarPicker during onCreate. onClick, onRequestPermissionsResult and
     * onActivityResult all dereference it, so it must exist before any of those callbacks run.
     */
    AvatarPicker avatarPicker = null;
    /**
     * Replaced by showUserInfo, by the type-15 response and by phone-change events. The avatar
     * callback changes it in place and pushes it back with loginUser.
     */
    UserEntity userInfo;  // 当前用户信息
    /**
     * Working copy holding only area and school fields. It stays null until prepareAreaEdit runs,
     * which the school row does before chooseSchool reads it.
     */
    UserEntity editUser;  // 编辑的用户信息
    /**
     * Built on the first tap with the sex label shown at that moment, then reused on later taps.
     */
    MeSexEditDialogFragment sexDialog; //编辑性别对话框
    GradeHelper pageHelper;
    /**
     * Holds only the field of the most recent updateUserField call.
     */
    String editingField; // 编辑的字段，用于请求完成后判断显示响应的toast
    private ConfirmDialog tipDialog;
    /**
     * Rebuilt each time showUserInfo runs, so every refresh of the profile creates a new dialog.
     */
    private ConfirmDialog permissionDialog;  //权限提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_user_info_activity);
        // Fills the @ViewInject fields from the layout, so it must follow setContentView and come
        // before any use of those views.
        ViewUtils.inject(this);
        // Lets onEventMainThread receive events; onDestroy removes the registration.
        de.greenrobot.event.EventBus.getDefault().register(this);

        initData();
        setClickListeners();
    }

    @Override
    public void setClickListeners() {
        // Every row uses this activity as its listener, and onClick dispatches on the view id, so
        // a row added here needs a matching case there.
        backView.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        bindTelLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showUserInfo();
        initAvatarPicker();
    }

    private void showUserInfo() {
        userInfo = OwnApplicationLike.getUserInfo();
        // The school info block is hidden on every refresh, whatever the user data holds.
        schoolInfoLayout.setVisibility(View.GONE);
        portraitView.setImageURI(ImageUrlUtil.getImageUrl(userInfo.avatar_url)); // 个人头像
        // Only a non-empty real_name is written, so an empty name leaves the previous text until
        // onResume sets it.
        if(!ObjectUtils.isEmpty(userInfo.real_name)){
            realNameText.setText(userInfo.real_name);//姓名
        }
        // Only sex == 1 shows the male label; every other value, 0 included, shows the female
        // label.
        if(userInfo.sex==1){
            sexText.setText(getResources().getString(R.string.me_user_info_man));//男
        }else{
            sexText.setText(getResources().getString(R.string.me_user_info_woman));//女
        }
        // A birthday of 0 counts as unset. Otherwise the preformatted birthday_str is shown, and
        // showDatePicker later parses that text.
        if(userInfo.birthday==0){
            birthdayText.setText("未设置");//出生年月
        }else{
            birthdayText.setText(userInfo.birthday_str);//出生年月
        }
        bindTelValueText.setText(userInfo.phone);//手机号
        areaText.setText(userInfo.province_name + " " + userInfo.city_name + " " + userInfo.area_name);//所在地区
        schoolText.setText(userInfo.school_name); //学校
        // With no class, a prompt to join one is shown; otherwise the school and class names are
        // joined with a full-width comma.
        if(ObjectUtils.isEmpty(userInfo.class_name)){
            classText.setText("你还没有加入任何班级");
        }else{
            classText.setText(userInfo.school_name + "，" + userInfo.class_name);//班级
        }

        permissionDialog = new ConfirmDialog(this);
        permissionDialog.setCancelable(true);
        permissionDialog.setMessage("使用相机需要您到设置中点击权限，相机，允许");
        permissionDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        // The confirm button opens the system app-details settings page for this package, using a
        // package: URI, so the user can grant the camera permission there.
        permissionDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_portrait:
                avatarPicker.showPicker(this);
                break;
            case R.id.ll_me_realname:
                // Any name change made on that screen appears on return, because onResume re-reads
                // real_name from the global user.
                MeEditeUserinfoActivity.start(this, 2);
                break;
            case R.id.ll_me_sex:
                // Later taps reuse this dialog even after the sex has changed, so it keeps the
                // label it was built with.
                if (sexDialog == null) {
                    sexDialog = MeSexEditDialogFragment.newInstance(String.valueOf(sexText.getText()));//性别
                }
                sexDialog.show(this);
                break;
            case R.id.ll_me_birthday:
                showDatePicker();
                break;
            case R.id.ll_me_area://所在地区
                prepareAreaEdit();
                break;
            case R.id.ll_me_school://学校
                // prepareAreaEdit must run first, because chooseSchool reads editUser's city and
                // area codes and the school list response compares its school_id.
                prepareAreaEdit();
                chooseSchool(); //选择同地区的学校
                break;
            case R.id.ll_me_class://班级
                // Uses mActivity from the base class as the launching context.
                ChooseClassActivity.launch(mActivity);
                break;
            case R.id.ll_me_bind_tel://绑定手机
                startActivity(new Intent(this, MeUpdateTelActivity.class));
                break;
            case R.id.ll_me_pwd://密码
                startActivity(new Intent(this, MeUpdatePwdActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. If it is granted, the picker continues; otherwise the
        // picker is closed and the dialog pointing to settings is shown.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            avatarPicker.startPicker(this);
        }else{
            avatarPicker.close();
            permissionDialog.show();
        }
    }

    private void showDatePicker() {
        // Appending "" turns the CharSequence into a String.
        String currentBirthday = birthdayText.getText() + "";
        String[] dates = currentBirthday.split("-");
        // Text without two dashes, such as the unset label, does not split into three parts, so
        // today's date becomes the starting value. For example, "2010-05-03" splits into "2010",
        // "05" and "03" and is used as is.
        if (dates.length != 3) {
            dates = new String[3];
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            dates[0] = c.get(Calendar.YEAR) + "";
            // Calendar.MONTH is zero-based, so the +1 here and the -1 passed to the dialog keep
            // the strings in human form, for example May as "5".
            dates[1] = (c.get(Calendar.MONTH) + 1) + "";
            dates[2] = (c.get(Calendar.DAY_OF_MONTH)) + "";
        }
        Dialog dialog = new DatePickerDialog(MeUserInfoActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Sets midnight of the chosen day. Dividing by 1000 gives seconds and also drops
                // the leftover milliseconds from getInstance.
                calendar.set(year, month, day, 0, 0, 0);
                long selectTime = calendar.getTimeInMillis() / 1000;
                // Rejects only future days. Picking today gives 00:00:00, which is not after now,
                // so it is accepted.
                if (selectTime > System.currentTimeMillis() / 1000) {
                    showToast("请选择有效时间");
                } else {
                    // The birthday is sent as a seconds string with an empty second value.
                    updateUserField("birthday", selectTime + "", "");
                }
            }
        }, Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
        dialog.setTitle("出生日期设置");
        dialog.show();
    }

    /**
     * 准备修改地区信息，备份现在的地区信息
     */
    private void prepareAreaEdit() {
        // A fresh entity is filled from the global user each time, not from userInfo, so it
        // reflects the latest stored login state.
        editUser = new UserEntity();
        editUser.province_code = OwnApplicationLike.getUserInfo().province_code;
        editUser.province_name = OwnApplicationLike.getUserInfo().province_name;
        editUser.city_code = OwnApplicationLike.getUserInfo().city_code;
        editUser.city_name = OwnApplicationLike.getUserInfo().city_name;
        editUser.area_code = OwnApplicationLike.getUserInfo().area_code;
        editUser.area_name = OwnApplicationLike.getUserInfo().area_name;
        editUser.school_id = OwnApplicationLike.getUserInfo().school_id;
        editUser.school_name = OwnApplicationLike.getUserInfo().school_name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to avatarPicker.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    private void updateUserField(String fieldName, String value, String value2) {
        // Recorded before sending so that onRequestSuccess can pick the matching toast.
        editingField = fieldName;
        // 15：修改用户信息
        sendRequest(RequestFactory.create(15, fieldName, value, value2), this);
    }

    private void initAvatarPicker() {
        avatarPicker = new AvatarPicker(this);
        avatarPicker.setCallback(new AvatarPicker.AvatarCallback() {
            @Override
            public void onAvatarUploaded(Bitmap bitmap, UploadAvatarEntity data) {

                // Broadcasts USER_INFO_CHANGE with both extra arguments set to zero.
                AppEventNotifier.notify(AppEventNotifier.EventType.USER_INFO_CHANGE, 0, 0);

                // The new image id and URL go into userInfo and are saved through loginUser, so
                // later getUserInfo calls return the new avatar.
                userInfo.avatar_id = data.image_id;
                userInfo.avatar_url = data.image_url;
                OwnApplicationLike.loginUser(userInfo);

                // Clears the placeholder image on the existing hierarchy before loading the new
                // URL.
                GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) portraitView.getHierarchy();
                hierarchy.setPlaceholderImage(null);
                portraitView.setHierarchy(hierarchy);

                portraitView.setImageURI(ImageUrlUtil.getImageUrl(userInfo.avatar_url));
            }
        });
    }

    /**
     * 选择同地区的学校
     */
    private void chooseSchool(){
        // Both city and area codes are required; the province code is not checked.
        if(ObjectUtils.isEmpty(editUser.area_code) || ObjectUtils.isEmpty(editUser.city_code)){
            ObjectUtils.showToast(this, "请您先选择所在的地区");
        }else{
            // 26：学校列表
            sendRequest(RequestFactory.create(26, editUser.city_code, editUser.area_code, 1), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads phone and name from the global user on every resume, which picks up edits made
        // on the name and phone screens.
        bindTelValueText.setText(OwnApplicationLike.getUserInfo().phone);
        realNameText.setText(OwnApplicationLike.getUserInfo().real_name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Request request, Response response) {
        ApiResponse apiResponse = (ApiResponse) response;
        // An API-level failure shows the server message instead. hideLoading runs on both paths.
        if (apiResponse.isSuccess()) {
            switch (request.getType()) {
                case 15:
                    // The server's updated user replaces userInfo, is stored globally and
                    // broadcast. showUserInfo then reads it back from the global store to redraw.
                    userInfo = (UserEntity) apiResponse.getData();
                    if ("sex".equals(editingField)) {
                        ObjectUtils.showToast(mContext, R.string.me_update_sex_success);
                    } else if ("birthday".equals(editingField)) {
                        ObjectUtils.showToast(mContext, R.string.me_update_birthday_success);
                    } else if("school_id".equals(editingField)){
                        ObjectUtils.showToast(mContext, "修改学校信息成功");
                    }else{
                        ObjectUtils.showToast(mContext, "修改成功");
                    }

                    OwnApplicationLike.loginUser(userInfo);
                    AppEventNotifier.notify(AppEventNotifier.EventType.USER_INFO_CHANGE, 0, 0);
                    showUserInfo();
                    break;
                case 26:
                    // Reads the data from the raw response and casts it to a list of schools
                    // without checking.
                    List<SchoolInfoEntity> schools = (List<SchoolInfoEntity>)response.getData();
                    List<SelectEntity> itemList = new ArrayList<>();
                    if(schools!=null && schools.size()>0){
                        for(int i=0; i<schools.size(); i++){
                            // Each school becomes a level-0 item marked as the last level. The one
                            // whose id equals editUser.school_id starts selected; for example,
                            // with school_id 42, the item with id 42 is preselected.
                            SelectEntity entity = new SelectEntity(schools.get(i).id, schools.get(i).name, 0);
                            entity.setLastLevel(true);
                            itemList.add(entity);
                            if(editUser.school_id == entity.getId()){
                                entity.setSelected(true);
                            }
                        }
                        // The listener is registered again on every list display, just before the
                        // chooser is shown.
                        SelectManager.getInstance().registerListener(schoolSelectListener);
                        SelectManager.getInstance().show(this, new SelectParams(itemList, "请选择所在学校"));
                    }else{
                        // A null or empty list shows a toast and opens no chooser.
                        showToast("该地区无学校信息");
                    }

                    break;
            }
        } else {
            showToast(response.getMessage());
        }
        hideLoading();
    }

    @Override
    public void onRequestFailed(Request request, String reason) {
        hideLoading();
        showToast(reason);
    }

    /**
     * 选择学校回调
     */
    SelectListener schoolSelectListener = new SelectListener() {
        @Override
        public SelectParams getParams(SelectEntity entity) {
            // Returns no parameters for any entity; every item offered was marked as the last
            // level.
            return null;
        }

        @Override
        public void onSelected(List<SelectEntity> list) {
            // Only the first selected item is used, with its id narrowed to int. The label is
            // shown at once, before the server confirms it, and then the id and name are sent as a
            // type-15 update.
            editUser.school_id = (int)list.get(0).getId();
            editUser.school_name = list.get(0).getText();
            schoolText.setText(list.get(0).getText());
            updateUserField("school_id", editUser.school_id + "", editUser.school_name);
        }
    };

    /**
     * 事件回调
     */
    public void onEventMainThread(Object object) {
        if (object instanceof ClassEvent) {
            ClassEvent classEvent = (ClassEvent) object;
            switch (classEvent.type) {
                // The event data is cast to String and sent unchanged as the new sex value.
                case UPDATE_SEX:
                    updateUserField("sex", (String)classEvent.data, "");
                    break;
                case UPDATE_PHONE_SUCCESS:
                    // Refreshes userInfo and the phone text from the global store after the phone
                    // screen reports success.
                    userInfo = OwnApplicationLike.getUserInfo();
                    bindTelValueText.setText(userInfo.phone);
                    break;
                default:
                    break;
            }

        } else if (object instanceof LoginEvent) {
            LoginEvent loginEvent = (LoginEvent) object;
            switch (loginEvent.type) {
                // A logout event closes this screen.
                case LOGIN_OUT:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
