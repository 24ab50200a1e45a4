/*
 * Shows and edits the signed-in user's profile: avatar, name, sex, birthday, class, school, phone
 * and password, plus a completion bar tied to a VIP gift. onResume reads the current UserEntity
 * from OwnApplicationLike and redraws every field through refreshUserView. Row clicks open
 * separate editor screens, and EventBus events patch single fields when those screens report
 * changes. Avatar changes go through AvatarPicker, which needs this activity's permission and
 * activity results forwarded to it. Single-field saves go through updateField, and the key it
 * stores in pendingKey picks the success toast in onRequestResult.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;
import com.pelbelor.xxxx.aphone.english.evaluation.VipGiftView;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.StudentInfoProcessEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.UserInfoListener;
import com.pelbelor.xxxx.aphone.ui.UserInfoSeekBar;
import com.pelbelor.xxxx.aphone.util.AvatarPicker;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Serves as the click listener for every row, as the UserInfoListener that VipGiftView reports
 * progress to, and as the RequestCallback for field updates.
 */
public class MeUserInfoActivity extends StatisticsBaseActivity implements UserInfoListener,RequestCallback {

    @ViewInject(R.id.tv_back)
    private View backView;

    @ViewInject(R.id.ll_portrait)
    private LinearLayout portraitLayout;
    @ViewInject(R.id.iv_portrait)
    private SimpleDraweeView portraitImage;

    @ViewInject(R.id.ll_me_realname)
    private LinearLayout realnameLayout;
    @ViewInject(R.id.tv_realname_value)
    private TextView realnameText;

    @ViewInject(R.id.ll_me_sex)
    private LinearLayout sexLayout;
    @ViewInject(R.id.tv_sex_value)
    private TextView sexText;

    @ViewInject(R.id.ll_me_birthday)
    private LinearLayout birthdayLayout;
    @ViewInject(R.id.tv_birthday_value)
    private TextView birthdayText;

    @ViewInject(R.id.ll_me_class)
    private LinearLayout classLayout;
    @ViewInject(R.id.tv_class)
    private TextView classText;
    @ViewInject(R.id.ll_me_class_num)
    private LinearLayout classNumLayout;
    @ViewInject(R.id.tv_number)
    private TextView numberText;
    @ViewInject(R.id.ll_me_school)
    private LinearLayout schoolLayout;
    @ViewInject(R.id.tv_school)
    private TextView schoolText;

    @ViewInject(R.id.ll_me_bind_tel)
    private LinearLayout bindTelLayout;
    @ViewInject(R.id.tv_bind_tel_value)
    private TextView bindTelText;
    @ViewInject(R.id.ll_me_pwd)
    private LinearLayout pwdLayout;

    @ViewInject(R.id.tv_name_yet_improved)
    TextView nameYetImprovedText;
    @ViewInject(R.id.tv_sex_yet_improved)
    TextView sexYetImprovedText;
    @ViewInject(R.id.tv_birthday_yet_improved)
    TextView birthdayYetImprovedText;
    @ViewInject(R.id.tv_hobby_yet_improved)
    TextView hobbyYetImprovedText;
    // 进度相关
    @ViewInject(R.id.complete_user_info_bar)
    UserInfoSeekBar progressBar;
    @ViewInject(R.id.ll_progress)
    LinearLayout progressLayout;
    @ViewInject(R.id.tv_progress_hint)
    TextView progressHintText;
    @ViewInject(R.id.sd_gift)
    SimpleDraweeView giftImage;
    /**
     * Scale handed to progressBar.setMaxProgress in initGiftProgress.
     */
    private final int maxProgress = 100;
    @ViewInject(R.id.ll_me_hobby)
    LinearLayout hobbyLayout;


    /**
     * Holds the UserEntity last read from OwnApplicationLike or returned by a field update. It
     * stays null until refreshUserView, an event or a successful update assigns it.
     */
    UserEntity user;
    AvatarPicker avatarHelper;
    private VipGiftView progressController;
    private MessageDialog permissionDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for contexts that are not a BaseActivity, because
     * Android requires it when an activity is started from a non-activity context. An activity
     * caller opens the screen in its own task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeUserInfoActivity.class);
        if (!(context instanceof BaseActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_user_info_activity);
        // Must run after setContentView so the @ViewInject fields resolve; initComponentValue and
        // initComponentEvent then depend on those fields being non-null.
        ViewUtils.inject(this);
        // Routes UserInfoUpdateEvent and LoginEvent to onEventMainThread; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    /**
     * All clickable rows go to this activity's onClick(View). classNumLayout and schoolLayout get
     * no listener, so they only display values.
     */
    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);

        portraitLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        bindTelLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        realnameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        giftImage.setOnClickListener(this);
        hobbyLayout.setOnClickListener(this);

    }

    @Override
    public void initComponentValue() {
        initAvatarUploader();
        initGiftProgress();
        // Each subject flag defaults to true when nothing is stored. The English-only hint
        // therefore appears only when Chinese and Math are both stored as false; with no stored
        // flags the general hint is shown.
        boolean hasEn = PreferenceKeys.getBoolean(this, "KEY_HAS_ENGLISH", true);
        boolean hasCh = PreferenceKeys.getBoolean(this, "KEY_HAS_CHINESE", true);
        boolean hasMa = PreferenceKeys.getBoolean(this, "KEY_HAS_MATH", true);
        if (hasEn && !hasCh && !hasMa) {
            progressHintText.setText("完善个人资料，可领取7天英语金牌会员哦！");
        } else {
            progressHintText.setText("完善个人资料，可领取7天全优金牌会员哦！");
        }
    }

    private void initGiftProgress() {
        progressController = new VipGiftView(this, giftImage, progressBar, progressLayout, progressHintText, false);
        // Sends onProgressChanged and onVipReceived from the gift controller back to this
        // activity.
        progressController.setCallback(this);
        progressBar.setMaxProgress(maxProgress);
    }

    /**
     * Rereads the user from OwnApplicationLike and rewrites every profile field. Called on each
     * onResume and after a successful field update.
     */
    private void refreshUserView() {
        user = OwnApplicationLike.getUserInfo();

        // An empty avatar_url falls back to the bundled user_head drawable.
        if (!TextUtils.isEmpty(user.avatar_url)) {
            portraitImage.setImageURI(ImageUrlHelper.fromUrl(user.avatar_url));
        } else {
            portraitImage.setImageURI(ImageUrlHelper.fromResource(R.drawable.user_head));
        }

        // When real_name is empty the text keeps whatever was last set, for example "待完善" from
        // onProgressChanged.
        if (!CommonUtils.isEmpty(user.real_name)) {
            realnameText.setText(CommonUtils.getDisplayName(user));
        }

        // Only the value 1 shows the "man" label; every other value, including 0, shows the
        // "woman" label.
        if (user.sex == 1) {
            sexText.setText(getResources().getString(R.string.me_user_info_man));
        } else {
            sexText.setText(getResources().getString(R.string.me_user_info_woman));
        }

        // A birthday of 0 means unset and shows the placeholder; otherwise the preformatted
        // birthday_str is shown.
        if (user.birthday == 0) {
            birthdayText.setText("待完善");
        } else {
            birthdayText.setText(user.birthday_str);
        }

        bindTelText.setText(user.phone);

        // A class_no of 0 or less counts as unset and hides the whole number row, so its
        // placeholder text is never seen. A value of 12 shows "12" in a visible row.
        if (user.class_info.class_no <= 0) {
            numberText.setText("待完善");
            classNumLayout.setVisibility(View.GONE);
        } else {
            numberText.setText("" + user.class_info.class_no);
            classNumLayout.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isEmpty(user.class_info.class_name)) {
            classText.setText("待完善");
        } else {
            classText.setText(user.class_info.class_name);
        }

        // An empty school name hides the school row. An empty class name, by contrast, leaves the
        // class row visible with the placeholder.
        if (CommonUtils.isEmpty(user.class_info.school_name)) {
            schoolText.setText("待完善");
            schoolLayout.setVisibility(View.GONE);
        } else {
            schoolText.setText(user.class_info.school_name);
            schoolLayout.setVisibility(View.VISIBLE);
        }

        // The null check builds the dialog once and reuses it on later refreshes. Its positive
        // button opens this app's system details page, where camera permission can be granted.
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(this);
            permissionDialog.setOutsideCancelable(true);
            permissionDialog.setMessage("使用相机需要您到设置中点击权限，相机，允许");
            permissionDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismissDialog();
                }
            });
            permissionDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismissDialog();
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI that names the
                    // target app.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Editor screens receive the current user. Their changes come back through onEventMainThread
     * or the refresh in onResume.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.ll_portrait:
                avatarHelper.showPicker();
                break;

            case R.id.ll_me_realname:
                GetEnglishNameActivity.start(mContext, user);
                break;

            case R.id.ll_me_sex:
                SetSexActivity.start(mContext, user);
                break;

            case R.id.ll_me_birthday:
                SetBirthdayActivity.start(mContext, user);
                break;

            case R.id.ll_me_hobby:
                ChooseTagActivity.start(this);
                break;

            case R.id.ll_me_class:
                MyClassActivity.start(mActivity);
                break;

            case R.id.ll_me_bind_tel:
                Intent intent = new Intent(MeUserInfoActivity.this, MeUpdateTelActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_me_pwd:
                Intent pwd = new Intent(MeUserInfoActivity.this, MeUpdatePwdActivity.class);
                startActivity(pwd);
                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets AvatarPicker continue its capture flow once the user answers a runtime permission
        // prompt.
        avatarHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Seeds the dialog from birthdayText in "year-month-day" form. Any text that does not split
     * into three parts, such as the placeholder, falls back to today's date.
     */
    private void showBirthdayPicker() {
        String[] strings = ("" + birthdayText.getText()).split("-");
        if (strings.length != 3) {
            strings = new String[3];
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            strings[0] = "" + c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added here and subtracted again where the
            // value is passed to the dialog.
            strings[1] = "" + (c.get(Calendar.MONTH) + 1);
            strings[2] = "" + c.get(Calendar.DAY_OF_MONTH);
        }
        // Integer.parseInt throws NumberFormatException if any of the three parts is not numeric.
        DatePickerDialog birthPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.set leaves MILLISECOND at its current value, but the division by 1000
                // below drops it.
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // Converts to seconds since the epoch at local midnight. If the chosen day is in
                // the future, birthday exceeds now and the user gets a toast instead of a request.
                long birthday = calendar.getTimeInMillis() / 1000;
                long now = System.currentTimeMillis() / 1000;
                if (birthday > now) {
                    toast("请选择有效时间");
                } else {
                    updateField("birthday", birthday + "", "");
                }
            }
        }, Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1, Integer.parseInt(strings[2]));
        birthPickerDialog.setTitle("出生日期设置");
        birthPickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes camera, gallery and crop results to AvatarPicker so it can finish the
        // pick-and-upload flow.
        avatarHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Key of the most recent updateField call, read when the response arrives. A second update
     * sent before the first returns overwrites it.
     */
    String pendingKey;

    // 请求类型 15：修改用户资料中的单个字段
    private void updateField(String key, String value, String attributes) {
        pendingKey = key;
        // onRequestResult and onRequestFailed both call hideLoadingDialog to end the loading state
        // started here.
        executeLoadingCanStop(RequestFactory.create(15, key, value, attributes), this);
    }

    private void initAvatarUploader() {
        avatarHelper = new AvatarPicker(this, 101);
        avatarHelper.setCallback(new AvatarPicker.AvatarCallback() {
            // Only uploadSuccess changes state; the other callbacks are deliberate no-ops.
            @Override
            public void cancel() {
            }

            @Override
            public void getPhoto(Bitmap bitmap, Uri uriFromCrop) {
            }

            @Override
            public void uploadSuccess(Bitmap bitmap, UploadAvatarEntity restModel) {
                // Updates the cached user with the new image id and URL, and stores it with
                // loginUser so later getUserInfo calls return it. The placeholder is cleared
                // before the new URL loads.
                AwardHelper.awardAction(AwardHelper.AwardType.USER_INFO_CHANGE, 0, 0);
                user.avatar_id = restModel.image_id;
                user.avatar_url = restModel.image_url;
                OwnApplicationLike.loginUser(user);
                GenericDraweeHierarchy hierarchy = portraitImage.getHierarchy();
                hierarchy.setPlaceholderImage(null);
                portraitImage.setHierarchy(hierarchy);
                portraitImage.setImageURI(ImageUrlHelper.fromUrl(MeUserInfoActivity.this.user.avatar_url));
            }

            @Override
            public void getVideo(final String url) {
            }

            @Override
            public void uploadVideoProgress(final int progress) {
            }

            @Override
            public void uploadVideoSuccess(String url) {
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on first display and on return from each editor screen, so edits made elsewhere
        // appear here.
        super.onResume();
        bindTelText.setText(OwnApplicationLike.getUserInfo().phone);
        // Asks the gift controller to recheck VIP state before the fields are redrawn.
        progressController.checkVipStatus();
        refreshUserView();
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        // The cast assumes every Response delivered here is an ApiRequest.
        ApiRequest apiRequest = (ApiRequest) response;
        if (apiRequest.isSuccess()) {
            switch (request.getRequestType()) {
                // Only type 15 is handled. A successful response of any other type changes nothing
                // but still hides the loading dialog.
                case 15:
                    // The server's returned user replaces the cache. It is then stored globally,
                    // an award action is reported, and the view is redrawn.
                    user = (UserEntity) apiRequest.getData();
                    //如果请求成功，那么提示并且更改数据
                    if ("sex".equals(pendingKey)) {
                        CommonUtils.showToast(mContext, R.string.me_update_sex_success);
                    } else if ("birthday".equals(pendingKey)) {
                        CommonUtils.showToast(mContext, R.string.me_update_birthday_success);
                    } else if ("school_id".equals(pendingKey)) {
                        CommonUtils.showToast(mContext, "修改学校信息成功");
                    } else {
                        CommonUtils.showToast(mContext, "修改成功");
                    }
                    OwnApplicationLike.loginUser(user);
                    AwardHelper.awardAction(AwardHelper.AwardType.USER_INFO_CHANGE, 0, 0);
                    refreshUserView();
                    break;
            }
        } else {
            toast(response.getMessage());
        }
        // Runs after both the success and the error branch.
        hideLoadingDialog();
    }


    @Override
    public void onRequestFailed(Request request, String message) {
        hideLoadingDialog();
        toast(message);
    }

    /**
     * EventBus calls this on the main thread, going by its onEventMainThread name. It accepts
     * Object, so every posted type arrives here and is filtered with instanceof.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof UserInfoUpdateEvent) {
            UserInfoUpdateEvent userInfoUpdateEvent = (UserInfoUpdateEvent) event;
            // Rereads the stored user first. Only the view for the reported field is updated, and
            // any other update type changes nothing.
            user = OwnApplicationLike.getUserInfo();
            switch (userInfoUpdateEvent.type) {
                case UPDATE_SEX:
                    sexText.setText(user.sex == 1 ? "男生" : "女生");
                    // sex侧数据更新
                    break;
                case UPDATE_BIRTHDAY:
                    birthdayText.setText(user.birthday_str);
                    // birthday侧数据更新
                    break;
                case UPDATE_NAME:
                    realnameText.setText(CommonUtils.getDisplayName(user));
                    // name侧数据更新
                    break;
                case UPDATE_PHONE_SUCCESS:
                    bindTelText.setText(user.phone);
                    break;
            }
        } else if (event instanceof LoginEvent) {
            LoginEvent loginEvent = (LoginEvent) event;
            switch (loginEvent.type) {
                // Logging out closes this screen.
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
        // Stops the gift controller before the EventBus registration made in onCreate is removed.
        progressController.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A completion flag counts as done only when it equals 1. The name counts as done if either
     * the Chinese or the English flag is 1: for example, Chinese 1 and English 0 show the display
     * name. The highlight colour is set only on the incomplete branches.
     */
    @Override
    public void onProgressChanged(StudentInfoProcessEntity process) {
        if (process.birthday_completed != 1) {
            birthdayText.setText("待完善");
            birthdayText.setTextColor(ContextCompat.getColor(this, R.color.color_5EA900));
        } else {
            birthdayText.setText(user.birthday_str);
        }
        if (process.chinese_name_completed != 1 && process.english_name_completed != 1) {
            realnameText.setText("待完善");
            realnameText.setTextColor(ContextCompat.getColor(this, R.color.color_5EA900));
        } else {
            realnameText.setText(CommonUtils.getDisplayName(user));
        }
    }

    /**
     * Hides all four "yet improved" markers and restores the birthday text in the normal green;
     * the name text is left as it is.
     */
    @Override
    public void onVipReceived() {
        birthdayYetImprovedText.setVisibility(View.GONE);
        sexYetImprovedText.setVisibility(View.GONE);
        nameYetImprovedText.setVisibility(View.GONE);
        hobbyYetImprovedText.setVisibility(View.GONE);

        birthdayText.setText(user.birthday_str);
        birthdayText.setTextColor(ContextCompat.getColor(this, R.color.common_txt_green));

    }
}
