/*
 * Final registration step: collects a real name and password, adds them to the UserEntity from the
 * code step (which already holds the phone, code and user_id), and sends request type 6. On
 * success it shows a dialog that cannot be cancelled. Confirming it stores a per-user preference
 * flag, posts FlagEvent, opens LoginActivity with the user, and posts LogoutEvent, which closes
 * any RegistActivity instances and this activity. Checks run in order: empty name, invalid name,
 * empty password, password rule; the first failure shows a toast and stops.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.LogoutEvent;
import com.pelbelor.xxxx.aphone.event.FlagEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

public class SetPswNewActivity extends BaseActivity implements RequestCallback {
    private EditText nameInput;
    private EditText pswInput;
    private Button nextButton;

    /**
     * Same key string as RegistActivity.EXTRA_PARAM_USER, but a separate constant.
     */
    public static final String EXTRA_PARAM_USER = "extra_param_user";
    private UserEntity user;

    private boolean pswVisible = false;
    private ImageView showPswIcon;

    public static void start(Context context, UserEntity user) {
        Intent intent = new Intent(context, SetPswNewActivity.class);
        intent.putExtra(EXTRA_PARAM_USER, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw_new);
        EventBus.getDefault().register(this);

        initViews();
        // The user comes only from the intent, and onClick writes to it, so start must always pass
        // one.
        loadUser();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        pswInput = (EditText) findViewById(R.id.et_psw);
        nextButton = (Button) findViewById(R.id.btn_next);
        showPswIcon = (ImageView) findViewById(R.id.iv_show_psw);
        nextButton.setOnClickListener(this);
        showPswIcon.setOnClickListener(this);
    }

    private void loadUser() {
        user = (UserEntity) getIntent().getSerializableExtra(EXTRA_PARAM_USER);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The trimmed name is stored on user before it is checked, so a rejected name
                // stays on the entity.
                user.real_name = nameInput.getText().toString().trim();

                if (CommonUtils.isEmpty(user.real_name)) {
                    toast("请填写真实姓名");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // CommonUtils.isValidRealName decides validity; the toast names 2 to 7 Chinese
                // characters as the rule.
                if (!CommonUtils.isValidRealName(user.real_name)) {
                    toast("姓名不合法，真实姓名只能是2-7个汉字");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String content = pswInput.getText().toString();
                if (content.length() <= 0) {
                    toast(R.string.input_wanning_passworld);
                } else if (!PasswordUtils.isValid(content)) {
                    toast(PasswordUtils.getRuleHint());
                } else {
                    // The password is stored only after it passes PasswordUtils.isValid; request 6
                    // then sends the whole user.
                    user.password = content;
                    executeLoadingCanStop(RequestFactory.create(6, user), this);
                }
                break;
            case R.id.iv_show_psw:
                pswVisible = !pswVisible;
                if (pswVisible) {
                    showPswIcon.setImageResource(R.drawable.ic_psw_on);
                    pswInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    showPswIcon.setImageResource(R.drawable.ic_psw_off);
                    pswInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        ApiRequest apiRequest = (ApiRequest) response;
        if (apiRequest.isSuccess()) {
            switch (request.getType()) {
                case 6:
                    SensorsEventTracker.trackRegisterSuccess("手机号");
                    // Neither back nor an outside touch can close the dialog, so the confirm
                    // button is the only way forward.
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // The key uses user_id, which RegistActivity copied from the uid of
                            // request 4's data.
                            PreferenceKeys.putBoolean(SetPswNewActivity.this, "KEY_AFTER_REGISTER_" + user.user_id,
                                    true);

                            dialog.dismiss();
                            // FlagEvent is posted first and the login screen started before
                            // LogoutEvent, which closes the registration screens; this activity
                            // also finishes explicitly.
                            EventBus.getDefault().post(new FlagEvent(true));
                            LoginActivity.start(SetPswNewActivity.this, user);
                            EventBus.getDefault().post(new LogoutEvent());
                            finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                    });
                    dialog.setMessage("注册成功，点击确定立即登录");
                    dialog.show();
                    break;
            }
        } else {
            toast(response.getMessage());
        }
        // Runs whether or not the server reported success.
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
        // Network or request failure: close the loading dialog and show the message.
        hideLoadingDialog();
        toast(errorMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Also receives the LogoutEvent this class posts, so the activity closes once registration is
     * confirmed.
     */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }
}
