/*
 * Collects a student's profile on one screen and lets the user continue to SelectThemeActivity
 * only when the required rows are filled. A UserEntity arrives through the intent written by start
 * and fills the rows, and taps open the avatar picker, the name editors, a sex dialog, a date
 * picker or the class chooser. Sex and birthday edits go out through updateUserField, and the
 * response replaces the held user and redraws those rows. Names and class come back as EventBus
 * events that change the displayed text, and class events also update user.class_info. The next
 * button checks the row texts, not the user object.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.activity.ChooseClassActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeEditeUserinfoActivity;
import com.pelbelor.xxxx.aphone.dialog.MeSexEditDialogFragment;
import com.pelbelor.xxxx.aphone.event.StatusEvent;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.entity.UploadAvatarEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.AvatarPicker;
import com.pelbelor.xxxx.aphone.R;

import java.util.Calendar;
import java.util.Date;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 完善学生资料
 */

public class CompleteStudentInfoActivity extends BaseActivity implements RequestCallback {
    /**
     * Intent extra key shared by start and loadIntentData. It is read back with
     * getSerializableExtra, so the stored user must be Serializable.
     */
    public static final String KEY_USER_INFO = "KEY_USER_INFO";

    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.ll_portrait)
    private LinearLayout portraitLayout;
    @ViewInject(R.id.iv_portrait)
    private SimpleDraweeView portraitView;
    @ViewInject(R.id.ll_en_name)
    private LinearLayout enNameLayout;
    @ViewInject(R.id.tv_en_name)
    private TextView enNameView;
    @ViewInject(R.id.ll_cn_name)
    private LinearLayout cnNameLayout;
    @ViewInject(R.id.tv_cn_name)
    private TextView cnNameView;
    @ViewInject(R.id.ll_sex)
    private LinearLayout sexLayout;
    @ViewInject(R.id.tv_sex)
    private TextView sexView;
    @ViewInject(R.id.ll_birthday)
    private LinearLayout birthdayLayout;
    @ViewInject(R.id.tv_birthday)
    private TextView birthdayView;
    @ViewInject(R.id.ll_class)
    private LinearLayout classLayout;
    @ViewInject(R.id.tv_class)
    private TextView classView;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Working copy of the profile. The type-15 response replaces it, while avatar upload and class
     * events change it in place; the avatar and response paths also pass it to
     * OwnApplicationLike.loginUser.
     */
    private UserEntity user;
    private AvatarPicker avatarPicker;
    /**
     * Created lazily on the first sex tap with the row text at that moment. Later taps reuse the
     * same instance, so its starting value comes from that first tap.
     */
    private MeSexEditDialogFragment sexDialog;
    /**
     * Field name of the last updateUserField call. Only the latest name is kept, so it always
     * reflects the most recent request sent.
     */
    private String editingField;

    public static void start(Context context, UserEntity user) {
        Intent intent = new Intent(context, CompleteStudentInfoActivity.class);
        intent.putExtra(KEY_USER_INFO, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_student_info);

        // Injection must happen before loadIntentData and bindListeners, because both use the
        // injected views.
        ViewUtils.inject(this);
        // 订阅事件
        EventBus.getDefault().register(this);

        loadIntentData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消订阅事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadIntentData() {
        user = (UserEntity) getIntent().getSerializableExtra(KEY_USER_INFO);
        // Without a user there is nothing to show or update, so the screen shows a toast and
        // closes before the avatar picker is created.
        if (user == null) {
            showToast("\u7528\u6237\u4fe1\u606f\u6709\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            finish();
            return;
        }

        fillUserInfo();
        initAvatarPicker();
    }

    /**
     * Writes the Chinese name, sex and birthday only when the user has a value, and otherwise
     * leaves the layout's own text, which validateInputs then sees. Unlike the show methods, it
     * does not change the text color.
     */
    private void fillUserInfo() {
        if (!TextUtils.isEmpty(user.real_name)) {
            cnNameView.setText(user.real_name);
        }
        // Only 1 and 2 have labels; any other value leaves the row as the layout set it.
        if (user.sex == 1) {
            sexView.setText("\u7537\u751f");
        } else if (user.sex == 2) {
            sexView.setText("\u5973\u751f");
        }
        // The birthday row needs both a nonzero timestamp and a preformatted string, and it shows
        // the string, not a value derived from the timestamp.
        if (user.birthday != 0 && !TextUtils.isEmpty(user.birthday_str)) {
            birthdayView.setText(user.birthday_str);
        }
    }

    @Override
    public void bindListeners() {
        // Every row and button routes to the one onClick, which switches on the view id.
        backView.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        enNameLayout.setOnClickListener(this);
        cnNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initAvatarPicker() {
        // The picker receives every activity result through onActivityResult below, so it must
        // exist before any result arrives.
        avatarPicker = new AvatarPicker(this, 101);
        avatarPicker.setCallback(new AvatarPicker.AvatarCallback() {
            @Override
            public void uploadSuccess(Bitmap bitmap, UploadAvatarEntity data) {
                AwardHelper.awardAction(AwardHelper.AwardType.USER_INFO_CHANGE, 0, 0);
                user.avatar_id = data.image_id;
                user.avatar_url = data.image_url;
                OwnApplicationLike.loginUser(user);

                GenericDraweeHierarchy hierarchy = portraitView.getHierarchy();
                hierarchy.setPlaceholderImage(null);
                portraitView.setHierarchy(hierarchy);
                portraitView.setImageURI(ImageUrlUtil.getImageUri(user.avatar_url));
            }

            // Only uploadSuccess acts; cancel and the photo and video callbacks are no-ops here.
            @Override
            public void cancel() {
            }

            @Override
            public void getPhoto(Bitmap bitmap, Uri uri) {
            }

            @Override
            public void getVideo(String filePath) {
            }

            @Override
            public void uploadVideoProgress(int progress) {
            }

            @Override
            public void uploadVideoSuccess(String result) {
            }
        });
    }

    /**
     * 生日选择
     */
    private void showBirthdayPicker() {
        // The picker starts from the row text if it contains a dash, or from today's date
        // formatted as yyyy-MM-dd. For example, "2010-05-03" splits into three parts and opens on
        // month index 4, because DatePickerDialog counts months from zero.
        String tmpBirthday = birthdayView.getText().toString();
        String curTimeStr = tmpBirthday.contains("-") ? tmpBirthday : CommonUtils.formatTime(
                new Date().getTime(), "yyyy-MM-dd");
        String[] timeStrs = (curTimeStr + "").split("-");

        // A dashed text that does not split into exactly three parts falls back to today's date
        // from Calendar.
        if (timeStrs.length != 3) {
            timeStrs = new String[3];
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            timeStrs[0] = c.get(Calendar.YEAR) + "";
            timeStrs[1] = (c.get(Calendar.MONTH) + 1) + "";
            timeStrs[2] = c.get(Calendar.DAY_OF_MONTH)+"";
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // 时分秒总是设为零点
                c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                // Converts to seconds. c.set leaves the millisecond field alone, but integer
                // division by 1000 drops it.
                long timestamp = c.getTimeInMillis() / 1000;
                // Future dates are rejected. Picking today gives midnight, which is not after now,
                // so today is accepted.
                if (timestamp > System.currentTimeMillis() / 1000) {
                    showToast("\u8bf7\u9009\u62e9\u6709\u6548\u65f6\u95f4");
                } else {
                    updateUserField("birthday", timestamp + "", "");
                }
            }
        }, Integer.parseInt(timeStrs[0]), Integer.parseInt(timeStrs[1]) - 1,
                Integer.parseInt(timeStrs[2]));
        dialog.setTitle("\u51fa\u751f\u65e5\u671f\u8bbe\u7f6e");
        dialog.show();
    }

    /**
     * Uses the same test as fillUserInfo. When empty, it sets the placeholder without changing the
     * color, so a color set by validateInputs stays.
     */
    private void showBirthday() {
        if (user.birthday == 0 || TextUtils.isEmpty(user.birthday_str)) {
            birthdayView.setText("\u672a\u586b\u5199");
        } else {
            birthdayView.setTextColor(0xFF2F5300);
            birthdayView.setText(user.birthday_str);
        }
    }

    /**
     * The fill color is applied first in every case. A sex value outside 0 to 2 keeps the previous
     * text but still changes its color.
     */
    private void showSex() {
        sexView.setTextColor(0xFF2F5300);
        if (user.sex == 0) {
            sexView.setText("\u672a\u586b\u5199");
        } else if (user.sex == 1) {
            sexView.setText("\u7537\u751f");
        } else if (user.sex == 2) {
            sexView.setText("\u5973\u751f");
        }
    }

    /**
     * Same pattern as showEnName and showClass: non-empty text gets the fill color, which clears a
     * validation color. Empty text gets the placeholder and keeps its current color.
     */
    private void showName(String name) {
        if (!TextUtils.isEmpty(name)) {
            cnNameView.setTextColor(0xFF2F5300);
            cnNameView.setText(name);
        } else {
            cnNameView.setText("\u672a\u586b\u5199");
        }
    }

    private void showEnName(String name) {
        if (!TextUtils.isEmpty(name)) {
            enNameView.setTextColor(0xFF2F5300);
            enNameView.setText(name);
        } else {
            enNameView.setText("\u672a\u586b\u5199");
        }
    }

    private void showClass(String className) {
        if (!TextUtils.isEmpty(className)) {
            classView.setTextColor(0xFF2F5300);
            classView.setText(className);
        } else {
            classView.setText("\u672a\u586b\u5199");
        }
    }

    /**
     * Records the field so onResponse knows which rows to redraw, then sends request type 15.
     * Callers pass an empty password, and the reply comes back to this activity's onResponse or
     * onFailure.
     */
    private void updateUserField(String field, String value, String password) {
        editingField = field;
        Request apiRequest = RequestFactory.create(15, field, value, password);
        execute(apiRequest, this);
    }

    /**
     * Checks English name, Chinese name, sex and birthday in that order, and stops at the first
     * row that is empty or still shows the placeholder. Class is not checked, so a student without
     * a class can continue.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(enNameView.getText().toString())
                || enNameView.getText().toString().equals("\u672a\u586b\u5199")) {
            // Only the failing row is colored; rows already passed keep their colors.
            enNameView.setTextColor(0xFFFF0000);
            showToast("\u6863\u6848\u8981\u586b\u5199\u5b8c\u5168\u54e6");
            return false;
        }

        if (TextUtils.isEmpty(cnNameView.getText().toString())
                || cnNameView.getText().toString().equals("\u672a\u586b\u5199")) {
            cnNameView.setTextColor(0xFFFF0000);
            showToast("\u6863\u6848\u8981\u586b\u5199\u5b8c\u5168\u54e6");
            return false;
        }

        if (TextUtils.isEmpty(sexView.getText().toString())
                || sexView.getText().toString().equals("\u672a\u586b\u5199")) {
            sexView.setTextColor(0xFFFF0000);
            showToast("\u6863\u6848\u8981\u586b\u5199\u5b8c\u5168\u54e6");
            return false;
        }

        if (TextUtils.isEmpty(birthdayView.getText().toString())
                || birthdayView.getText().toString().equals("\u672a\u586b\u5199")) {
            birthdayView.setTextColor(0xFFFF0000);
            showToast("\u6863\u6848\u8981\u586b\u5199\u5b8c\u5168\u54e6");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case either opens an editor or chooser whose result comes back through an event or
        // activity result, or acts directly.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_portrait:
                avatarPicker.showPicker();
                break;
            case R.id.ll_en_name:
                // The English and Chinese name editors differ only in the 1 or 2 passed here; the
                // edited names return as StatusEvent codes 1 and 0.
                MeEditeUserinfoActivity.start(this, 1, true);
                break;
            case R.id.ll_cn_name:
                MeEditeUserinfoActivity.start(this, 2, true);
                break;
            case R.id.ll_sex:
                String sex = sexView.getText().toString();
                // Replaces the placeholder with the same text showSex uses for value 1, so the
                // dialog opens on a concrete choice.
                sex = sex.equals("\u672a\u586b\u5199") ? "\u7537\u751f" : sex;
                if (sexDialog == null)
                    sexDialog = MeSexEditDialogFragment.newInstance(sex + "");
                sexDialog.showDialog(this);
                break;
            case R.id.ll_birthday:
                showBirthdayPicker();
                break;
            case R.id.ll_class:
                ChooseClassActivity.start(this, true);
                break;
            case R.id.btn_next:
                // SelectThemeActivity starts only if every required row passes.
                if (validateInputs()) {
                    SelectThemeActivity.start(this);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name. A sex change
     * is sent to the server, while a class change only updates the row and the local user.
     */
    public void onEventMainThread(UserInfoUpdateEvent event) {
        switch (event.type) {
            case UPDATE_SEX:
                updateUserField("sex", (String) event.data, "");
                break;
            case UPDATE_CLASS:
            case JOIN_CLASS:
                // A null class payload is ignored. class_info is created on first use so its id
                // and name can be set.
                ClassInfoEntity classInfo = (ClassInfoEntity) event.data;
                if (classInfo != null) {
                    showClass(classInfo.class_name);
                    if (user.class_info == null) user.class_info = new UserEntity.ClassInfo();
                    user.class_info.class_id = classInfo.class_id;
                    user.class_info.class_name = classInfo.class_name;
                }
                break;
        }
    }

    /**
     * Code 0 fills the Chinese name, code 1 the English name, and code 2 writes a fixed message
     * into the class row; other codes are ignored.
     */
    public void onEventMainThread(StatusEvent event) {
        switch (event.getCode()) {
            case 0:
                showName(event.message);
                break;
            case 1:
                showEnName(event.message);
                break;
            case 2:
                showClass("\u6ca1\u6709\u73ed\u7ea7\u4e5f\u53ef\u4ee5\u8fdb\u884c\u4e0b\u4e00\u6b65\u54e6");
                break;
        }
    }

    /**
     * Forwards every result to the avatar picker, which decides whether the request code belongs
     * to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only successful responses are handled; for failed ones the loading dialog is hidden and
     * nothing else happens.
     */
    @Override
    public void onResponse(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 15:
                    // 编辑性别或者生日
                    user = (UserEntity) response.getData();
                    // Both rows are redrawn, since every user field now comes from the response and
                    // more than one edit may be in flight.
                    if ("sex".equals(editingField) || "birthday".equals(editingField)) {
                        showSex();
                        showBirthday();
                    }
                    // The new user is saved and the award action fires on every successful type-15
                    // response, whichever field was edited.
                    OwnApplicationLike.loginUser(user);
                    AwardHelper.awardAction(AwardHelper.AwardType.USER_INFO_CHANGE, 0, 0);
                    break;
            }
        }
    }

    /**
     * Failures only close the loading dialog, without a message.
     */
    @Override
    public void onFailure(Request request, String cause) {
        hideLoadingDialog();
    }
}
